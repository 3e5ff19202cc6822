/*
 * Shows a date picker in a dialog with shortcut buttons for today and tomorrow, and reports the
 * chosen date to a DatePicker.OnDateChangedListener. The initial date comes from newInstance or,
 * after recreation, from the picker's saved year, month and day, and it is applied only when all
 * three are set. The negative button reports that no date was chosen: through noDateSelected()
 * when the listener implements QDPOnDateChangedListener, otherwise as onDateChanged with -1 for
 * year, month and day.
 */
package com.almedex.tools.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.almedex.tools.R;

import java.util.Calendar;
import java.util.Date;

public class QuickDatePickerDialog extends DialogFragment {
	DatePicker dp;
	View mainView;

	/**
	 * -1 marks a part as unset; month is zero-based, as in Calendar and DatePicker.
	 */
	int year = -1, month = -1, day = -1;
	private DatePicker.OnDateChangedListener listener = null;

	public static QuickDatePickerDialog newInstance(DatePicker.OnDateChangedListener listener, Date date) {
		QuickDatePickerDialog dpDialog = new QuickDatePickerDialog();
		dpDialog.init(listener);

		// A null date leaves all three at -1, so the picker keeps its own default date.
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			dpDialog.year = cal.get(Calendar.YEAR);
			dpDialog.month = cal.get(Calendar.MONTH);
			dpDialog.day = cal.get(Calendar.DAY_OF_MONTH);
		}

		return dpDialog;
	}

	/**
	 * month is zero-based, e.g. 0 for January, as updateDate expects.
	 */
	public static QuickDatePickerDialog newInstance(DatePicker.OnDateChangedListener listener, int year, int month, int day) {
		QuickDatePickerDialog dpDialog = new QuickDatePickerDialog();
		dpDialog.init(listener);
		dpDialog.year = year;
		dpDialog.month = month;
		dpDialog.day = day;

		return dpDialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment the system recreates has no listener; a host activity that listens takes its
		// place.
		if (listener == null && activity instanceof DatePicker.OnDateChangedListener)
			listener = (DatePicker.OnDateChangedListener) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves what the picker shows, so a date changed after newInstance survives recreation; dp
		// must already exist, so onCreateDialog has to have run.
		outState.putIntArray("date", new int[] { dp.getYear(), dp.getMonth(), dp.getDayOfMonth() });
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A recreated fragment shows the date its picker showed before.
		if (savedInstanceState != null) {
			int[] date = savedInstanceState.getIntArray("date");
			year = date[0];
			month = date[1];
			day = date[2];
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mainView = inflater.inflate(R.layout.dialog_quick_date, null);
		dp = (DatePicker) mainView.findViewById(R.id.datePicker1);

		Button todayButton = (Button) mainView.findViewById(R.id.dp_today);
		todayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTodayClick(v);
			}
		});

		Button tomorrowButton = (Button) mainView.findViewById(R.id.dp_tomorrow);
		tomorrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTomorrowClick(v);
			}
		});

		builder.setView(mainView);

		builder.setPositiveButton(R.string.date_set, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The picker's month is zero-based, so March arrives as 2.
				listener.onDateChanged(dp, dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
				dismiss();
			}
		});

		builder.setNegativeButton(R.string.date_picker_no_date, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener instanceof QDPOnDateChangedListener) {
					((QDPOnDateChangedListener) listener).noDateSelected();
				} else {
					listener.onDateChanged(dp, -1, -1, -1);
				}
			}
		});

		if (year != -1 && month != -1 && day != -1) {
			dp.updateDate(year, month, day);
		}

		return builder.create();
	}

	public void onTodayClick(View view) {
		Calendar cal = Calendar.getInstance();
		dp.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	public void onTomorrowClick(View view) {
		Calendar cal = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls month and year over, so 31 December gives 1 January of the
		// next year.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		dp.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	private void init(DatePicker.OnDateChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * A listener implementing this gets its own call for "no date" instead of onDateChanged with
	 * -1 values.
	 */
	public interface QDPOnDateChangedListener extends DatePicker.OnDateChangedListener {
		/**
		 * Called when no date was selected.
		 */
		public void noDateSelected();
	}
}
