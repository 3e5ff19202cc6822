/*
 * Callback from DataFieldAdapter when a bound field's widget value changes.
 */
package com.almedex.preopandroid.dynafields;

public interface DataFieldAdapterListener {
	public void onDataFieldValueChanged(DataFieldAdapter adapter, DataField df);
}
