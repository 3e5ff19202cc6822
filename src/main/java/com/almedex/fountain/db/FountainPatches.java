/*
 * Builds the list of schema patches that FountainDBHelper hands to its base helper, one per
 * database version, added in order: v1 changes nothing and v2 creates the local feedback table.
 * FountainDBHelper sets DB_VERSION to 2, matching the two patches added here.
 */
package com.almedex.fountain.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.almedex.fountain.db.FountainContract.FeedbackEntries;
import com.almedex.tools.db.Patch;
import com.almedex.tools.db.PatchList;

public class FountainPatches extends PatchList {
	private static final long serialVersionUID = 1L;
	public static final String LOG_ID = "FountainPatches";
	
	public FountainPatches(){
		//v1
		add(new Patch(null) {
			@Override
			public void apply(SQLiteDatabase db) {
				//empty patch
			}
		});
		//v2
		add(v2Patch());
	}
	
	
	private Patch v2Patch() {
		return new Patch(null) {
			@Override
			public void apply(SQLiteDatabase db) {
				// Column names and types come from FountainContract.FeedbackEntries, so the
				// columns that FountainDBHelper.saveEntry writes exist only once this patch has
				// run.
				String createFeedbackString = getTableCreationString(FeedbackEntries.TABLE_NAME, cat(FeedbackEntries.FEEDBACK_CAT, FeedbackEntries.FEEDBACK_CAT_TYPE), cat(FeedbackEntries.FEEDBACK_MESSAGE, FeedbackEntries.FEEDBACK_MESSAGE_TYPE), cat(FeedbackEntries.FEEDBACK_EMAIL, FeedbackEntries.FEEDBACK_EMAIL_TYPE), cat(FeedbackEntries.FEEDBACK_APPDATA_VERSIONCODE, FeedbackEntries.FEEDBACK_APPDATA_VERSIONCODE_TYPE, true));
				Log.d(LOG_ID, "Attempting to create Fountain DB: "+createFeedbackString);
				db.execSQL(createFeedbackString);
			}
		};
	}
	
}
