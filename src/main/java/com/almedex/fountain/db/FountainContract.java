package com.almedex.fountain.db;

import android.provider.BaseColumns;

public class FountainContract {
    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private FountainContract() {
    }

    /* Inner class that defines the table contents */
    public static abstract class FeedbackEntries implements BaseColumns {
    	/**
    	 * Each column name is paired with a *_TYPE constant giving its SQLite type;
    	 * FountainPatches builds the CREATE TABLE statement from these pairs, so renaming a column
    	 * here changes the schema.
    	 */
    	public static final String TABLE_NAME = "feedback";
    	public static final String FEEDBACK_APPDATA_VERSIONCODE = "versioncode";
    	public static final String FEEDBACK_APPDATA_VERSIONCODE_TYPE = "INTEGER";
    	public static final String FEEDBACK_CAT = "category";
    	public static final String FEEDBACK_CAT_TYPE = "TEXT";
    	public static final String FEEDBACK_MESSAGE = "msg";
    	public static final String FEEDBACK_MESSAGE_TYPE = "TEXT";
    	public static final String FEEDBACK_EMAIL = "email";
    	public static final String FEEDBACK_EMAIL_TYPE = "TEXT";
    	
    }
}
