/*
 * Builds and shows a non-cancelable EULA dialog with Decline and Accept buttons, for either
 * fragment manager. createAndShow picks the support or framework fragment, and that fragment hands
 * onAttach and onCreateDialog to an instance of this class. onAttach stores the activity and casts
 * it to EULADialogListener, so it must run first. Accept writes a timestamp to default shared
 * preferences and then notifies the listener. Decline only calls the listener's finish.
 */
package com.almedex.fountain.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;

import com.almedex.fountain.R;
import com.almedex.tools.util.BlueToolsAndroid;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class AcceptEULADialogMaster {

    /**
     * Log tag for the accept and reject messages.
     */
    public static final String LOG_ID = "EULADialogM";
    
    Activity activity;
    FragmentActivity fragAct;
    boolean support;
    
    /**
     * The host activity must implement this, or onAttach throws.
     */
    public interface EULADialogListener {
        /**
         * the user has accepted the terms
         */
        public void accepted();
        
        /**
         * the user has declined the terms. the application should close
         */
        public void finish();
    }

    /**
     * Fragment tag used with both fragment managers.
     */
    public static final String FOUNTAIN_EULA_DIALOG = "FOUNTAIN_EULA_DIALOG";

    /**
     * Show the Dialog
     * @param activity context activity
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void createAndShow(Activity activity) {
        // A FragmentActivity gets the support fragment; any other activity needs the framework
        // fragment manager, which requires Honeycomb or later. Only Accept or Decline closes it.
        if (activity instanceof FragmentActivity) {
            AcceptEULADialogSupport dialog = new AcceptEULADialogSupport();
            dialog.setCancelable(false);
            dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), FOUNTAIN_EULA_DIALOG);
        } else {
            BlueToolsAndroid.requireAndroidVersion(Build.VERSION_CODES.HONEYCOMB);
            AcceptEULADialog dialog = new AcceptEULADialog();
            dialog.setCancelable(false);
            dialog.show(activity.getFragmentManager(), FOUNTAIN_EULA_DIALOG);    
        }
    }


    /**
     * @return DateTimeFormatter used to convert EULA timestamp to string
     */
    public static DateTimeFormatter getDateFormatter() {
        // ISO 8601 date-time with milliseconds and zone offset; whatever later reads the stored
        // acceptance time must parse with the same formatter.
        return ISODateTimeFormat.dateTime();
    }
    
    /**
     * Set only in onAttach; both button handlers call it and assume it is non-null.
     */
    EULADialogListener listener;
    
    protected void onAttach(Activity activity) {
        this.activity = activity;
        if (this.activity instanceof FragmentActivity) {
            fragAct = (FragmentActivity)this.activity;
            support = true;
        } 
        try {
            listener = (EULADialogListener)activity;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the activity, so a host missing the interface
            // fails at attach time rather than on a button press.
            throw new ClassCastException(activity.toString() + " must implement EULADialogListgener interface");
        }
    }
    
    protected Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Below Honeycomb, this forces the inverse (light) background on the older AlertDialog
        // theme.
        if (!BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            builder.setInverseBackgroundForced(true);
        }
        
        builder.setTitle(R.string.fountain_eula_accept_title);
        
        builder.setNegativeButton(R.string.fountain_eula_decline_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i(LOG_ID, "Rejecting EULA");
                listener.finish(); // reject is a programmatic exit  
            }
        });
        
        builder.setPositiveButton(R.string.fountain_eula_accept_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i(LOG_ID, "Accepting EULA");
                // The timestamp is stored under the pref_key_eula string resource; a present value
                // records acceptance and when it happened.
                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                prefs.putString(activity.getString(R.string.pref_key_eula), new DateTime().toString(getDateFormatter()));
                // commit writes synchronously, so the preference is on disk before accepted() runs
                // and any check it triggers already sees it.
                prefs.commit();
                listener.accepted();
            }
        });
        
        // Html.fromHtml lets the EULA string resource carry markup such as bold text or line
        // breaks.
        builder.setMessage(Html.fromHtml(activity.getString(R.string.fountain_eula_content)));
        return builder.create();
    }



}
