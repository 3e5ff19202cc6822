package com.almedex.tools.db;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.Build;
import android.util.Log;

import com.almedex.tools.util.BlueToolsAndroid;

/**
 * This class will print <b>D</b> and <b>V</b> log entries for each new cursor: <br/>
 * - database path (V)<br/>
 * - query driver description (D) <br/>
 * 
 */
public class BlueLoggingCursorFactory implements SQLiteDatabase.CursorFactory {

	public static final String LOG_ID = "BCursorFactory";
	
	/**
	 * Honeycomb dropped the database argument from the SQLiteCursor constructor, so the older
	 * constructor is used only below that level.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,
			String editTable, SQLiteQuery query) {
		Log.v(LOG_ID, "DB Path: "+db.getPath());
		Log.d(LOG_ID, masterQuery.toString());
		
		return BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)?
				new SQLiteCursor(masterQuery, editTable, query)
				:new SQLiteCursor(db, masterQuery, editTable, query);
	}

}
