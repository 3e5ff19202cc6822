package com.almedex.fountain.app;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.almedex.fountain.R;
import com.almedex.fountain.shared.DeprecationException;
import com.almedex.fountain.ui.AcceptEULADialogMaster;
import com.almedex.fountain.ui.AcceptEULADialogMaster.EULADialogListener;
import com.almedex.fountain.ui.DeprecationDialogMaster;
import com.almedex.fountain.ui.DeprecationDialogSupport;
import com.almedex.fountain.ui.FeedbackDialogMaster;
import com.almedex.fountain.ui.FeedbackDialogMaster.FeedbackCallback;
import com.almedex.fountain.ui.plaque.AboutDialogMaster;

/**
 * Base activity of the app: asks for the EULA until it is accepted and offers About and Feedback
 * in the options menu.
 */
public class FountainFragmentActivity extends FragmentActivity implements EULADialogListener, FeedbackCallback {
	public static final String LOG_ID = "FountainFA";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its EULA dialog back from the fragment manager.
		if (savedInstanceState == null && !PreferenceManager.getDefaultSharedPreferences(this)
				.contains(getString(R.string.pref_key_eula)))
			AcceptEULADialogMaster.createAndShow(this);
	}

	@Override
	public void accepted() {
		// Only logs here. The acceptance itself is stored by the dialog, not by this method.
		Log.i(LOG_ID, "EULA accepted");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The super call's result is ignored; returning true below means the menu is always shown.
		super.onCreateOptionsMenu(menu);
		return createFountainMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items other than About and Feedback fall through to the framework's handling.
		return fountainItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void showDeprecationMessage(DeprecationException de) {
		// The support-library dialog matches this FragmentActivity's support fragment manager. The
		// tag is the same key the exception is stored under.
		DeprecationDialogSupport dialog = new DeprecationDialogSupport();
		dialog.setArguments(deprecationArgs(de));
		dialog.show(getSupportFragmentManager(), DeprecationDialogMaster.DEPRECATION_EXCEPTION);
	}

	/**
	 * Static and taking any Activity, so FountainPreferenceActivity can share the same menu.
	 */
	static boolean createFountainMenu(Activity activity, Menu menu) {
		activity.getMenuInflater().inflate(R.menu.fountain_menu, menu);
		return true;
	}

	/**
	 * Opens About or Feedback for their menu items; the dialog masters pick the fragment kind that
	 * suits the activity.
	 */
	static boolean fountainItemSelected(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.fountain_menu_about)
			AboutDialogMaster.createAndShow(activity);
		else if (item.getItemId() == R.id.fountain_menu_feedback)
			FeedbackDialogMaster.createAndShow(activity);
		else
			return false;
		return true;
	}

	/**
	 * The exception travels as a Serializable fragment argument, so it is kept when the dialog is
	 * recreated.
	 */
	static Bundle deprecationArgs(DeprecationException de) {
		Bundle args = new Bundle();
		args.putSerializable(DeprecationDialogMaster.DEPRECATION_EXCEPTION, de);
		return args;
	}
}
