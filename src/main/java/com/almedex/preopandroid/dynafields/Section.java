/*
 * Describes a form section: its id, name, parent name, category and whether it is required.
 * Sections sort by ascending id, since compareTo subtracts the ids: id 2 comes before id 5 because
 * 2 - 5 is negative. They print as name and parent joined by a dash, as in "A-B".
 */
package com.almedex.preopandroid.dynafields;

import com.almedex.preopandroid.Category;

public class Section implements Comparable<Section> {

	int secID;
	String section, parent;
	Category cat;
	boolean required;
	
	public Section(int secID, String section, String parent, Category cat, boolean required) {
		this.secID = secID;
		this.section = section;
		this.parent = parent;
		this.cat = cat;
		this.required = required;
	}

	@Override
	public int compareTo(Section another) {
		return getSecID() - another.getSecID();
	}

	public Category getCat() {
		return cat;
	}

	public String getParent() {
		return parent;
	}

	public int getSecID() {
		return secID;
	}

	public String getSection() {
		return section;
	}

	public boolean isRequired() {
		return required;
	}

	public void setCat(Category cat) {
		this.cat = cat;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setSecID(int secID) {
		this.secID = secID;
	}

	public void setSection(String section) {
		this.section = section;
	}
	
	@Override
	public String toString() {
		return section + "-" + parent;
	}
}
