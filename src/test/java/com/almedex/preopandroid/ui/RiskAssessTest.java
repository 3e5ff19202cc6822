/*
 * Drives the app from the patient list into RiskAssessActivity for a patient entered through the
 * editor. It checks the nine calculators' scores and colors, one risk's factor list with its help
 * dialog, and a factor edit that rescores two risks and notifies a listener. It also checks that
 * the info dialog survives a recreate. Order matters: the help dialog appears on the first group
 * expanded, and unchecking its box stops it for the next one; the edit changes the RCRI and RAKI
 * results computed from the entered values.
 */
package com.almedex.preopandroid.ui;

import static com.almedex.preopandroid.EditDataTest.column;
import static com.almedex.preopandroid.EditDataTest.enterPatient;
import static com.almedex.preopandroid.EditDataTest.type;
import static com.almedex.preopandroid.db.AppTestSupport.idle;
import static com.almedex.preopandroid.db.AppTestSupport.startAccepted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.almedex.preopandroid.Category;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.risk.RAKI;
import com.almedex.preopandroid.risk.RCRI;
import com.almedex.preopandroid.risk.Risk;
import com.almedex.preopandroid.ui.dialog.RiskDetailHelpDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6: the nine calculators for a patient entered in the editor, a factor edited in one risk's
 * list, the info and the details help dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class RiskAssessTest {

	/**
	 * Linear search of the activity's risks by class; when no shown risk matches, the
	 * AssertionError names the class.
	 */
	static Risk<?> find(RiskAssessActivity activity, Class<?> type) {
		for (Risk<?> risk : activity.risks)
			if (type.isInstance(risk))
				return risk;
		throw new AssertionError(type + " not shown");
	}

	static TextView score(RiskAssessActivity activity, Class<?> type) {
		// scoreViews maps each risk to a group whose first child is the score text.
		return (TextView) activity.scoreViews.get(find(activity, type)).getChildAt(0);
	}

	/** Expands the factor group of the given category in the open risk's list. */
	static void expand(Risk<?> risk, Category cat) {
		// Groups are matched by comparing their header text with the category's toString, and
		// idle() lets the expansion's side effects, such as the help dialog, run before returning.
		ExpandableListView elv = risk.getELV();
		for (int g = 0; g < elv.getExpandableListAdapter().getGroupCount(); g++)
			if (((TextView) elv.getExpandableListAdapter().getGroup(g)).getText().toString().equals(cat.toString()))
				elv.expandGroup(g);
		idle();
	}

	@Test
	public void scoresEditsAndDialogs() throws Exception {
		ActivityController<SelectPatient> list = startAccepted();
		enterPatient(list.get());
		// Pausing and resuming the list makes it show the patient just entered before a row is
		// clicked.
		list.pause().resume();
		idle();
		ListView rows = (ListView) list.get().findViewById(R.id.select_pts_list);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		// The intent the click started is taken from the list's shadow and used to build the risk
		// activity directly.
		ActivityController<RiskAssessActivity> controller = Robolectric.buildActivity(RiskAssessActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup();
		idle();
		RiskAssessActivity activity = controller.get();

		assertEquals(9, activity.risks.size());
		assertTrue(score(activity, RCRI.class).getText().toString().startsWith("5 points"));
		assertEquals(0xFFC62828, score(activity, RCRI.class).getCurrentTextColor());
		assertEquals(activity.getString(R.string.risk_factors_needed),
				score(activity, com.almedex.preopandroid.risk.GIMeld.class).getText().toString());
		assertTrue(score(activity, RAKI.class).getText().toString().startsWith(activity.getString(R.string.raki_score_class3) + ":"));

		Risk<?> rcri = find(activity, RCRI.class);
		((View) activity.scoreViews.get(rcri).getParent().getParent()).performClick();
		idle();
		assertEquals(View.VISIBLE, rcri.getMyView().getVisibility());
		int shown = ShadowDialog.getShownDialogs().size();
		expand(rcri, Category.MEDICAL);
		// Expanding the first group shows the detail help dialog once, with its checkbox starting
		// checked.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Dialog help = ShadowDialog.getLatestDialog();
		CheckBox showHelp = (CheckBox) ((ViewGroup) help.findViewById(R.id.risk_help_layout)).getChildAt(1);
		assertTrue(showHelp.isChecked());
		// Unchecking the box stores false, so the later surgical expansion shows no further dialog
		// and the count stays at shown + 1.
		showHelp.performClick();
		assertFalse(RiskDetailHelpDialogFragment.getPreference(activity));
		help.dismiss();
		expand(rcri, Category.SURGICAL);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		// Each factor's edit field is tagged with its pt_data column plus "ET".
		EditText cr = (EditText) rcri.getMyView().findViewWithTag(column(activity, R.string.med_cr_val, Category.MEDICAL) + "ET");
		assertEquals("2.4", cr.getText().toString());
		// Creatinine 2.4 counts toward RCRI, so its row carries a highlight background. After 1.0
		// is typed the factor no longer counts: the background drops to 0, RCRI falls from 5 to 4
		// points and RAKI from class 3 to class 2.
		assertEquals(0x55FB8C00, ((ColorDrawable) ((View) cr.getParent()).getBackground()).getColor());
		int[] updates = { 0 };
		// The listener counts updates, and one edit gives exactly one call.
		rcri.addRiskListener((risk, fromUser) -> updates[0]++);
		type(cr, "1.0");
		assertEquals(1, updates[0]);
		assertTrue(score(activity, RCRI.class).getText().toString().startsWith("4 points"));
		assertEquals(0, ((ColorDrawable) ((View) cr.getParent()).getBackground()).getColor());
		assertTrue(score(activity, RAKI.class).getText().toString().startsWith(activity.getString(R.string.raki_score_class2) + ":"));

		((ViewGroup) activity.scoreViews.get(rcri).getParent().getParent()).getChildAt(1).performClick();
		idle();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.rcri_title), ((TextView) info.findViewById(R.id.risk_title)).getText().toString());
		URLSpan[] links = ((Spanned) ((TextView) info.findViewById(R.id.risk_ref)).getText()).getSpans(0, 1000, URLSpan.class);
		assertEquals("http://www.ncbi.nlm.nih.gov/pubmed/10477528", links[0].getURL());
		assertTrue(((TextView) info.findViewById(R.id.risk_assessment)).getText().length() > 0);

		// After recreate the latest dialog again shows the RCRI title, so the info dialog is
		// restored with its content.
		controller.recreate();
		idle();
		info = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.rcri_title), ((TextView) info.findViewById(R.id.risk_title)).getText().toString());
	}
}
