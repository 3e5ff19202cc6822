/*
 * Platform DialogFragment that hands attach and dialog creation, with its fragment arguments, to
 * its own AboutDialogMaster.
 */
package com.almedex.fountain.ui.plaque;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AboutDialog extends DialogFragment {

	AboutDialogMaster master = new AboutDialogMaster();
	
	public AboutDialog() {}
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The master keeps this activity and reads it in onCreateDialog, so this call must come
    	// first.
    	master.onAttach(activity);
    }
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		return master.onCreateDialog(savedInstanceState, getArguments());
    }
}
