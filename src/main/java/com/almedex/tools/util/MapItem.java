package com.almedex.tools.util;

/**
 * A key and its display value, as BlueTools lists them.
 */
public class MapItem {
	/**
	 * Both fields are final and package-private, set once and read only within the package.
	 */
	final String key, value;

	public MapItem(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
