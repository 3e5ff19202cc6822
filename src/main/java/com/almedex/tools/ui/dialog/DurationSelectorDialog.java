/*
 * Collects a duration as weeks, days, hours, minutes and seconds in five text fields and reports
 * it to a listener as a total count of seconds. Each edit in a field restarts that field's timer.
 * 2000 ms after the last edit, the value is stored in the matching int, and normalize() folds the
 * five ints through a Joda-Time Period into standard units and rewrites every field. The
 * normalizing flag is raised around each rewrite so the text and focus watchers ignore the changes
 * normalize() itself causes. When a field loses focus, its value is applied at once instead of
 * waiting for its timer.
 */
package com.almedex.tools.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.almedex.tools.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.Period;

/**
 * DialogFragment for obtaining durations of time via several textfields.
 */
public class DurationSelectorDialog extends DialogFragment {
	/**
	 * Receives the result of both buttons; set by newInstance or, when that left it null, by
	 * onAttach.
	 */
	DurationDialogListener listener;

	View mainView;

	/**
	 * True while normalize() rewrites the fields, so afterTextChanged and onFocusChange don't take
	 * those writes for user input.
	 */
	boolean normalizing = false;

	/**
	 * Working values in each field's unit; normalize() carries overflow upward, so 90 seconds
	 * become 1 minute 30 seconds.
	 */
	int seconds = 0, minutes = 0, hours = 0, days = 0, weeks = 0;
	EditText secondsField, minutesField, hoursField, daysField, weeksField;
	/**
	 * Title string resource; 0, the default, leaves the dialog untitled.
	 */
	int titleRes;

	/** One per field; their pending timers are cancelled when the dialog closes. */
	List<FieldWatcher> watchers = new ArrayList<FieldWatcher>();

	public static DurationSelectorDialog newInstance(DurationDialogListener listener) {
		DurationSelectorDialog dialog = new DurationSelectorDialog();
		dialog.listener = listener;
		return dialog;
	}

	/**
	 * Only the second to week parts of the period are read; any months or years in it are dropped.
	 */
	public static DurationSelectorDialog newInstance(DurationDialogListener listener, Period period, int promptRes) {
		DurationSelectorDialog dialog = new DurationSelectorDialog();
		dialog.listener = listener;
		dialog.seconds = period.getSeconds();
		dialog.minutes = period.getMinutes();
		dialog.hours = period.getHours();
		dialog.days = period.getDays();
		dialog.weeks = period.getWeeks();
		dialog.titleRes = promptRes;
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment the system recreates has no listener; a host activity that listens takes its
		// place.
		if (listener == null && activity instanceof DurationDialogListener)
			listener = (DurationDialogListener) activity;
	}

	/**
	 * Stores val in the int matching type, then normalizes with the flag raised so the field
	 * rewrites don't schedule new timers.
	 */
	protected void assignAndNormalize(TimeType type, int val) {
		Log.i("NOR", "Path AAN: " + type + " normalize: " + normalizing);

		switch (type) {
			case SECONDS:
				this.seconds = val;
				break;
			case MINUTES:
				this.minutes = val;
				break;
			case HOURS:
				this.hours = val;
				break;
			case DAYS:
				this.days = val;
				break;
			case WEEKS:
				this.weeks = val;
				break;
		}

		normalizing = true;
		normalize();
		normalizing = false;
	}

	/**
	 * Empty or null text counts as 0; text Integer.parseInt cannot read throws
	 * NumberFormatException.
	 */
	protected int getNSVal(Editable s) {
		return (s == null || s.toString().equals("")) ?
				0 : Integer.parseInt(s.toString());
	}

