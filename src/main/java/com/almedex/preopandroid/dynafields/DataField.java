/*
 * Holds one dynamic form field: its numeric id, display name, owning section, field type, option
 * set for choice fields and help text. Equality ignores the id and compares the name plus the
 * parent section's name and category. toString returns the name, so a field displays as its label.
 */
package com.almedex.preopandroid.dynafields;

import com.almedex.preopandroid.db.FieldType;

public class DataField {
	int fieldID;
	String name;
	Section parent;
	FieldType type;
	OptionSet optionSet;
	String help;
	
	public DataField (int fieldID, String name, Section parent, FieldType type,
			OptionSet optionSet, String help) {
		this.fieldID = fieldID;
		this.name = name;
		this.parent = parent;
		this.type = type;
		this.optionSet = optionSet;
		this.help = help;
	}
	
	
	@Override
	public boolean equals(Object o) {
		try {
			// A ClassCastException from another type, or a NullPointerException from a null
			// argument, name, section or category, is caught and yields false.
			DataField df = (DataField) o;
			return (getName().equals(df.getName()) &&
					getParent().getSection().equals(df.getParent().getSection()) &&
					getParent().getCat().equals(df.getParent().getCat())
					);
		} catch (Exception e) {
			return false;
		}
	}

	public int getFieldID() {
		return fieldID;
	}


	public String getHelp() {
		return help;
	}


	public String getName() {
		return name;
	}


	public OptionSet getOptionSet() {
		return optionSet;
	}


	public Section getParent() {
		return parent;
	}


	public FieldType getType() {
		return type;
	}


	public void setFieldID(int fieldID) {
		this.fieldID = fieldID;
	}


	public void setHelp(String help) {
		this.help = help;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setOptionSet(OptionSet optionSet) {
		this.optionSet = optionSet;
	}


	public void setParent(Section parent) {
		this.parent = parent;
	}


	public void setType(FieldType type) {
		this.type = type;
	}


	@Override
	public String toString() {
		return getName();
	}

}
