/*
 * Drives EditDataActivity under Robolectric as a user would, then reads the pt_data table directly
 * to check what was saved. A field's view is found by its tag inside a named section: the column
 * name for the label or checkbox, and the column name plus "ET" for a number's text box. Radio
 * options are found by their text beside the label. enterPatient fills in one field of each kind
 * and is reused by the other tests. The first test then rebuilds the editor to see the values
 * restored. The very tall screen qualifier gives the list room to lay out many rows at once.
 */
package com.almedex.preopandroid;

import static com.almedex.preopandroid.db.AppTestSupport.findInSection;
import static com.almedex.preopandroid.db.AppTestSupport.idle;
import static com.almedex.preopandroid.db.AppTestSupport.idleFor;
import static com.almedex.preopandroid.db.AppTestSupport.latestDialog;
import static com.almedex.preopandroid.db.AppTestSupport.next;
import static com.almedex.preopandroid.db.AppTestSupport.startAccepted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.almedex.preopandroid.db.PreOpDBHelper;
import com.almedex.preopandroid.ui.EditDataActivity;
import com.almedex.preopandroid.ui.SelectPatient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Job 5: the editor stores every kind of field, shows the values again, rejects bad numbers and
 * shows each field's help.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class EditDataTest {

	/** Types into a number field and lets the adapter's delay pass. */
	public static void type(EditText et, String text) {
		et.setText(text);
		// Advancing the clock by 1600 ms also runs work posted with a shorter delay; a plain
		// idle() would leave that work pending and nothing would be stored.
		idleFor(1600);
	}

	/**
	 * Searches the view tree depth-first and returns the first TextView (buttons count too) whose
	 * text matches exactly. It returns null when nothing matches, so a missing option fails the
	 * test as a NullPointerException at the click.
	 */
	public static View findByText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the option of a radio field, found next to the field's label. */
	static void choose(ExpandableListView elv, String section, String column, String option) {
		View label = findInSection(elv, section, column);
		// The search is kept under the label's parent, so an option text that also appears in
		// another field cannot be clicked by mistake.
		findByText((View) label.getParent(), option).performClick();
		idle();
	}

	public static String column(android.content.Context editor, int resid, Category cat) {
		// Maps a string resource and category to a pt_data column name; the tests use that name
		// both in SQL and as the view tag.
		return PreOpDBHelper.getInstance(editor).getPtTableFieldId(resid, cat);
	}

	static String stored(EditDataActivity editor, String column) {
		// Reads row 1, the only patient these tests create after a fresh helper. The value comes
		// back as text, so numbers compare as strings such as "72" or "2.4".
		Cursor c = PreOpDBHelper.getInstance(editor).getReadableDatabase()
				.rawQuery("SELECT " + column + " FROM pt_data WHERE rowid = 1", null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/** A new patient entered as a new user would, as EditDataActivity opens on it. */
	public static EditDataActivity enterPatient(SelectPatient activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.select_pts_list);
		// Row 0 is the placeholder; tapping it creates a patient and asks for the editor, which
		// next() then starts.
		list.performItemClick(list.getChildAt(0), 0, 0);
		EditDataActivity editor = next(activity, EditDataActivity.class);
		ExpandableListView elv = elvOf(editor);
		choose(elv, editor.getString(R.string.section_demo_general), column(editor, R.string.demo_gender, Category.DEMOGRAPHICS),
				editor.getString(R.string.demo_gender_m));
		// Each number is typed into its "ET" text box, and type() waits for the delayed save after
		// every field.
		type((EditText) findInSection(elv, editor.getString(R.string.section_demo_general),
				column(editor, R.string.demo_age, Category.DEMOGRAPHICS) + "ET"), "72");
		type((EditText) findInSection(elv, editor.getString(R.string.section_med_lab),
				column(editor, R.string.med_cr_val, Category.MEDICAL) + "ET"), "2.4");
		choose(elv, editor.getString(R.string.section_surg_general), column(editor, R.string.surg_type, Category.SURGICAL),
				editor.getString(R.string.surg_amvasc_aaa));
		choose(elv, editor.getString(R.string.section_med_endoc), column(editor, R.string.med_dm, Category.MEDICAL),
				editor.getString(R.string.med_dm_insulin));
		// Checkboxes toggle on click; one idle() afterwards lets both changes settle.
		findInSection(elv, editor.getString(R.string.section_med_cv), column(editor, R.string.med_cad, Category.MEDICAL)).performClick();
		findInSection(elv, editor.getString(R.string.section_med_neuro), column(editor, R.string.med_cva, Category.MEDICAL)).performClick();
		idle();
		return editor;
	}

	static ExpandableListView elvOf(EditDataActivity editor) {
		return (ExpandableListView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void newPatientIsStoredAndShownAgain() throws Exception {
		ActivityController<SelectPatient> controller = startAccepted();
		EditDataActivity editor = enterPatient(controller.get());
		assertEquals("72", stored(editor, column(editor, R.string.demo_age, Category.DEMOGRAPHICS)));
		assertEquals("M", stored(editor, column(editor, R.string.demo_gender, Category.DEMOGRAPHICS)));
		assertEquals("2.4", stored(editor, column(editor, R.string.med_cr_val, Category.MEDICAL)));
		assertEquals(editor.getString(R.string.surg_amvasc_aaa), stored(editor, column(editor, R.string.surg_type, Category.SURGICAL)));
		assertEquals(editor.getString(R.string.med_dm_insulin), stored(editor, column(editor, R.string.med_dm, Category.MEDICAL)));
		assertEquals("true", stored(editor, column(editor, R.string.med_cad, Category.MEDICAL)));
		assertEquals("true", stored(editor, column(editor, R.string.med_cva, Category.MEDICAL)));
		// The identifier joins age and gender: age 72 and gender M give "72yo M".
		assertEquals("72yo M", PreOpDBHelper.getInstance(editor).getPtIdent(1));

		// Pausing and resuming SelectPatient makes it read the list again, so the new patient's
		// row appears.
		controller.pause().resume();
		idle();
		ListView list = (ListView) controller.get().findViewById(R.id.select_pts_list);
		// The patient sits at position 1 because the placeholder stays at 0. The row is rowid,
		// identifier and today's date as MMM-dd, for example "1 - 72yo M - " followed by that
		// date.
		assertEquals("1 - 72yo M - " + new SimpleDateFormat("MMM-dd").format(new Date()), list.getItemAtPosition(1));

		// A new activity is built from the same intent, so it must reload the values from the
		// database rather than reuse the first editor's views.
		EditDataActivity again = Robolectric.buildActivity(EditDataActivity.class, editor.getIntent()).setup().get();
		idle();
		ExpandableListView elv = elvOf(again);
		assertEquals("72yo M", again.getTitle().toString());
		assertEquals("72", ((EditText) findInSection(elv, again.getString(R.string.section_demo_general),
				column(again, R.string.demo_age, Category.DEMOGRAPHICS) + "ET")).getText().toString());
		assertTrue(((CheckBox) findInSection(elv, again.getString(R.string.section_med_cv),
				column(again, R.string.med_cad, Category.MEDICAL))).isChecked());
		View surgLabel = findInSection(elv, again.getString(R.string.section_surg_general), column(again, R.string.surg_type, Category.SURGICAL));
		// The stored surgery type must come back as the checked option beside its label.
		assertTrue(((CompoundButton) findByText((View) surgLabel.getParent(), again.getString(R.string.surg_amvasc_aaa))).isChecked());
	}

	@Test
	public void bareGenderIsListedByCreationTime() throws Exception {
		ActivityController<SelectPatient> controller = startAccepted();
		ListView list = (ListView) controller.get().findViewById(R.id.select_pts_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		EditDataActivity editor = next(controller.get(), EditDataActivity.class);
		choose(elvOf(editor), editor.getString(R.string.section_demo_general), column(editor, R.string.demo_gender, Category.DEMOGRAPHICS),
				editor.getString(R.string.demo_gender_m));
		controller.pause().resume();
		idle();
		// With only gender set and no age, the row shows the creation time instead. Formatting the
		// stored "created" millis, rather than the current time, keeps the check true even if a
		// minute passes during the test.
		String created = new SimpleDateFormat("yyyy-MMM-dd HH:mm").format(new Date(Long.parseLong(stored(editor, "created"))));
		assertEquals("1 - " + created, ((ListView) controller.get().findViewById(R.id.select_pts_list)).getItemAtPosition(1));
	}

	@Test
	public void badNumbersShowTheirErrorAndAreNotStored() throws Exception {
		EditDataActivity editor = enterPatient(startAccepted().get());
		ExpandableListView elv = elvOf(editor);
		String cr = column(editor, R.string.med_cr_val, Category.MEDICAL);
		EditText crField = (EditText) findInSection(elv, editor.getString(R.string.section_med_lab), cr + "ET");
		// Both "abc" and "1.2.3" fail the decimal check, and the column keeps the "2.4" that
		// enterPatient stored.
		type(crField, "abc");
		assertEquals("Must be a proper decimal value", crField.getError().toString());
		type(crField, "1.2.3");
		assertEquals("Must be a proper decimal value", crField.getError().toString());
		assertEquals("2.4", stored(editor, cr));

		String age = column(editor, R.string.demo_age, Category.DEMOGRAPHICS);
		EditText ageField = (EditText) findInSection(elv, editor.getString(R.string.section_demo_general), age + "ET");
		// Age is a whole-number field, so "72.5" gets the integer error and the stored value stays
		// "72".
		type(ageField, "72.5");
		assertEquals("Must be a full number (no decimals permitted)", ageField.getError().toString());
		assertEquals("72", stored(editor, age));
	}

	@Test
	public void longPressShowsTheFieldsHelp() throws Exception {
		EditDataActivity editor = enterPatient(startAccepted().get());
		ExpandableListView elv = elvOf(editor);
		// A long press on the label (the tag without "ET") opens a dialog titled with the field
		// name and holding its help text.
		findInSection(elv, editor.getString(R.string.section_demo_general),
				column(editor, R.string.demo_age, Category.DEMOGRAPHICS)).performLongClick();
		AlertDialog help = (AlertDialog) latestDialog();
		assertEquals(editor.getString(R.string.demo_age), shadowOf(help).getTitle().toString());
		assertEquals(editor.getString(R.string.demo_age_help), shadowOf(help).getMessage().toString());

		// Checkbox fields answer a long press with their own help dialog in the same way.
		findInSection(elv, editor.getString(R.string.section_med_cv),
				column(editor, R.string.med_cad, Category.MEDICAL)).performLongClick();
		help = (AlertDialog) latestDialog();
		assertEquals(editor.getString(R.string.med_cad), shadowOf(help).getTitle().toString());
		assertEquals(editor.getString(R.string.med_cad_help), shadowOf(help).getMessage().toString());
	}
}
