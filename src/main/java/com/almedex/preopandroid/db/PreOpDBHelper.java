/*
 * Opens the PreOpIndices database through one shared helper and builds field definitions from its
 * sections, optionset and per-category field tables. getFields loads each category's fields once
 * into a static cache, and the other lookups, the pt_data column names and the patient label all
 * depend on it. The pt_data table holds one column per field, named table name plus field id.
 * verify checks whether pt_data exists and, when it does not, sets createPtData so that
 * createPtDataTable builds it. Patient rows are inserted with a random ptid and a creation time,
 * and are read back by rowid.
 */
package com.almedex.preopandroid.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.dynafields.DataField;
import com.almedex.preopandroid.dynafields.OptionSet;
import com.almedex.preopandroid.dynafields.Section;
import com.almedex.tools.db.BlueLoggingCursorFactory;
import com.almedex.tools.db.BluePatchDBHelper;
import com.almedex.tools.db.CursorHelper;
import com.almedex.tools.util.BlueToolsAndroid;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.TreeSet;

public class PreOpDBHelper extends BluePatchDBHelper {
	private static final String DB_NAME = "PreOpIndices";
	private static final int DB_VERSION = 2;
	/**
	 * Shared helper, replaced only when none exists yet or override is true.
	 */
	static PreOpDBHelper instance = null;
	/**
	 * Static cache of fields per category; nothing here removes entries, so each category's field
	 * table is read from the database once, even across new helper instances.
	 */
	static HashMap<Category, HashMap<Integer, DataField>> catFieldMap = new HashMap<Category, HashMap<Integer, DataField>>();

	public static synchronized PreOpDBHelper getInstance(Context context) {
		return getInstance(context, false);
	}

	/**
	 * With override, the old helper is closed before the new one replaces it, and the base class
	 * providers are reset.
	 */
	protected static synchronized PreOpDBHelper getInstance(Context context, boolean override) {
		if(instance == null || override) {
			if(instance != null)
				instance.close();
			instance = new PreOpDBHelper(context);
			BluePatchDBHelper.resetProviders();
		}
		return instance;
	}

	/**
	 * Keys are walked in ascending field id through the TreeSet, so each section's list is
	 * id-ordered and sections appear in order of their lowest field id. Example: ids 3 (section
	 * A), 1 (section B) and 2 (section A) give B:[1], A:[2,3].
	 */
	public static LinkedHashMap<Section, ArrayList<DataField>> orderFields(HashMap<Integer, DataField> fields) {
		LinkedHashMap<Section, ArrayList<DataField>> orderedFields = new LinkedHashMap<Section, ArrayList<DataField>>();
		TreeSet<Integer> keys = new TreeSet<Integer>(fields.keySet());
		for(int x : keys) {
			DataField df = fields.get(x);
			ArrayList<DataField> fieldList = orderedFields.get(df.getParent());
			if(fieldList == null) {
				fieldList = new ArrayList<DataField>();
				orderedFields.put(df.getParent(), fieldList);
			}
			fieldList.add(df);
		}
		return orderedFields;
	}

	private PreOpDBHelper(Context context) {
		super(context, DB_NAME, new BlueLoggingCursorFactory(), DB_VERSION, new PreOpPatches(context));
	}

	/**
	 * Set by verify when pt_data is missing; createPtDataTable does nothing while it is false.
	 */
	private boolean createPtData = false;
	/**
	 * Per-category cache from string resource id to pt_data column name.
	 */
	HashMap<Category, HashMap<Integer, String>> ptTableIdLookUp = new HashMap<Category, HashMap<Integer, String>>();

