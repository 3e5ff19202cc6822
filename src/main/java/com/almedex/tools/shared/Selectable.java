/*
 * Objects holding a selected flag that can be read and set.
 */
package com.almedex.tools.shared;

public interface Selectable {
	boolean isSelected();

	void setSelected(boolean selected);
}
