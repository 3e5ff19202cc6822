/*
 * Shows the app's settings screen, building all of its preference entries from the preferences XML
 * resource when the activity is created.
 */
package com.almedex.preopandroid.ui;

import android.os.Bundle;

import com.almedex.fountain.app.FountainPreferenceActivity;
import com.almedex.preopandroid.R;

@SuppressWarnings("deprecation")
public class SettingsActivity extends FountainPreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
