package com.almedex.preopandroid;

import android.app.Activity;
import android.app.AlertDialog;

import com.almedex.preopandroid.dynafields.DataField;

public class AlertHelper {

	/**
	 * Shows the field's help under its name. Demographic fields store their help as a string
	 * resource id, which is resolved here; other help is shown as stored.
	 */
	public static void showFactorHelp(Activity activity, DataField df) {
		String help = df.getHelp();
		if (help != null && help.matches("\\d+"))
			help = activity.getString(Integer.parseInt(help));
		new AlertDialog.Builder(activity)
				.setTitle(df.getName())
				.setMessage(help)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
