/*
 * Maps the buttons of a NoViewRadioGroup to strings and stores the string of the checked button in
 * one column of one row. buttonMap links each button id to its string. Loading looks the stored
 * string up and checks the matching button, while a user check is passed to the added listeners
 * and then writes the mapped string. setDecheckable adds tap handling so a second tap on the
 * checked button clears the group.
 */
package com.almedex.tools.ui.widget2db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.almedex.tools.ui.widgetutil.NoViewRadioGroup;
import com.almedex.tools.ui.widgetutil.NoViewRadioGroup.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class NoViewRadioGroupAdapter extends WidgetDBAdapter<String> implements OnCheckedChangeListener {
	NoViewRadioGroup radioGroup;
	HashMap<Integer, String> buttonMap;
	boolean autoVerify = false;
	boolean decheckable = false;
	boolean holdCheckChange = false;
	ArrayList<OnCheckedChangeListener> listeners;
	/**
	 * setRadioGroup must come before verify, because updateStatus reads buttonMap. At that point
	 * every mapped string is "", so a stored "" matches whichever button the map yields first.
	 */
	public NoViewRadioGroupAdapter(Class<? extends SQLiteOpenHelper> helper, Context c, NoViewRadioGroup rg, String table, String field, int rowid) {
		super(helper, c, table, field, rowid);
		setRadioGroup(rg);
		verify();
		listeners = new ArrayList<OnCheckedChangeListener>();
		radioGroup.addOnCheckedChangeListener(this);
	}
	public void addOnCheckedChangeListener(OnCheckedChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * With autoVerify on, the row is re-read, so a stored value equal to the new button's string
	 * checks it at once.
	 */
	public void addRadioButton(RadioButton rb, String value) {
		radioGroup.add(rb);
		buttonMap.put(rb.getId(), value);
		if (autoVerify) verify();
	}
	/**
	 * Linear search in HashMap order; returns the first id whose string equals val, or -1 when
	 * none does.
	 */
	public int getIdFromValue(String val) {
		for (int id:buttonMap.keySet()) {
			String v = buttonMap.get(id);
			if (v.equals(val)) { return id; }
		} return -1;
	}

	public NoViewRadioGroup getRadioGroup() {
		return radioGroup;
	}

	public String getValueFromId(int id) {
		return buttonMap.get(id);
	}
	public boolean isAutoVerify() { return autoVerify; }

	@Override
	public void onCheckedChanged(NoViewRadioGroup group, int checkedId) {
		// autoUpdate is false while verify or setValue push a value into the group, so checks made
		// by updateStatus are neither forwarded nor written back.
		if (autoUpdate) {
			for (OnCheckedChangeListener l:listeners) l.onCheckedChanged(group, checkedId);
			// An id missing from buttonMap gives null, which setValue stores as NULL.
			setValue(buttonMap.get(checkedId));
		}
	}
	public void removeOnCheckedChangeListener(OnCheckedChangeListener listener) {
		listeners.remove(listener);
	}
	/**
	 * Turning it on or off also re-reads the row at once.
	 */
	public void setAutoVerify(boolean autoVerify) { this.autoVerify = autoVerify; verify(); }

	/**
	 * Only changes buttons already mapped; an unknown id is not added and returns false.
	 */
	public boolean setButtonValue(int id, String val) {
		if (buttonMap.containsKey(id)) { buttonMap.put(id, val); return true; }
		return false;
	}

	@Override
	public void setDBDefaultValue(boolean override) {
		if (override || value == null) setValue("");
	}

	public void setDecheckable(boolean decheckable) {
		this.decheckable = decheckable;
		if (decheckable) {
			OnClickListener rcl = new OnClickListener() {
				@Override public void onClick(View v) {
					// Each checked-state change resets holdCheckChange, and the click that follows
					// sets it. A later click on the still-checked button then finds it set and
					// clears the group. This relies on the checked change firing before the click,
					// as Android's CompoundButton does. Only buttons present now get these
					// handlers.
					if (v.getId() == radioGroup.getCheckedRadioButtonId() && holdCheckChange) radioGroup.clearCheck();
					else holdCheckChange = true;
				}
			}; CompoundButton.OnCheckedChangeListener rccl = new CompoundButton.OnCheckedChangeListener(){
				@Override public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					holdCheckChange = false;
				}
			};
			for (int i:radioGroup.getButtonIds()) {
				RadioButton rb = radioGroup.get(i);
				radioGroup.addButtonCheckedChangedListner(rb, rccl);
				rb.setOnClickListener(rcl);
			}
		}
	}

	public void setRadioGroup(NoViewRadioGroup rg) {
		radioGroup = rg;
		// Rebuilding the map drops earlier strings, and each current button starts at "".
		buttonMap = new HashMap<Integer, String>();
		for (int i:rg.getButtonIds()) {
			RadioButton b = rg.get(i);
			buttonMap.put(b.getId(),"");
		}
	}

	@Override
	protected void updateStatus(String val) {
		setValue(val);
		// A null or unmatched val gives -1.
		radioGroup.check(getIdFromValue(val));
	}
}
