/*
 * Two selection modes: a single item or multiple items.
 */
package com.almedex.tools.shared;

public enum SelectorMode {
	SINGLE, MULTIPLE
}
