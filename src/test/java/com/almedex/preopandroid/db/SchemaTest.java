/*
 * Opens the app's database through the shared helper and checks how many rows the patches seed
 * into the field tables. It then checks that verify() adds one pt_data column per field, each with
 * its field's declared type, and that field lookups, help text, grouped option sets and section
 * ordering read back as seeded. Every count is tied to the seed data, so adding or removing a
 * seeded field means updating these numbers and the pt_data column total.
 */
package com.almedex.preopandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.dynafields.DataField;
import com.almedex.preopandroid.dynafields.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Job 9: the patch list creates and seeds the schema, and verify() builds pt_data from the fields.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

	@Test
	public void patchesSeedTheFieldsAndVerifyBuildsPtData() {
		// Reset before getInstance so that the counts below describe the database the patches
		// build, not one reused from an earlier test.
		AppTestSupport.resetHelper();
		Application app = RuntimeEnvironment.getApplication();
		PreOpDBHelper helper = PreOpDBHelper.getInstance(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		assertEquals(2, db.getVersion());
		assertEquals(17, DatabaseUtils.queryNumEntries(db, "sections"));
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "demographics"));
		assertEquals(31, DatabaseUtils.queryNumEntries(db, "medical"));
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "surgery"));
		assertEquals(27, DatabaseUtils.queryNumEntries(db, "optionset", "setid = 3"));

		assertTrue(helper.verify());
		Cursor c = db.rawQuery("PRAGMA table_info(pt_data)", null);
		// Two columns beyond the fields, plus one per row of demographics, medical and surgery: 2
		// + 3 + 31 + 3 = 39, so a field added to any of those tables changes this total.
		assertEquals(2 + 3 + 31 + 3, c.getCount());
		c.close();
		String gender = helper.getPtTableFieldId(R.string.demo_gender, Category.DEMOGRAPHICS);
		String cr = helper.getPtTableFieldId(R.string.med_cr_val, Category.MEDICAL);
		// A column name joins the category's table name and a number, so gender is column 1 of
		// demographics.
		assertEquals("demographics1", gender);
		assertEquals("TEXT", DatabaseUtils.stringForQuery(db, "SELECT type FROM pragma_table_info('pt_data') WHERE name = ?", new String[] { gender }));
		// Each column takes its field's declared type: creatinine's column reports UNKNOWN where
		// gender's reports TEXT.
		assertEquals("UNKNOWN", DatabaseUtils.stringForQuery(db, "SELECT type FROM pragma_table_info('pt_data') WHERE name = ?", new String[] { cr }));

		// Demographics keep their help as text; the surgery type's options are grouped.
		DataField age = helper.getDataField(R.string.demo_age, Category.DEMOGRAPHICS);
		assertEquals(app.getString(R.string.demo_age_help), age.getHelp());
		assertTrue(helper.getDataField(R.string.surg_type, Category.SURGICAL).getOptionSet().hasParents());

		// orderFields returns a LinkedHashMap, so the first key is the first section in the order
		// it builds, and that key's list holds the section's fields in order.
		LinkedHashMap<Section, ArrayList<DataField>> medical = PreOpDBHelper.orderFields(helper.getFields(Category.MEDICAL));
		Section first = medical.keySet().iterator().next();
		assertEquals(app.getString(R.string.section_med_general), first.getSection());
		assertEquals(Category.MEDICAL, first.getCat());
		assertEquals(app.getString(R.string.med_septic), medical.get(first).get(0).getName());
	}
}
