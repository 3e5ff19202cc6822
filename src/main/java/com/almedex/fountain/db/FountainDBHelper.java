package com.almedex.fountain.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almedex.fountain.app.FountainApplication;
import com.almedex.fountain.db.FountainContract.FeedbackEntries;
import com.almedex.fountain.shared.FeedbackType;
import com.almedex.tools.db.BluePatchDBHelper;

/**
 * Schema changes go through FountainPatches rather than onCreate/onUpgrade here; DB_VERSION must
 * match the number of patches in that list.
 */
public class FountainDBHelper extends BluePatchDBHelper{

	public static String DB_NAME = "Fountain.db";
	/**
	 * Raising this without adding a matching patch to FountainPatches leaves the new version with
	 * no schema step.
	 */
	public static int DB_VERSION = 2;


	public FountainDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, new FountainPatches());
	}

	//FEEDBACK
	/**
	 * clear locally stored feedback entries
	 * warning: will completely clear the table, should delete any entry that was reported successfully
	 * 
	 * NOTE: Synchronize calls to these methods
	 */
	public void clearFeedbackEntries() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes every row, including entries not yet reported.
		db.delete(FeedbackEntries.TABLE_NAME, null, new String[]{});
	}

	/**
	 * returns true if there are entries in the locally stored feedback table
	 * 
	 * NOTE: Synchronize calls to these methods
	 */
	public boolean feedbackEntriesExist() {
		// Only the row count is used, but every column is selected; the cursor is closed before
		// returning.
		Cursor cur = getReadableDatabase().rawQuery("SELECT * FROM " + FeedbackEntries.TABLE_NAME, null);
		boolean hasEntries = cur.getCount() > 0;
		cur.close();
		return hasEntries;
	}

	/**
	 * returns cursor selecting all locally stored feedback entries
	 * 
	 * NOTE: Synchronize calls to these methods
	 */
	public Cursor getFeedbackEntries() {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().rawQuery("SELECT * FROM " + FeedbackEntries.TABLE_NAME, null);
	}

	/**
	 * saves a feedback entry to the locally stored feedback table
	 * 
	 * NOTE: Synchronize calls to these methods
	 */
	public void saveEntry(FeedbackType type, String message, String email) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FeedbackEntries.FEEDBACK_CAT, type.toString());
		cv.put(FeedbackEntries.FEEDBACK_EMAIL, email);
		cv.put(FeedbackEntries.FEEDBACK_MESSAGE, message);
		try {
			// versionCode is read from the running app's own package info, so each stored entry
			// records the build it came from.
			cv.put(FeedbackEntries.FEEDBACK_APPDATA_VERSIONCODE, FountainApplication.getInstance().getPackageManager().getPackageInfo(FountainApplication.getInstance().getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package name should always succeed, so the checked
			// exception is rethrown unchecked instead of being handled.
			throw new RuntimeException(e);
		}
		db.insert(FeedbackEntries.TABLE_NAME, null, cv);
	}


}
