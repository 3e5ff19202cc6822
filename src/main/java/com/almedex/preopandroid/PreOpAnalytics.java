package com.almedex.preopandroid;

import android.util.Log;

import com.almedex.preopandroid.risk.Risk;

/**
 * Records the app's usage events; with no analytics service each event goes to the log with its
 * values.
 */
public class PreOpAnalytics {
	public static final String LOG_ID = "PreOpAnalytics";

	public static void clearDB(boolean cleared, int ptCount) {
		Log.i(LOG_ID, "clearDB cleared=" + cleared + " ptCount=" + ptCount);
	}

	/**
	 * risk must not be null, because its name is read for the log line.
	 */
	public static void showRiskInfo(Risk<?> risk) {
		Log.i(LOG_ID, "showRiskInfo risk=" + risk.getName());
	}
}
