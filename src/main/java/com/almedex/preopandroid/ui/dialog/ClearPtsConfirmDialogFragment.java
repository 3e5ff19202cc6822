/*
 * Asks the user to confirm wiping every stored patient record through a cancelable alert dialog.
 * The host activity is captured as a ClearPtsHandler when the fragment attaches, so both buttons
 * rely on onAttach having run first. Confirming clears the patient table and then calls emptied so
 * the host can refresh its list.
 */
package com.almedex.preopandroid.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.almedex.preopandroid.PreOpAnalytics;
import com.almedex.preopandroid.R;
import com.almedex.preopandroid.db.PreOpDBHelper;

public class ClearPtsConfirmDialogFragment extends DialogFragment {

	public static final String TAG = "CLS_PT_CONFIRM_DIALOG";
	public interface ClearPtsHandler {
		//Interface implemented by parent activity. Allows us to notify parents that.
		//Dialog has completed.
		public abstract void emptied();
		public abstract int getPtCount();
	}

	ClearPtsHandler handler;

	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			handler = (ClearPtsHandler) activity;
		} catch (ClassCastException e) {
			// Fails as soon as the fragment attaches, instead of later when a button press needs
			// the handler.
			throw new RuntimeException("Parent activity must implement ClearPtsHandler interface");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getResources().getString(R.string.clear_pts_title))
		       .setCancelable(true)
		       .setPositiveButton(R.string.clear_pts_ack, new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	    // Both buttons report the choice and the current count to analytics; here
		        	    // the count is read before the table is cleared, so it reflects the
		        	    // records being deleted.
		        	    PreOpAnalytics.clearDB(true, handler.getPtCount());
		    			// If user really wants to, delete database!
		    			PreOpDBHelper helper = PreOpDBHelper.getInstance(getActivity());
		    			helper.clearPtDataTable();
		    			// Runs only after the table is cleared, so the host rebuilds its view
		    			// against an empty table.
		    			handler.emptied();
		           }
		       })
		       .setNegativeButton(R.string.clear_pts_neg, new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	    PreOpAnalytics.clearDB(false, handler.getPtCount());
		                dialog.cancel();
		           }
		       });
		return builder.create();
	}
	
	public void show(FragmentManager manager) {
		super.show(manager, TAG);
	}
}
