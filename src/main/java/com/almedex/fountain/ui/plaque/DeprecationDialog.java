/*
 * Platform DialogFragment shell for the deprecation dialog: attach and dialog creation, with the
 * fragment's arguments, are handed to a DeprecationDialogMaster in the order the framework calls
 * them.
 */
package com.almedex.fountain.ui.plaque;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;

import com.almedex.fountain.ui.DeprecationDialogMaster;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DeprecationDialog extends DialogFragment {

	DeprecationDialogMaster master = new DeprecationDialogMaster();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		master.onAttach(activity);
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return master.onCreateDialog(savedInstanceState, getArguments());
	}

}
