/*
 * Preference screen fragment that loads the fountain_preferences XML. It requires Honeycomb or
 * later.
 */
package com.almedex.fountain.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.almedex.fountain.R;
import com.almedex.tools.util.BlueToolsAndroid;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragment {
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before loading preferences, so an older device fails here rather than part way
        // through.
        BlueToolsAndroid.requireAndroidVersion(Build.VERSION_CODES.HONEYCOMB);
        addPreferencesFromResource(R.xml.fountain_preferences);
    }

}
