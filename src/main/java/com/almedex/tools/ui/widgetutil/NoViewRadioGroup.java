/*
 * Makes RadioButtons that share no parent view act as one radio group, tracking the checked button
 * by view id. Buttons join through add, which makes this object their check listener. A user check
 * goes through onCheckedChanged: the old button is unchecked, the new one checked, group listeners
 * are told, then that button's own listeners. The altering flag drops the callbacks that these
 * setChecked calls trigger.
 */
package com.almedex.tools.ui.widgetutil;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/*
 * For times where you wannna pretend but you just don't have a full group
 * 
 */

public class NoViewRadioGroup  implements CompoundButton.OnCheckedChangeListener {
	// radio button things
	int currentChecked = -1; 
	/**
	 * True while the group changes button states itself, so the callbacks this raises do not
	 * re-enter.
	 */
	boolean altering = false;
	
	/**
	 * Keyed by view id; adding a second button with the same id replaces the first.
	 */
	HashMap<Integer, RadioButton> buttons = new HashMap<Integer, RadioButton>();
	HashMap<Integer, ArrayList<CompoundButton.OnCheckedChangeListener>> buttonCheckListeners = 
			new HashMap<Integer, ArrayList<CompoundButton.OnCheckedChangeListener>>();
	
	ArrayList<OnCheckedChangeListener> listeners = new ArrayList<OnCheckedChangeListener>();
	
	public void add(RadioButton rb){
		rb.setOnCheckedChangeListener(this);
		buttons.put(rb.getId(), rb);
	}
	
	public void addButtonCheckedChangedListner(RadioButton rb, CompoundButton.OnCheckedChangeListener occl){
		ArrayList<CompoundButton.OnCheckedChangeListener> list = buttonCheckListeners.get(rb.getId());
		if (list == null){
			list = new ArrayList<CompoundButton.OnCheckedChangeListener>();
			buttonCheckListeners.put(rb.getId(), list);
		}
		list.add(occl);
	}
	
	public void addOnCheckedChangeListener(OnCheckedChangeListener listener){
		listeners.add(listener);
	}

	/**
	 * Per-button listeners are not called on this programmatic path, only in onCheckedChanged.
	 */
	public void check(int id) {
		altering = true;
		setChecked(id);
		notifyListeners();
		altering = false;
	}
	
	public void clearCheck() {
		check(-1);
	}
	
	public RadioButton get(int id){
		return buttons.get(id);
	}
	
	public Set<Integer> getButtonIds(){
		return buttons.keySet();
	}
	
	public int getCheckedRadioButtonId(){
		return currentChecked;
	}
	
	public int getChildCount(){
		return buttons.size();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!altering){
			altering = true;
			setChecked(buttonView.getId());
			notifyListeners();
			altering = false;
			
			ArrayList<CompoundButton.OnCheckedChangeListener> list = buttonCheckListeners.get(buttonView.getId());
			if (list != null){
				for(CompoundButton.OnCheckedChangeListener occl : list){
					occl.onCheckedChanged(buttonView, isChecked);
				}
			}
		}
	}
	
	public void removeOnCheckedChangeListener(OnCheckedChangeListener listener){
		listeners.remove(listener);
	}
	
	protected void notifyListeners(){
		for(OnCheckedChangeListener listener : listeners){
			listener.onCheckedChanged(this, currentChecked);
		}
	}
	
	protected void setChecked(int id){
		// Ids of zero or less mean no selection, so check(-1) from clearCheck only unchecks and
		// leaves currentChecked at -1.
		if (currentChecked > 0){
			buttons.get(currentChecked).setChecked(false);
			currentChecked = -1;
		}
		
		if (id > 0){
			buttons.get(id).setChecked(true);
			currentChecked = id;
		}
	} 
	
	public static interface OnCheckedChangeListener{
		public void onCheckedChanged(NoViewRadioGroup rg, int checkedId);
	}

}
