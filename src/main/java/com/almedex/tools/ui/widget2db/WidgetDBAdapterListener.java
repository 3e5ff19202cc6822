/*
 * Notified by an adapter after each change to its stored value.
 */
package com.almedex.tools.ui.widget2db;

public interface WidgetDBAdapterListener {
	void onAdapterValueChange(WidgetDBAdapter<?> adapter);
}
