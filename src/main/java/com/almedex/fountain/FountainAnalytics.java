package com.almedex.fountain;

import android.util.Log;

import com.almedex.fountain.ui.plaque.AboutTabContentFactory.AboutTabType;

/**
 * Records the library's usage events; with no analytics service each event goes to the log.
 */
public class FountainAnalytics {
	public static final String LOG_ID = "FountainAnalytics";

	/**
	 * Logged at info level with the tab's toString, so a null tab logs as "null".
	 */
	public static void aboutViewEvent(AboutTabType tab) {
		Log.i(LOG_ID, "aboutViewEvent tab=" + tab);
	}
}
