/*
 * Pops up a dialog titled with a data field's name, showing its help text.
 */
package com.almedex.preopandroid;

import android.app.Activity;
import android.app.AlertDialog;

import com.almedex.preopandroid.dynafields.DataField;

public class AlertHelper {

	/**
	 * Shows the field's help under its name.
	 */
	public static void showFactorHelp(Activity activity, DataField df) {
		// The OK button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(df.getName())
				.setMessage(df.getHelp())
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
