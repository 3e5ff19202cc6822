package com.almedex.preopandroid;

import com.almedex.preopandroid.db.DBConsts;

/**
 * The three field categories; each has its own field table, whose name also prefixes the category's
 * pt_data columns.
 */
public enum Category {
	DEMOGRAPHICS (DBConsts.TABLE_DEMOGRAPHICS, "Demographics"),
	MEDICAL (DBConsts.TABLE_MEDICAL, "Medical"),
	SURGICAL (DBConsts.TABLE_SURGERY, "Surgical");

	/**
	 * This name field shadows Enum.name(). toString gives the display text, not the constant name.
	 */
	private final String table, name;

	private Category(String table, String name) {
		this.table = table;
		this.name = name;
	}

	/**
	 * Maps the category text stored in the sections table (the category_* strings) back to its
	 * constant; unknown text gives null.
	 */
	public static Category getCategory(String name) {
		// Compares against the display name, case-sensitively; the constant names such as SURGICAL
		// never match.
		for (Category c : values())
			if (c.name.equals(name))
				return c;
		return null;
	}

	public String getTable() {
		return table;
	}

	@Override
	public String toString() {
		return name;
	}
}
