/*
 * Support-library counterpart of AcceptEULADialog for FragmentActivity hosts. It passes attachment
 * and dialog creation to a shared AcceptEULADialogMaster.
 */
package com.almedex.fountain.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AcceptEULADialogSupport extends DialogFragment {
    AcceptEULADialogMaster master = new AcceptEULADialogMaster();
    
    /* (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The master needs the activity before onCreateDialog, which uses it for the builder,
        // strings and preferences.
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
