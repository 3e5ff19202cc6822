/*
 * Shows the EULA dialog on activities that use the framework fragment manager. It forwards
 * attachment and dialog creation to an AcceptEULADialogMaster, which holds the activity and
 * listener, so onAttach must reach the master before onCreateDialog.
 */
package com.almedex.fountain.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AcceptEULADialog extends DialogFragment {

    AcceptEULADialogMaster master = new AcceptEULADialogMaster();

    /* (non-Javadoc)
     * @see android.app.DialogFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs after super so the master has its activity and listener before onCreateDialog
        // builds the dialog from them.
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
