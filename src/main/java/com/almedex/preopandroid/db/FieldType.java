/*
 * Maps each field kind to the text stored in a fieldtype column; getType scans all constants and
 * returns null when no text matches exactly.
 */
package com.almedex.preopandroid.db;

public enum FieldType {
	NUMBER ("Number"),
	WNUMBER ("WholeNumber"),
	SELECT ("Select"),
	SELECTX ("XORSelect"),
	FRACTION ("Float");
	private String text = "";
	
	static public FieldType getType(String type) {
		FieldType[] types = FieldType.values();
		for(FieldType ft : types)
			if(ft.getText().equals(type))
				return ft;
		return null;
	}
	
	private FieldType(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
