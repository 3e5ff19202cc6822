/*
 * Runs the app's activities under Robolectric to check the library's shared behaviour. It covers
 * the EULA prompt in both the support and the framework fragment kinds, and feedback sent to a
 * local FeedbackServer, including storage while the server is down and the resend afterwards. It
 * also covers deprecation answers and the About dialog's tabs and links. Activity setup and dialog
 * lookup come from AppTestSupport helpers, and any server a test starts is stopped after that
 * test.
 */
package com.almedex.fountain;

import static com.almedex.preopandroid.db.AppTestSupport.idle;
import static com.almedex.preopandroid.db.AppTestSupport.latestDialog;
import static com.almedex.preopandroid.db.AppTestSupport.next;
import static com.almedex.preopandroid.db.AppTestSupport.resetHelper;
import static com.almedex.preopandroid.db.AppTestSupport.startAccepted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.almedex.fountain.db.FountainDBHelper;
import com.almedex.fountain.shared.FeedbackType;
import com.almedex.fountain.ui.AcceptEULADialogMaster;
import com.almedex.fountain.ui.SettingsFragment;
import com.almedex.fountain.ui.plaque.AboutDialog;
import com.almedex.fountain.ui.plaque.AboutDialogMaster;
import com.almedex.fountain.ui.plaque.DeprecationDialog;
import com.almedex.preopandroid.ui.SelectPatient;
import com.almedex.preopandroid.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.Map;

import feedback.FeedbackServer;

/**
 * Jobs 10 to 15: the EULA, feedback (against the stand-in service), About and deprecation dialogs,
 * in the app's activities.
 */
@RunWith(RobolectricTestRunner.class)
public class FountainTest {
	/**
	 * The market address that the rate-me and deprecation-update actions are expected to open for
	 * this package.
	 */
	static final String MARKET = "market://details?id=com.almedex.preopandroid";

	/**
	 * Stays null in tests that never start a server, so stopServer checks for null first.
	 */
	FeedbackServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	void startServer(int minVersionCode) throws Exception {
		// The deprecation tests pass 2, which is above the version code 1 that the app sends; the
		// other tests pass 1.
		server = new FeedbackServer(8765, minVersionCode);
		server.start();
	}

