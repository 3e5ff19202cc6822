/*
 * Holds one set's options by id and also groups every option with a non-empty parent name under
 * that parent, keeping insertion order within each group. hasParents turns true once any parented
 * option is tracked, and DataFieldAdapter then draws grouped radio blocks instead of a single
 * radio group.
 */
package com.almedex.preopandroid.dynafields;

import java.util.ArrayList;
import java.util.HashMap;

public class OptionSet {
	int setID;
	HashMap<Integer, Option> options;
	HashMap<String, ArrayList<Option>> optionsByParent;
	boolean hasParents = false;
	
	public OptionSet(int setID) {
		this.setID = setID;
    	options = new HashMap<Integer, Option>();
    	optionsByParent = new HashMap<String, ArrayList<Option>>();
	}
	
	public OptionSet(int setID, HashMap<Integer, Option> options) {
		this.setID = setID;
		// A null map is replaced with an empty one before setOptions indexes it.
		if (options == null)
			options = new HashMap<Integer, Option>();
    	optionsByParent = new HashMap<String, ArrayList<Option>>();
		setOptions(options);
	}
	
	public void add(Option opt) {
		options.put(opt.getOptionID(), opt);
		addToParentTracker(opt);
	}
	
	public void addOption(int optID, String name, String parent) {
		// An existing option with this id is kept unchanged and the name and parent arguments are
		// not applied; it still passes through the parent tracker, which skips duplicates.
		Option opt = options.get(optID);
		if (opt == null) {
			opt = new Option(optID, name, parent);
			options.put(optID, opt);
		}
		
		if (opt.getParent() != null && !opt.getParent().equals(""))
			addToParentTracker(opt);
	}
	
	public Option getOption(int idx) {
		return options.get(idx);
	}
	
	public HashMap<Integer, Option> getOptions() {
		return options;
	}
	
	public HashMap<String, ArrayList<Option>> getOptionsByParent() {
		return optionsByParent;
	}
	
	public int getSetID() {
		return setID;
	}
	
	public int getSize() {
		return options.size();
	}
	
	public boolean hasParents() {
		return hasParents;
	}

	public void setHasParents(boolean hasParents) {
		this.hasParents = hasParents;
	}

	public void setOptions(HashMap<Integer, Option> options) {
		// Replaces the id map but keeps the existing groups in optionsByParent, adding the new
		// options to them.
		this.options = options;
		for (Integer key: options.keySet()) {
			addToParentTracker(options.get(key));
		}
	}
	
	public void setSetID(int setID) {
		this.setID = setID;
	}
	
	protected void addToParentTracker(Option opt) {
		if (opt.getParent() != null && !opt.getParent().equals("")) {
			ArrayList<Option> optList = optionsByParent.get(opt.getParent());
			if (optList == null) {
				optList = new ArrayList<Option>();
				optionsByParent.put(opt.getParent(), optList);
			}
			// Option does not override equals, so this checks object identity: the same object is
			// listed once, even if added twice.
			if (!optList.contains(opt))
				optList.add(opt);
			hasParents = true;
		}
	}

}