	/**
	 * normalizedStandard() carries each unit into the next, e.g. 75 minutes become 1 hour 15
	 * minutes and 10 days become 1 week 3 days, and the results are copied back before the fields
	 * are refreshed.
	 */
	protected void normalize() {
		Period period = new Period().
				withSeconds(this.seconds).
				withMinutes(this.minutes).
				withHours(this.hours).
				withDays(this.days).
				withWeeks(this.weeks).
				normalizedStandard();

		this.seconds = period.getSeconds();
		this.minutes = period.getMinutes();
		this.hours = period.getHours();
		this.days = period.getDays();
		this.weeks = period.getWeeks();

		// Field updates run on the UI thread, at once when called there, as the timers' updates
		// are. getActivity() must be non-null, so the fragment has to be attached.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				secondsField.setText(noZero(seconds));
				minutesField.setText(noZero(minutes));
				hoursField.setText(noZero(hours));
				daysField.setText(noZero(days));
				weeksField.setText(noZero(weeks));
			}
		});
	}

	/**
	 * Zero is shown as an empty field, which getNSVal reads back as 0.
	 */
	protected String noZero(int val) {
		return val == 0 ? "" : "" + val;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mainView = inflater.inflate(R.layout.duration_selector_dialog, null);

		secondsField = (EditText) mainView.findViewById(R.id.duration_seconds);
		secondsField.setOnFocusChangeListener(new FieldFocusWatcher());
		// Each FieldWatcher adds itself to watchers in its constructor, which is how onDismiss
		// reaches its timer.
		secondsField.addTextChangedListener(new FieldWatcher(TimeType.SECONDS));

		minutesField = (EditText) mainView.findViewById(R.id.duration_minutes);
		minutesField.setOnFocusChangeListener(new FieldFocusWatcher());
		minutesField.addTextChangedListener(new FieldWatcher(TimeType.MINUTES));

		hoursField = (EditText) mainView.findViewById(R.id.duration_hours);
		hoursField.setOnFocusChangeListener(new FieldFocusWatcher());
		hoursField.addTextChangedListener(new FieldWatcher(TimeType.HOURS));

		daysField = (EditText) mainView.findViewById(R.id.duration_days);
		daysField.setOnFocusChangeListener(new FieldFocusWatcher());
		daysField.addTextChangedListener(new FieldWatcher(TimeType.DAYS));

		weeksField = (EditText) mainView.findViewById(R.id.duration_weeks);
		weeksField.setOnFocusChangeListener(new FieldFocusWatcher());
		weeksField.addTextChangedListener(new FieldWatcher(TimeType.WEEKS));

		if (titleRes > 0) {
			builder.setTitle(titleRes);
		}

		builder.setView(mainView);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// What the fields show, also a value typed less than the timers' delay ago.
				Period period = new Period().
						withSeconds(getNSVal(secondsField.getText())).
						withMinutes(getNSVal(minutesField.getText())).
						withHours(getNSVal(hoursField.getText())).
						withDays(getNSVal(daysField.getText())).
						withWeeks(getNSVal(weeksField.getText()));

				// Totals the field contents, not the normalized ints; 1 minute and 5 seconds give
				// 65.
				DurationSelectorDialog.this.listener.durationSelected(
						period.toStandardSeconds().getSeconds());
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel reports a duration of 0, the same as OK with all fields empty.
				DurationSelectorDialog.this.listener.durationSelected(0);
			}
		});

		// Fills the fields from the initial values before the dialog is shown. The listeners are
		// already attached, so the flag is raised as the watchers check it.
		normalizing = true;
		normalize();
		normalizing = false;
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Stops pending timers so no delayed assignAndNormalize runs after the dialog has gone.
		for (FieldWatcher watcher : watchers) {
			if (watcher.timer != null) {
				watcher.timer.cancel();
			}
		}
	}

	enum TimeType {
		SECONDS, MINUTES, HOURS, DAYS, WEEKS
	}

	public interface DurationDialogListener {
		/**
		 * Called when a duration has been selected.
		 *
		 * @param duration the total number of seconds for the duration
		 */
		public void durationSelected(int duration);
	}


	/**
	 * Applies a field's value at once when it loses focus; the view is matched to its field by
	 * identity, and any view other than the first four counts as weeks.
	 */
	class FieldFocusWatcher implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Log.i("NOR", "Path FC");
			if (!hasFocus && !normalizing) {
				TimeType type;
				if (v == secondsField) type = TimeType.SECONDS;
				else if (v == minutesField) type = TimeType.MINUTES;
				else if (v == hoursField) type = TimeType.HOURS;
				else if (v == daysField) type = TimeType.DAYS;
				else type = TimeType.WEEKS;

				Log.i("NOR", "Path FC: " + type);

				assignAndNormalize(type, getNSVal(((EditText) v).getText()));
			}
		}
	}

	/**
	 * Debounces typing in one field: each change cancels the field's earlier timer and starts a
	 * new one holding the value just parsed, so only the last edit within 2000 ms is applied.
	 */
	class FieldWatcher implements TextWatcher {
		NormalizingTimer timer;
		TimeType type;

		public FieldWatcher(TimeType type) {
			this.type = type;
			watchers.add(this);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("NOR", "Path ATC: " + type);
			// Skipping the writes made by normalize() keeps each rewrite from scheduling five more
			// timers.
			if (normalizing) {
				Log.i("NOR", "Path ATC ret");
				return;
			} else {
				int val = getNSVal(s);
				if (timer != null) {
					timer.cancel();
				}

				timer = new NormalizingTimer(this.type, val);
				timer.schedule();
				Log.i("NOR", "Path ATC Schedule");
			}
		}
	}

	/**
	 * Each edit gets its own java.util.Timer, whose task runs on a background thread; cancelling
	 * it drops the pending task.
	 */
	class NormalizingTimer extends Timer {
		TimeType type;
		int val;

		public NormalizingTimer(TimeType type, int val) {
			this.type = type;
			this.val = val;
		}


		/**
		 * Applies the value 2000 ms later on the UI thread, where the normalizing flag covers the
		 * rewrite of the fields.
		 */
		public void schedule() {
			this.schedule(new TimerTask() {
				@Override
				public void run() {
					// Views may only be touched on the UI thread, so the work is posted there
					// rather than run on the timer thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							assignAndNormalize(type, val);
						}
					});
				}
			}, 2000);
		}
	}
}
