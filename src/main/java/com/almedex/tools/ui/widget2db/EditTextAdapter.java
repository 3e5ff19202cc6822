/*
 * Keeps an EditText in step with one text column of one row. An edit that differs from the stored
 * value is checked by the optional Validator and written through setValue, either at once or after
 * typing has paused for the delay. Text that fails validation shows the validator's error on the
 * field and is not stored. Values loaded from the database replace the field text on the UI
 * thread, with the cursor kept where it still fits.
 */
package com.almedex.tools.ui.widget2db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

@SuppressWarnings({"WeakerAccess", "unused"})
public class EditTextAdapter extends WidgetDBAdapter<String> implements TextWatcher {

	public interface Validator {
		boolean isValid(String text);
		String  getError();
	}
	Handler h;
	EditText et;
	Validator validator;
	boolean useDelay = true;
	// Milliseconds that typing must pause before a change is committed.
	private final int updateDelay = 1500;
	// elapsedRealtime of the latest edit; each delayed runnable compares the clock against it.
	long lastPressed;

	public EditTextAdapter(Class<? extends SQLiteOpenHelper> helper, Context c, EditText et, String table, String field, int rowid) {
		super(helper, c, table, field, rowid);
		this.et = et;
		verify();
		et.addTextChangedListener(this);

	}

	boolean createdLooper = false;
	@Override
	public void afterTextChanged(final Editable s) {
		// Skips an empty field while nothing is stored, so clearing an empty box does not write ""
		// over a NULL column.
		if (value != null || !s.toString().equals("")) {
			if (h == null) {
				// Created on the first relevant edit, so it posts to the looper of the thread
				// delivering text events.
				h = new Handler();
			}
			if (!s.toString().equals(value)) {
				if (useDelay) {
					// Example: edits at 0 ms and 1000 ms post runnables that run at 1500 and 2500.
					// The first sees 1000+1500 > 1500 and does nothing, so only the second
					// commits.
					lastPressed = SystemClock.elapsedRealtime();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Only commit once no further edits arrived during the delay
							if (lastPressed+updateDelay <= SystemClock.elapsedRealtime()) {
								if (validator != null && !validator.isValid(s.toString())) {
									et.setError(validator.getError());
								}
								else setValue(s.toString());
							}
						}
					}, updateDelay);
				}
				else if (validator != null && !validator.isValid(s.toString())) {
					et.setError(validator.getError());
				}
				else setValue(s.toString());
			}
		}
	}
	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void finalize() {}

	public boolean getUseDelay() { return useDelay; }
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void setDBDefaultValue(boolean override) {
		// Writes "" when forced or when nothing is stored yet.
		if (override || value == null) setValue("");
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

	@Override
	protected void updateStatus(final String val) {
		// value is set before the text, so the afterTextChanged fired by setText finds matching
		// text and writes nothing back.
		setValue(val);
		et.post(new Runnable() {
			@Override
			public void run() {
				int start = et.getSelectionStart();
				et.setText(val);
				if (val != null) {
					// Clamps the old cursor; for example, a cursor at 8 with new text "abc" moves
					// to 3.
					if (start > val.length()) start = val.length();
					et.setSelection(start);
				}
			}
		});
	}

	public void useDelay(boolean useDelay) { this.useDelay = useDelay; }
}
