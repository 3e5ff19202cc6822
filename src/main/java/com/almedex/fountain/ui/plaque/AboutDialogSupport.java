/*
 * Support-library counterpart of the platform About fragment: it passes attach and dialog
 * creation, with its fragment arguments, to its own AboutDialogMaster, whose onAttach must run
 * first.
 */
package com.almedex.fountain.ui.plaque;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AboutDialogSupport extends DialogFragment {

	AboutDialogMaster master = new AboutDialogMaster();

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	master.onAttach(activity);
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return master.onCreateDialog(savedInstanceState, getArguments());
	}

}
