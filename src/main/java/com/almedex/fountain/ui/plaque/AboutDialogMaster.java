/*
 * Builds a tabbed About dialog and picks which fragment class hosts it. createAndShow uses the
 * support-library fragment for a FragmentActivity and the platform fragment otherwise; each
 * fragment calls onAttach and then onCreateDialog on its own master. onAttach records the activity
 * and looks for an AboutTabCallback on the activity first, then on its Application. onCreateDialog
 * inflates a TabHost, adds one tab per AboutTabType through AboutTabContentFactory, and selects
 * the tab named by the TARGET_TAB argument when one is given.
 */
package com.almedex.fountain.ui.plaque;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.almedex.fountain.R;
import com.almedex.fountain.ui.plaque.AboutTabContentFactory.AboutTabType;
import com.almedex.fountain.ui.plaque.AboutTabContentFactory.RateMe;
import com.almedex.tools.util.BlueToolsAndroid;

public class AboutDialogMaster {

	/**
	 * Hooks an activity or application can implement to receive a RateMe handle and to replace or
	 * extend the About tab.
	 */
	public interface AboutTabCallback {

		void rateMeActivator(RateMe rateMeActivator);
		View overrideAboutView(); // return null for default About View
		View adjunctAboutView(); // return null for no adjunct View

	}

	public static final String FOUNTAIN_ABOUT_DIALOG = "FOUNTAIN_ABOUT_DIALOG";
	public static final String TARGET_TAB = "TARGET_TAB";
	public static final String LOG_ID = "Fountain_ADM";

	AboutTabCallback callback;
	Activity activity;
	TabHost host;

	public static void createAndShow(Activity activity) {
		createAndShow(activity, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void createAndShow(Activity activity, Bundle args) {
		if (activity instanceof FragmentActivity) {
			AboutDialogSupport dialog = new AboutDialogSupport();
			if (args != null) {
				dialog.setArguments(args);
			}
			dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), FOUNTAIN_ABOUT_DIALOG);
		} else {
			// Platform fragments exist only from Honeycomb on, so this path requires that version
			// before creating one.
			BlueToolsAndroid.requireAndroidVersion(Build.VERSION_CODES.HONEYCOMB);
			AboutDialog dialog = new AboutDialog();
			if (args != null) {
				dialog.setArguments(args);
			}
			dialog.show(activity.getFragmentManager(), FOUNTAIN_ABOUT_DIALOG);
		}
	}

	protected void onAttach(Activity activity) {
    	this.activity = activity;
    	try {
    		callback = (AboutTabCallback)activity;
			Log.i(LOG_ID, "About Tab Callback set by Activity");
    	} catch (ClassCastException e) {
        	try {
        		callback = (AboutTabCallback)activity.getApplication();
    			Log.i(LOG_ID, "About Tab Callback set by Application");        		
        	} catch (ClassCastException e1) {
    			Log.i(LOG_ID, "About Tab Callback Not Set");
        	}
    	}		
	}

    protected Dialog onCreateDialog(Bundle savedInstanceState, Bundle args) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			builder.setInverseBackgroundForced(true);
		}		
		LayoutInflater inflater = activity.getLayoutInflater();
		host = (TabHost)inflater.inflate(R.layout.plaque_about_host, null);
		host.setup();

		AboutTabContentFactory factory;
		// With no callback found in onAttach, the factory falls back to its default About view.
		if (callback == null) {
			factory = new AboutTabContentFactory(activity);
		} else {
			factory = new AboutTabContentFactory(activity, callback);
		}
		
		for (AboutTabType tab : AboutTabType.values()) {
			factory.setupTab(tab.toString(), host);
		}

		if (args != null) {
			if (args.containsKey(TARGET_TAB)) {
				// The tag must be an AboutTabType constant name, because tabs are registered under
				// tab.toString().
				host.setCurrentTabByTag(args.getString(TARGET_TAB));
			}
		}

		// A null listener leaves OK to just dismiss the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setView(host);

		return builder.create();
    }
	
}
