/*
 * Tests SelectPatient's list and menus. Row 0 is always a placeholder that creates a patient and
 * opens the editor, and patients follow with the newest first. A toggle decides whether tapping a
 * patient opens the editor or the risk assessment. Clearing records deletes them only after a Yes.
 * The settings menu leads to the show-help preference. Every test begins with startAccepted, and
 * patientCount counts pt_data rows straight from the database.
 */
package com.almedex.preopandroid;

import static com.almedex.preopandroid.db.AppTestSupport.idle;
import static com.almedex.preopandroid.db.AppTestSupport.latestDialog;
import static com.almedex.preopandroid.db.AppTestSupport.next;
import static com.almedex.preopandroid.db.AppTestSupport.startAccepted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.almedex.preopandroid.db.PreOpDBHelper;
import com.almedex.preopandroid.ui.EditDataActivity;
import com.almedex.preopandroid.ui.RiskAssessActivity;
import com.almedex.preopandroid.ui.SelectPatient;
import com.almedex.preopandroid.ui.SettingsActivity;
import com.almedex.preopandroid.ui.dialog.RiskDetailHelpDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 2, 3, 4 and 8: new patient, opening a patient, clearing records, settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

	private static void clickRow(SelectPatient activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.select_pts_list);
		// Passes the adapter's own item id for the row, as a real tap would.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static int patientCount(SelectPatient activity) {
		return (int) android.database.DatabaseUtils.queryNumEntries(
				PreOpDBHelper.getInstance(activity).getReadableDatabase(), "pt_data");
	}

	/** Taps the placeholder, returns to the list and reads it again. */
	private static SelectPatient addPatient(ActivityController<SelectPatient> controller) throws Exception {
		// The placeholder tap creates the row, and next() opens the editor it asked for. Pausing
		// and resuming afterwards makes the same SelectPatient reload its list.
		clickRow(controller.get(), 0);
		next(controller.get(), EditDataActivity.class);
		controller.pause().resume();
		idle();
		return controller.get();
	}

	@Test
	public void placeholderMakesPatientRowAndOpensEditor() throws Exception {
		ActivityController<SelectPatient> controller = startAccepted();
		SelectPatient activity = controller.get();
		// With no patients the toggle starts checked, meaning the editor.
		assertTrue(((CompoundButton) activity.findViewById(R.id.select_toggle_risk_edit)).isChecked());
		clickRow(activity, 0);
		// The pt_data row already exists right after the tap, before the editor starts.
		assertEquals(1, patientCount(activity));
		EditDataActivity editor = next(activity, EditDataActivity.class);
		// The default of -1 makes a missing rowid extra fail this assertion.
		assertEquals(1, editor.getIntent().getIntExtra("rowid", -1));
	}

	@Test
	public void toggleChoosesRiskAssessmentOrEditor() throws Exception {
		SelectPatient activity = addPatient(startAccepted());
		ListView list = (ListView) activity.findViewById(R.id.select_pts_list);
		assertTrue(((String) list.getItemAtPosition(1)).startsWith("1 - "));
		CompoundButton toggle = (CompoundButton) activity.findViewById(R.id.select_toggle_risk_edit);
		// Once a patient exists the toggle is unchecked, so tapping that patient opens the risk
		// assessment; checking it switches the same tap to the editor.
		assertFalse(toggle.isChecked());
		clickRow(activity, 1);
		assertEquals(1, next(activity, RiskAssessActivity.class).getIntent().getIntExtra("rowid", -1));
		toggle.setChecked(true);
		clickRow(activity, 1);
		next(activity, EditDataActivity.class);
	}

	@Test
	public void clearRecordsAsksAndOnlyYesDeletes() throws Exception {
		SelectPatient activity = addPatient(startAccepted());
		ListView list = (ListView) activity.findViewById(R.id.select_pts_list);

		// The confirmation is answered No first, which must leave the patient and its row in
		// place; the second time it is answered Yes.
		shadowOf(activity).clickMenuItem(R.id.menu_clear_records);
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, patientCount(activity));
		assertTrue(((String) list.getItemAtPosition(1)).startsWith("1 - "));

		shadowOf(activity).clickMenuItem(R.id.menu_clear_records);
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, patientCount(activity));
		// After clearing, only the placeholder row is left.
		assertEquals(1, list.getCount());
		assertEquals(activity.getString(R.string.select_pts_none), list.getItemAtPosition(0));
	}

	@Test
	public void placeholderStaysFirstAndAddsSecondPatient() throws Exception {
		ActivityController<SelectPatient> controller = startAccepted();
		((CompoundButton) addPatient(controller).findViewById(R.id.select_toggle_risk_edit)).setChecked(true);
		// Patients are listed newest first, below the placeholder: after two are added the rows
		// read placeholder, "2 - ...", "1 - ...".
		SelectPatient activity = addPatient(controller);
		ListView list = (ListView) activity.findViewById(R.id.select_pts_list);
		assertEquals(2, patientCount(activity));
		assertEquals(activity.getString(R.string.select_pts_none), list.getItemAtPosition(0));
		assertTrue(((String) list.getItemAtPosition(1)).startsWith("2 - "));
		assertTrue(((String) list.getItemAtPosition(2)).startsWith("1 - "));
	}

	@Test
	public void clearingRecordsSetsToggleBackToEdit() throws Exception {
		SelectPatient activity = addPatient(startAccepted());
		CompoundButton toggle = (CompoundButton) activity.findViewById(R.id.select_toggle_risk_edit);
		assertFalse(toggle.isChecked());
		shadowOf(activity).clickMenuItem(R.id.menu_clear_records);
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Clearing every record sets the toggle back to checked, the same state as on an empty
		// list.
		assertTrue(toggle.isChecked());
	}

	@Test
	public void settingsMenuOpensShowHelpPreference() throws Exception {
		SelectPatient activity = startAccepted().get();
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		SettingsActivity settings = next(activity, SettingsActivity.class);
		@SuppressWarnings("deprecation")
		CheckBoxPreference showHelp = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.show_help_pref_key));
		// The preference defaults to checked, and getPreference reads that same value.
		assertTrue(showHelp.isChecked());
		assertTrue(RiskDetailHelpDialogFragment.getPreference(settings));
		showHelp.setChecked(false);
		// Unchecking it is written to the default SharedPreferences under the same key; the true
		// fallback in the read below would hide a missing write.
		assertFalse(RiskDetailHelpDialogFragment.getPreference(settings));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings)
				.getBoolean(settings.getString(R.string.show_help_pref_key), true));
	}
}
