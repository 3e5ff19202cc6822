/*
 * Support-library fragment that shows the deprecation dialog, giving its own arguments to
 * DeprecationDialogMaster.
 */
package com.almedex.fountain.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DeprecationDialogSupport extends DialogFragment{
    
    DeprecationDialogMaster master = new DeprecationDialogMaster();
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        master.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must hold the DeprecationException set by whoever created this fragment.
        return master.onCreateDialog(savedInstanceState, getArguments());
    }
}
