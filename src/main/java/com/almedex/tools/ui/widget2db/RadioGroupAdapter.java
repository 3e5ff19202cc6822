/*
 * Maps the RadioButton children of an Android RadioGroup to strings and keeps the string of the
 * checked child in one column of one row. buttonMap holds id-to-string pairs. Loading checks the
 * child whose string matches the column, and a user check is passed to the added listeners and
 * then written through setValue. setDecheckable makes a repeat tap on the checked child clear the
 * group.
 */
package com.almedex.tools.ui.widget2db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioGroupAdapter extends WidgetDBAdapter<String> implements OnCheckedChangeListener {
	RadioGroup radioGroup;
	HashMap<Integer, String> buttonMap;
	boolean autoVerify = false;
	boolean decheckable = false;
	private boolean holdCheckChange = false;
	ArrayList<OnCheckedChangeListener> listeners;
	/**
	 * buttonMap must exist before verify calls updateStatus. setOnCheckedChangeListener replaces
	 * any listener already on the group, so extra listeners go through addOnCheckedChangeListener.
	 */
	public RadioGroupAdapter(Class<? extends SQLiteOpenHelper> helper, Context c, RadioGroup rg, String table, String field, int rowid) {
		super(helper, c, table, field, rowid);
		setRadioGroup(rg);
		verify();
		listeners = new ArrayList<OnCheckedChangeListener>();
		radioGroup.setOnCheckedChangeListener(this);
	}
	public void addOnCheckedChangeListener(OnCheckedChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * index is the child position in the group. With autoVerify on, the row is re-read so a
	 * matching stored value checks the new button.
	 */
	public void addRadioButton(RadioButton rb, int index, String value) {
		radioGroup.addView(rb, index);
		buttonMap.put(rb.getId(), value);
		if (autoVerify) verify();
	}
	/**
	 * Returns -1 when no string matches; RadioGroup.check(-1) clears the selection.
	 */
	public int getIdFromValue(String val) {
		for (int id:buttonMap.keySet()) {
			String v = buttonMap.get(id);
			if (v.equals(val)) { return id; }
		} return -1;
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public String getValueFromId(int id) {
		return buttonMap.get(id);
	}
	public boolean isAutoVerify() { return autoVerify; }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checks made by updateStatus run with autoUpdate false and are ignored here.
		if (autoUpdate) {
			for (OnCheckedChangeListener l:listeners) l.onCheckedChanged(group, checkedId);
			// After clearCheck the id is -1, which is not mapped, so NULL is stored.
			setValue(buttonMap.get(checkedId));
		}
	}
	public void removeOnCheckedChangeListener(OnCheckedChangeListener listener) {
		listeners.remove(listener);
	}
	public void setAutoVerify(boolean autoVerify) { this.autoVerify = autoVerify; verify(); }

	/**
	 * Returns false and adds nothing when the id is not already mapped.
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
					// holdCheckChange is false right after a check change and set by the click
					// that follows. Example: the first tap on B checks it and sets the flag; a
					// second tap on B finds it set and clears the group.
					if (v.getId() == radioGroup.getCheckedRadioButtonId() && holdCheckChange) radioGroup.clearCheck();
					else holdCheckChange = true;
				}
			}; CompoundButton.OnCheckedChangeListener rccl = new CompoundButton.OnCheckedChangeListener(){
				@Override public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					holdCheckChange = false;
				}
			};
			// Every child is cast to RadioButton, so the group must hold only RadioButtons;
			// children added later get no handlers.
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				RadioButton rb = (RadioButton)radioGroup.getChildAt(i);
				rb.setOnCheckedChangeListener(rccl);
				rb.setOnClickListener(rcl);
			}
		}
	}

	public void setRadioGroup(RadioGroup radioGroup) {
		this.radioGroup = radioGroup;
		buttonMap = new HashMap<Integer, String>();
		// Every existing child starts mapped to "" until setButtonValue gives it a string.
		for (int x = 0; x < radioGroup.getChildCount(); x++) {
			RadioButton b = (RadioButton)radioGroup.getChildAt(x);
			buttonMap.put(b.getId(),"");
		}
	}

	@Override
	protected void updateStatus(String val) {
		setValue(val);
		// A null or unmatched val gives -1, leaving no button checked.
		radioGroup.check(getIdFromValue(val));
	}
}