	public void clearPtDataTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(DBConsts.TABLE_PT_DATA, null, null);
	}

	/**
	 * Needs targetVersion above 1 and createPtData set; rebuilds pt_data with ptid, created and
	 * one column per row of the demographics, medical and surgery tables.
	 */
	public void createPtDataTable(SQLiteDatabase db, int targetVersion) {
		if(targetVersion > 1 && createPtData) {
			String query = "DROP TABLE IF EXISTS pt_data;";
			db.execSQL(query);
			query = "CREATE TABLE pt_data(";
			query += "ptid TEXT,";
			query += "created TEXT,";
			ArrayList<String> tables = new ArrayList<String>();
			tables.add("demographics");
			tables.add("medical");
			tables.add("surgery");
			boolean hasRecords = false;
			for(String table : tables) {
				String tableQuery = "SELECT * FROM " + table + ";";
				Cursor c = db.rawQuery(tableQuery, null);
				if(c.getCount() > 0)
					hasRecords = true;
				CursorHelper ch = new CursorHelper(c);
				while(ch.cursor().moveToNext()) {
					String id = table + ch.getString("fieldid");
					String type = "UNKNOWN";
					// Select kinds give TEXT and every other kind gives the literal UNKNOWN as the
					// column type. Example: field 7 of type Select in demographics adds
					// "demographics7 TEXT,". A fieldtype that matches no constant gives null, and
					// the switch then throws.
					switch(FieldType.getType(ch.getString("fieldtype"))) {
						case SELECT:
						case SELECTX:
							type = "TEXT";
							break;
						default:
							break;
					}
					query += id + " "+ type + ",";
				}
				c.close();
			}
			// When none of the three tables has rows, pt_data is dropped and not recreated.
			if(hasRecords) {
				query = BlueToolsAndroid.getAndroidInstance().removeTail(query, 1);
				query += ");";
				db.execSQL(query);
			}
		}
	}

	/**
	 * Scans the category's fields for one whose name equals the resource string; returns null when
	 * none matches.
	 */
	public DataField getDataField(int resid, Category cat) {
		HashMap<Integer, DataField> map = getFields(cat);
		DataField df;
		for(Integer id : map.keySet()) {
			df = map.get(id);
			if(df.getName().equals(getContext().getResources().getString(resid)))
				return df;
		}
		return null;
	}

	public HashMap<Integer, DataField> getFields(Category category) {
		HashMap<Integer, DataField> fields;
		// The first call for a category reads every section and option set, then that category's
		// field table; later calls return the cached map.
		if(catFieldMap.get(category) == null) {
			fields = new HashMap<Integer, DataField>();
			String table = category.getTable();
			SQLiteDatabase db = this.getReadableDatabase();
			{
				String secQuery = "SELECT * FROM sections;";
				CursorHelper secRows = new CursorHelper(db.rawQuery(secQuery, null));
				HashMap<Integer, Section> sections = new HashMap<Integer, Section>();
				while(secRows.cursor().moveToNext()) {
					// Only a required value of 1 marks the section as required.
					Section sec = new Section(secRows.getInt("secid"), secRows.getString("section"), secRows.getString("parent"), Category.getCategory(secRows.getString("category")), secRows.getInt("required") == 1);
					sections.put(sec.getSecID(), sec);
				}
				secRows.close();
				String optQuery = "SELECT * FROM optionset;";
				CursorHelper optRows = new CursorHelper(db.rawQuery(optQuery, null));
				HashMap<Integer, OptionSet> optSets = new HashMap<Integer, OptionSet>();
				while(optRows.cursor().moveToNext()) {
					// Rows that share a setid are gathered into one OptionSet, which is created on
					// the first such row.
					int setID = optRows.getInt("setid");
					OptionSet os = optSets.get(setID);
					if(os == null) {
						os = new OptionSet(setID);
						optSets.put(setID, os);
					}
					int optID = optRows.getInt("optionid");
					String name = optRows.getString("name");
					String parent = optRows.getString("parent");
					os.addOption(optID, name, parent);
				}
				optRows.close();
				String query = "SELECT * FROM " + table + ";";
				CursorHelper rows = new CursorHelper(db.rawQuery(query, null));
				while(rows.cursor().moveToNext()) {
					// A fieldparent or fieldoptionset with no matching row leaves that part null;
					// a repeated fieldid replaces the earlier field.
					DataField field = new DataField(
						rows.getInt("fieldid"), 
						rows.getString("fieldname"), 
						sections.get(rows.getInt("fieldparent")), 
						FieldType.getType(rows.getString("fieldtype")), 
						optSets.get(rows.getInt("fieldoptionset")),
						rows.getString("fieldhelp"));
					fields.put(field.getFieldID(), field);
				}
				rows.close();
			}
			catFieldMap.put(category, fields);
		} else
			fields = catFieldMap.get(category);
		return fields;
	}

	public int getLatestVersion() {
		return DB_VERSION;
	}

	/**
	 * The ptid is random from 0 to 9999 and created is the current time in milliseconds; returns
	 * the new rowid as an int, or -1 when the insert fails.
	 */
	public int getNewPatientRow() {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		int id = new Random().nextInt(10000);
		cv.put(DBConsts.PT_DATA_PTID, id+"");
		cv.put(DBConsts.PT_DATA_TIMESTAMP, new Date().getTime());
		return (int) db.insert(DBConsts.TABLE_PT_DATA, null, cv);
	}

	/**
	 * The age and gender column names are resolved from resource ids through the cached lookup
	 * before the row is queried.
	 */
	public String getPtIdent(int rowid) {
		String genderField = getPtTableFieldId(R.string.demo_gender, Category.DEMOGRAPHICS);
		String ageField = getPtTableFieldId(R.string.demo_age, Category.DEMOGRAPHICS);
		String sql = "SELECT rowid,created,"+genderField+","+ageField+" FROM pt_data WHERE rowid = "+rowid+";";
		SQLiteDatabase db = this.getReadableDatabase();
		CursorHelper ch = new CursorHelper(db.rawQuery(sql, null));
		ch.cursor().moveToFirst();
		String tail = "";
		String tempage = ch.getString(ageField);
		String tempgen = ch.getString(genderField);
		ch.close();
		// With age 45 and gender "M" this gives "45yo M".
		tail += ((( tempage == null || tempage.equals("")) ? "" : tempage+"yo ")+(tempgen != null ? tempgen : ""));
		// A label of three characters or fewer falls back to the numbered risk_ident string.
		// Example: no age and gender "M" give "M", of length 1, so the fallback is used.
		if(tail == null || tail.length() <= 3)
			tail = getContext().getString(R.string.risk_ident, rowid);
		return tail;
	}

	/**
	 * The column name is the parent section's category table plus the field id. A missing parent
	 * or category is rethrown as a RuntimeException that names the activity, the field and the
	 * section.
	 */
	public String getPtTableFieldId(DataField df) {
		try {
			return df.getParent().getCat().getTable() + df.getFieldID();
		} catch(NullPointerException e) {
			String temp = "";
			if(getContext() instanceof Activity)
				temp = ((Activity)getContext()).getLocalClassName();
			String subText = "";
			if(df.getParent() != null) {
				subText = df.getParent()+"";
				if(df.getParent().getCat() != null)
					subText += " - "+df.getParent().getCat()+"";
			}
			throw new RuntimeException(temp+" - "+df.getName()+" - "+subText, e);
		}
	}

	/**
	 * On a cache miss this scans the category's fields by name and caches the column it finds;
	 * when no field matches it returns null and caches nothing.
	 */
	public String getPtTableFieldId(int resid, Category cat) {
		String strId = null;
		if(ptTableIdLookUp.containsKey(cat)) {
			strId = ptTableIdLookUp.get(cat).get(resid);
			if(strId != null)
				return strId;
		}
		HashMap<Integer, DataField> map = getFields(cat);
		for(Integer id : map.keySet()) {
			DataField df = map.get(id);
			if(df.getName().equals(getContext().getResources().getString(resid))) {
				strId = getPtTableFieldId(df);
				HashMap<Integer, String> temp = ptTableIdLookUp.get(cat);
				if(temp == null) {
					temp = new HashMap<Integer, String>();
					ptTableIdLookUp.put(cat, temp);
				}
				// cached by resource id, matching the lookup above
				temp.put(resid, strId);
				break;
			}
		}
		return strId;
	}

	/**
	 * Looks for pt_data in sqlite_master and creates it when absent; returns true whenever it
	 * completes, since the flag is always cleared.
	 */
	public boolean verify() {
		SQLiteDatabase db = getWritableDatabase();
		String query = "SELECT name FROM sqlite_master where type='table' and name = 'pt_data';";
		Cursor c = db.rawQuery(query, null);
		if(c.getCount() == 0)
			createPtData = true;
		c.close();
		if(createPtData) {
			// At database version 1 createPtDataTable does nothing, yet the flag is still cleared.
			createPtDataTable(db, db.getVersion());
			createPtData = false;
		}
		return !createPtData;
	}
}
