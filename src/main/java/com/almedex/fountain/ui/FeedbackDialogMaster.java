/*
 * Builds a feedback dialog holding one tab per FeedbackType and sends the current tab's message
 * and email through FountainRPCManager when Submit is pressed. createAndShow chooses the support
 * or framework fragment, and each fragment forwards onAttach and onCreateDialog here. onAttach
 * must come first because it stores the activity and requires it to implement FeedbackCallback.
 * onCreateDialog builds the RPC manager and the TabHost, which the Submit handler later reads.
 */
package com.almedex.fountain.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.almedex.fountain.FountainIdentManager;
import com.almedex.fountain.R;
import com.almedex.fountain.acra.FountainRPCManager;
import com.almedex.fountain.shared.DeprecationException;
import com.almedex.fountain.shared.FeedbackType;
import com.almedex.tools.util.BlueToolsAndroid;

public class FeedbackDialogMaster {

    Activity activity;
    FragmentActivity fragAct;
    boolean support = false;
    
    public  interface FeedbackCallback {
        public void showDeprecationMessage(DeprecationException de);
    }


    FeedbackCallback callback;
    /**
     * Unlike the EULA dialog, this one stays cancelable by default.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void createAndShow(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FeedbackDialogSupportFragment dialog = new FeedbackDialogSupportFragment();
            dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), "FOUNTAIN_FEEDBACK_DIALOG");
        } else {
            BlueToolsAndroid.requireAndroidVersion(Build.VERSION_CODES.HONEYCOMB);
            FeedbackDialogFragment dialog = new FeedbackDialogFragment();
            dialog.show(activity.getFragmentManager(), "FOUNTAIN_FEEDBACK_DIALOG");    
        }
    }

    FountainRPCManager rpcManager;
    /**
     * Kept as a field so the Submit handler can read the current tab tag and view.
     */
    TabHost host;
    
    protected void onAttach(Activity activity) {
        this.activity = activity;
        if (this.activity instanceof FragmentActivity) {
            fragAct = (FragmentActivity)this.activity;
            support = true;
        } 
        try {
            callback = (FeedbackCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FeedbackCallback interface");
        }
    }
    protected Dialog onCreateDialog(Bundle savedInstanceState) {
        // FountainIdentManager returns a string resource id for the service URL, which is resolved
        // here.
        int serviceUrlIdent = FountainIdentManager.getServiceURL(activity);
        rpcManager = new FountainRPCManager(
                activity.getString(serviceUrlIdent), activity.getString(R.string.fountain_feedback_service), activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            builder.setInverseBackgroundForced(true);
        }
        
        LayoutInflater inflater = activity.getLayoutInflater();
        host = (TabHost)inflater.inflate(R.layout.fountain_feedback_dialog, null);
        // An inflated TabHost must be set up before tabs can be added to it.
        host.setup();
        
        FountainTabContentFactory factory = new FountainTabContentFactory(inflater);
        // Each tab's tag is the enum name, which lets FeedbackType.valueOf at Submit time recover
        // the type.
        for (FeedbackType type : FeedbackType.values()) {
            factory.setupTab(type.toString(), host);
        }
        
        builder.setPositiveButton(R.string.fountain_submit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String message;
                    String email;
                    
                    FeedbackType type = FeedbackType.valueOf(host.getCurrentTabTag());
                    View view = host.getCurrentView();
                    // Each type has its own layout, so its summary and email fields have different
                    // view ids.
                    switch (type) {
                    case BUG:
                        message = ((TextView)view.findViewById(R.id.fountain_bug_summary_field)).getText().toString();
                        email = ((TextView)view.findViewById(R.id.fountain_bug_email)).getText().toString();
                        break;
                    case COMMENT:
                        message = ((TextView)view.findViewById(R.id.fountain_comment_summary_field)).getText().toString();
                        email = ((TextView)view.findViewById(R.id.fountain_comment_email)).getText().toString();
                        break;
                    case REQUEST:
                        message = ((TextView)view.findViewById(R.id.fountain_request_summary_field)).getText().toString();
                        email = ((TextView)view.findViewById(R.id.fountain_request_email)).getText().toString();
                        break;

                    default:
                        throw new RuntimeException("Unhandled type: " + host.getCurrentTabTag());
                    }

                    rpcManager.sendFeedback(type, message, email, true);
                } finally {
                    // The dialog is dismissed even if reading the fields or sending throws; the
                    // exception still propagates.
                    dialog.dismiss();
                }
            }
        });
        builder.setView(host);
        return builder.create();
    }
}
