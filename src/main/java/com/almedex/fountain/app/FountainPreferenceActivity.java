/*
 * Gives settings screens the same About and Feedback menu by calling FountainFragmentActivity's
 * package-level static helpers. It shows a deprecation answer from a feedback send in a framework
 * DeprecationDialog through getFragmentManager, because a PreferenceActivity has no support
 * fragment manager.
 */
package com.almedex.fountain.app;

import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.almedex.fountain.shared.DeprecationException;
import com.almedex.fountain.ui.DeprecationDialogMaster;
import com.almedex.fountain.ui.FeedbackDialogMaster.FeedbackCallback;
import com.almedex.fountain.ui.plaque.DeprecationDialog;

/**
 * Base settings activity: the same About and Feedback menu as FountainFragmentActivity, served by
 * the framework-fragment dialogs.
 */
public class FountainPreferenceActivity extends PreferenceActivity implements FeedbackCallback {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu inflated here has About and Feedback items, which onOptionsItemSelected sends
		// to fountainItemSelected; any other item goes to the superclass.
		return FountainFragmentActivity.createFountainMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return FountainFragmentActivity.fountainItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void showDeprecationMessage(DeprecationException de) {
		// FountainRPCManager casts its activity to FeedbackCallback and calls this in
		// onPostExecute, on the UI thread, only when the answer marked the version deprecated.
		DeprecationDialog dialog = new DeprecationDialog();
		dialog.setArguments(FountainFragmentActivity.deprecationArgs(de));
		dialog.show(getFragmentManager(), DeprecationDialogMaster.DEPRECATION_EXCEPTION);
	}
}
