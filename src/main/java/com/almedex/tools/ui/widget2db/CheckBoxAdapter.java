/*
 * Binds a CheckBox to one boolean column of one database row. The constructor loads the stored
 * value into the box, and each user toggle is passed to the added listeners and then written back
 * through setValue.
 */
package com.almedex.tools.ui.widget2db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import java.util.ArrayList;

public class CheckBoxAdapter extends WidgetDBAdapter<Boolean> implements OnCheckedChangeListener {
	CheckBox cb;
	ArrayList<OnCheckedChangeListener> listeners;
	/**
	 * verify must run after cb is set, because updateStatus checks the box. The listener list and
	 * this adapter's listener come afterwards, so the check made while loading does not reach
	 * onCheckedChanged.
	 */
	public CheckBoxAdapter(Class<? extends SQLiteOpenHelper> helper, Context c, CheckBox cb, String table, String field, int rowid) {
		super(helper, c, table, field, rowid);
		this.cb = cb;
		verify();
		listeners = new ArrayList<OnCheckedChangeListener>();
		cb.setOnCheckedChangeListener(this);
	}
	public void addOnCheckedChangeListener(OnCheckedChangeListener listener) {
		listeners.add(listener);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (OnCheckedChangeListener listener: listeners) listener.onCheckedChanged(buttonView, isChecked);
		setValue(isChecked);
	}
	public void removeOnCheckedChangeListener(OnCheckedChangeListener listener) {
		listeners.remove(listener);
	}
	@Override
	public void setDBDefaultValue(boolean override) {
		// With override the column is forced to false; otherwise the box's current state is
		// stored.
		if (override) setValue(false);
		else setValue(cb.isChecked());
	}
	@Override
	protected void updateStatus(String val) {
		// A null column stays null and the box shows unchecked. Other text becomes true only when
		// Boolean.valueOf accepts it, so "TRUE" gives true and "1" gives false.
		setValue(val == null ? null:Boolean.valueOf(val));
		cb.setChecked(value == null ? false : value);
	}
}
