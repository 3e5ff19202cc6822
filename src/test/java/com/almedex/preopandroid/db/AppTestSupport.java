package com.almedex.preopandroid.db;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.almedex.preopandroid.ui.SelectPatient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Starts the app as a user does and follows it from screen to screen.
 */
public class AppTestSupport {

	/**
	 * SelectPatient after Accept on its EULA. The helper singleton a previous test left behind is
	 * dropped first, and AsyncTasks run on the main looper so idle() finishes them.
	 */
	public static ActivityController<SelectPatient> startAccepted() {
		// Must come before setup, or the new activity would reuse the previous test's helper and
		// its database.
		resetHelper();
		// Set before the activity is built so the tasks it starts already use the inline executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<SelectPatient> controller = Robolectric.buildActivity(SelectPatient.class).setup();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return controller;
	}

	/** Drops the helper singleton an earlier test in this JVM left behind. */
	public static void resetHelper() {
		// Closing first keeps the old helper's database from being left open when the reference is
		// dropped.
		if (PreOpDBHelper.instance != null)
			PreOpDBHelper.instance.close();
		PreOpDBHelper.instance = null;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Starts the activity the given one last asked for, with the intent it sent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Null means the activity started nothing since the last check.
		assertNotNull(intent);
		// The started class is compared with the expected one before it is built, so a wrong
		// screen fails here.
		Class<T> started = (Class<T>) Class.forName(intent.getComponent().getClassName());
		org.junit.Assert.assertEquals(expected, started);
		T activity = Robolectric.buildActivity(started, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Expands the group labelled with the section name, scrolls it to the top and finds the view
	 * with the given tag in its rows.
	 */
	public static View findInSection(ExpandableListView elv, String section, Object tag) {
		for (int g = 0; g < elv.getExpandableListAdapter().getGroupCount(); g++) {
			TextView label = (TextView) elv.getExpandableListAdapter().getGroup(g);
			if (label.getText().toString().equals(section)) {
				elv.expandGroup(g);
				// Scrolls the group to the top so its rows are created; rows that are never laid
				// out cannot be found by tag.
				elv.setSelectedGroup(g);
				idle();
				// Searches every row the list has created, not only this group's; returns null if
				// the tag is missing.
				return elv.findViewWithTag(tag);
			}
		}
		throw new AssertionError("no section " + section);
	}

	public static Dialog latestDialog() {
		// Runs posted work first so a dialog shown from it is already the latest one.
		idle();
		return ShadowDialog.getLatestDialog();
	}
}
