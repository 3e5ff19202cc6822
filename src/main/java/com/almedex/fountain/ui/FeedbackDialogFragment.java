/*
 * Framework-fragment host for the feedback dialog, used on activities that are not a
 * FragmentActivity. It forwards attachment and dialog creation to FeedbackDialogMaster.
 */
package com.almedex.fountain.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FeedbackDialogFragment extends DialogFragment { 
    
    FeedbackDialogMaster master = new FeedbackDialogMaster();
    
    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change.
     */
    public FeedbackDialogFragment() {
        
    }


    /* (non-Javadoc)
     * @see android.app.DialogFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        master.onAttach(activity);
    }

    /* (non-Javadoc)
     * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return master.onCreateDialog(savedInstanceState);
    } 

}