	/** Opens Feedback from the menu, fills in the tab of the type and submits. */
	static void sendFeedback(Activity activity, FeedbackType type, String message, String email) {
		shadowOf(activity).clickMenuItem(R.id.fountain_menu_feedback);
		AlertDialog dialog = (AlertDialog) latestDialog();
		TabHost host = (TabHost) dialog.findViewById(android.R.id.tabhost);
		// Tab tags are the FeedbackType names, and the field ids use the same name in lower case;
		// for example, BUG gives fountain_bug_summary_field and fountain_bug_email.
		host.setCurrentTabByTag(type.toString());
		String name = type.toString().toLowerCase();
		View tab = host.getCurrentView();
		((TextView) tab.findViewById(activity.getResources().getIdentifier("fountain_" + name + "_summary_field", "id", activity.getPackageName()))).setText(message);
		((TextView) tab.findViewById(activity.getResources().getIdentifier("fountain_" + name + "_email", "id", activity.getPackageName()))).setText(email);
		// Submitting starts the send, and idle() follows so that callers can assert on the server
		// and the stored entries straight away.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void eulaAcceptIsStoredAndNotAskedAgain() {
		SelectPatient activity = startAccepted().get();
		// Accepting stores a date-time string under the EULA key; parseDateTime throws, failing
		// the test, if the value is not in AcceptEULADialogMaster's format.
		String accepted = PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(R.string.pref_key_eula), null);
		AcceptEULADialogMaster.getDateFormatter().parseDateTime(accepted);
		int shown = ShadowDialog.getShownDialogs().size();
		// An activity built after acceptance must not show another dialog, so the count of shown
		// dialogs must stay the same.
		Robolectric.buildActivity(SelectPatient.class).setup();
		idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void eulaDeclineFinishes() {
		// The activity is built directly, not through startAccepted, so the dialog read on the
		// next line is the EULA prompt.
		resetHelper();
		SelectPatient activity = Robolectric.buildActivity(SelectPatient.class).setup().get();
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains(activity.getString(R.string.pref_key_eula)));
	}

	/**
	 * A framework Activity with no support fragment manager, used to check that createAndShow
	 * falls back to the framework AcceptEULADialog.
	 */
	public static class PlainActivity extends Activity implements AcceptEULADialogMaster.EULADialogListener {
		boolean accepted;

		@Override
		public void accepted() {
			accepted = true;
		}
	}

	@Test
	public void eulaFrameworkTwinServesPlainActivities() {
		PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
		AcceptEULADialogMaster.createAndShow(activity);
		idle();
		// The dialog is found by its tag in the framework fragment manager and must be the
		// framework kind.
		assertTrue(activity.getFragmentManager().findFragmentByTag(AcceptEULADialogMaster.FOUNTAIN_EULA_DIALOG)
				instanceof com.almedex.fountain.ui.AcceptEULADialog);
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.accepted);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).contains(activity.getString(R.string.pref_key_eula)));
	}

	@Test
	public void eulaIgnoresBackInBothKinds() {
		resetHelper();
		SelectPatient activity = Robolectric.buildActivity(SelectPatient.class).setup().get();
		AlertDialog support = (AlertDialog) latestDialog();
		// Pressing back on either kind of dialog must leave it showing, must not finish the
		// activity and must store nothing.
		support.onBackPressed();
		AcceptEULADialogMaster.createAndShow(Robolectric.buildActivity(PlainActivity.class).setup().get());
		AlertDialog framework = (AlertDialog) latestDialog();
		framework.onBackPressed();
		idle();
		assertTrue(support.isShowing());
		assertTrue(framework.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains(activity.getString(R.string.pref_key_eula)));
	}

	@Test
	public void feedbackAndAboutSurviveRecreation() {
		ActivityController<SelectPatient> list = startAccepted();
		shadowOf(list.get()).clickMenuItem(R.id.fountain_menu_feedback);
		idle();
		// The Feedback dialog is looked up only after recreate, so the assertion reads the dialog
		// restored with the new activity.
		list.recreate();
		TabHost feedback = (TabHost) latestDialog().findViewById(android.R.id.tabhost);
		assertNotNull(feedback.getCurrentView().findViewById(R.id.fountain_bug_summary_field));

		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		shadowOf(settings.get()).clickMenuItem(R.id.fountain_menu_about);
		idle();
		// The settings screen repeats the same check for About, using the framework fragment kind.
		settings.recreate();
		TabHost about = (TabHost) latestDialog().findViewById(android.R.id.tabhost);
		assertTrue(settings.get().getFragmentManager().findFragmentByTag(AboutDialogMaster.FOUNTAIN_ABOUT_DIALOG) instanceof AboutDialog);
		assertEquals("Version 1.0", ((TextView) about.getCurrentView().findViewById(R.id.plaque_about_version_name)).getText().toString());
	}

	@Test
	public void eachFeedbackTabReachesTheService() throws Exception {
		startServer(1);
		SelectPatient activity = startAccepted().get();
		sendFeedback(activity, FeedbackType.BUG, "List is empty", "a@b.org");
		sendFeedback(activity, FeedbackType.COMMENT, "Nice app", "c@d.org");
		sendFeedback(activity, FeedbackType.REQUEST, "Add ARISCAT", "");
		// Entries come back in the order they were sent, and three successful sends leave nothing
		// stored.
		List<Map<String, String>> entries = server.entries();
		assertEquals(3, entries.size());
		assertEquals("BUG", entries.get(0).get("type"));
		assertEquals("List is empty", entries.get(0).get("message"));
		assertEquals("a@b.org", entries.get(0).get("email"));
		// FountainRPCManager.post adds the package and the version code to every request; they are
		// not taken from the form.
		assertEquals("com.almedex.preopandroid", entries.get(0).get("package"));
		assertEquals("1", entries.get(0).get("versionCode"));
		assertEquals("COMMENT", entries.get(1).get("type"));
		assertEquals("Nice app", entries.get(1).get("message"));
		assertEquals("REQUEST", entries.get(2).get("type"));
		assertFalse(new FountainDBHelper(activity).feedbackEntriesExist());
	}

	@Test
	public void feedbackIsKeptWhileTheServiceIsDownAndSentAfterTheNextSuccess() throws Exception {
		SelectPatient activity = startAccepted().get();
		// No server is running yet, so the send fails with an IOException and the entry is kept in
		// the local database.
		sendFeedback(activity, FeedbackType.BUG, "Offline bug", "a@b.org");
		assertTrue(new FountainDBHelper(activity).feedbackEntriesExist());

		startServer(1);
		sendFeedback(activity, FeedbackType.COMMENT, "Back online", "a@b.org");
		assertEquals(2, server.entries().size());
		// The new entry is posted first and the stored one after it, because sendFeedback posts
		// before it calls sendStoredEntries; the stored entries are then cleared.
		assertEquals("Back online", server.entries().get(0).get("message"));
		assertEquals("Offline bug", server.entries().get(1).get("message"));
		assertEquals("BUG", server.entries().get(1).get("type"));
		assertFalse(new FountainDBHelper(activity).feedbackEntriesExist());
	}

	@Test
	public void deprecatedAnswerShowsDeprecationDialogWhoseUpdateOpensTheMarket() throws Exception {
		// The minimum of 2 is above the version code 1 that the app sends, so the answer marks the
		// version deprecated and a deprecation dialog appears.
		startServer(2);
		SelectPatient activity = startAccepted().get();
		sendFeedback(activity, FeedbackType.BUG, "Old version", "");
		AlertDialog dialog = (AlertDialog) latestDialog();
		// The details text must be the saved-for-review status string.
		assertEquals(activity.getString(R.string.fountain_deprecation_status_saved_for_review),
				((TextView) dialog.findViewById(R.id.fountain_deprecation_details)).getText().toString());
		// The dialog's positive button must open the market page with an ACTION_VIEW intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(MARKET, market.getDataString());
	}

	@Test
	public void settingsMenuUsesTheFrameworkDialogs() throws Exception {
		startServer(2);
		SelectPatient list = startAccepted().get();
		// menu_settings comes from the app's R class, unlike the library ids used elsewhere in
		// these tests.
		shadowOf(list).clickMenuItem(com.almedex.preopandroid.R.id.menu_settings);
		SettingsActivity settings = next(list, SettingsActivity.class);
		shadowOf(settings).clickMenuItem(R.id.fountain_menu_about);
		idle();
		assertTrue(settings.getFragmentManager().findFragmentByTag(AboutDialogMaster.FOUNTAIN_ABOUT_DIALOG) instanceof AboutDialog);
		sendFeedback(settings, FeedbackType.REQUEST, "From settings", "");
		assertEquals("From settings", server.entries().get(0).get("message"));
		// The deprecation dialog is found under this tag in the framework fragment manager and
		// must be the framework DeprecationDialog.
		assertTrue(settings.getFragmentManager().findFragmentByTag("DEPRECATION_EXCEPTION") instanceof DeprecationDialog);
		assertEquals(settings.getString(R.string.fountain_deprecation_status_saved_for_review),
				((TextView) latestDialog().findViewById(R.id.fountain_deprecation_details)).getText().toString());
	}

	@Test
	public void aboutShowsVersionDeveloperRateMeAndVersionedTabs() {
		SelectPatient activity = startAccepted().get();
		shadowOf(activity).clickMenuItem(R.id.fountain_menu_about);
		// Robolectric's TabHost keeps tab contents out of the view tree: they are read from the host.
		TabHost host = (TabHost) latestDialog().findViewById(android.R.id.tabhost);
		View about = host.getCurrentView();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.plaque_about_version_name)).getText().toString());
		// Clicking the developer line is expected to throw a RuntimeException with a fixed
		// message, and the test fails if the click returns normally.
		try {
			about.findViewById(R.id.plaque_about_developer).performClick();
			fail("the developer line throws its test exception");
		} catch (RuntimeException e) {
			assertEquals("this is a test exception", e.getMessage());
		}
		about.findViewById(R.id.plaque_about_rate_me).performClick();
		assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());

		// The other tabs are reached by their tags, and their content is searched by text through
		// EditDataFind.
		host.setCurrentTabByTag("WHATS_NEW");
		assertNotNull(EditDataFind.text(host.getCurrentView(), "Version 1.0"));
		assertNotNull(EditDataFind.text(host.getCurrentView(), "\u2022 Nine perioperative risk calculators"));
		host.setCurrentTabByTag("CHANGE_LOG");
		assertNotNull(EditDataFind.text(host.getCurrentView(), "\u2022 First release"));
	}

	@Test
	public void targetTabOpensThatTab() {
		SelectPatient activity = startAccepted().get();
		Bundle args = new Bundle();
		// TARGET_TAB in the arguments chooses the tab the dialog opens on, instead of the About
		// tab it shows by default.
		args.putString(AboutDialogMaster.TARGET_TAB, "CHANGE_LOG");
		AboutDialogMaster.createAndShow(activity, args);
		TabHost host = (TabHost) latestDialog().findViewById(android.R.id.tabhost);
		assertEquals("CHANGE_LOG", host.getCurrentTabTag());
	}

	@Test
	public void settingsFragmentShowsFountainPreferences() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SettingsFragment fragment = new SettingsFragment();
		// commitNow attaches the fragment at once, so its preferences can be queried on the next
		// line.
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertNotNull(fragment.findPreference(activity.getString(R.string.pref_key_eula)));
		// Looking up a key that does not exist gives null.
		assertNull(fragment.findPreference("no such key"));
	}
}
