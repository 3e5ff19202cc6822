/*
 * Support-library fragment that shows the feedback dialog, delegating to FeedbackDialogMaster.
 */
package com.almedex.fountain.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class FeedbackDialogSupportFragment extends DialogFragment {

    FeedbackDialogMaster master = new FeedbackDialogMaster();
    
    /**
     * Required public no-argument constructor so the fragment can be recreated by the system.
     */
    public FeedbackDialogSupportFragment() {
        
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.DialogFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        master.onAttach(activity);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return master.onCreateDialog(savedInstanceState);
    }

}
