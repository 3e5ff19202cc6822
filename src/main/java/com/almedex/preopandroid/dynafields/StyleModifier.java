/*
 * Callback that restyles a field, with or without its built row view.
 */
package com.almedex.preopandroid.dynafields;

import android.view.View;

public interface StyleModifier {

	void adjustStyle (DataField df, View v); 
	
	void adjustStyle(DataField df);

}
