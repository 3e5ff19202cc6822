/*
 * One choice in an OptionSet: a numeric id, a display name, and the parent name used to group
 * options, with plain accessors.
 */
package com.almedex.preopandroid.dynafields;

public class Option {
	int optionID;
	String name, parent;
	
	public Option(int optionID, String name, String parent) {
		this.optionID = optionID;
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public int getOptionID() {
		return optionID;
	}

	public String getParent() {
		return parent;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOptionID(int optionID) {
		this.optionID = optionID;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
