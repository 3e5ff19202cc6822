/*
 * Shows a scrollable risk-details help dialog with a checkbox that sets whether help is shown,
 * saved as a boolean in the default shared preferences. The static getPreference reads the same
 * key, defaulting to true, so callers can check the setting without building the dialog. Each
 * checkbox change is committed at once, apart from the OK button, which only dismisses.
 */
package com.almedex.preopandroid.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.almedex.preopandroid.R;

public class RiskDetailHelpDialogFragment extends DialogFragment {

	public static final String TAG = "HELP_DIALOG";

	public static boolean getPreference(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.show_help_pref_key), true);
	}

	/**
	 * Value read when the dialog is built; it only seeds the checkbox's starting state and is not
	 * updated when the box changes.
	 */
	private boolean showHelp;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		ScrollView layout = (ScrollView) getActivity().getLayoutInflater()
				.inflate(R.layout.risk_details_dialog, null);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		this.showHelp = prefs.getBoolean(getString(R.string.show_help_pref_key), true);

		// Add the checkbox
		CheckBox cb = new CheckBox(getActivity());
		// Before Honeycomb the checkbox text is set to white explicitly; newer versions keep the
		// default text color.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			cb.setTextColor(getResources().getColor(android.R.color.white));
		cb.setText(R.string.risk_details_message_show);
		cb.setChecked(showHelp);

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				// Uses commit, so the new value is written synchronously before the listener
				// returns.
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				edit.putBoolean(getString(R.string.show_help_pref_key), isChecked);
				edit.commit();
			}
		});

		// The checkbox is created in code and appended to the risk_help_layout group inside the
		// inflated layout, below its existing content.
		ViewGroup helpLayout = (ViewGroup) layout.findViewById(R.id.risk_help_layout);
		helpLayout.addView(cb);

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(layout)
		// Add action buttons
		.setCancelable(true)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	public void show(FragmentManager manager) {
		super.show(manager, TAG);
	}
}
