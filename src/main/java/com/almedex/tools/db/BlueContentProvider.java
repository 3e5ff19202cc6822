/*
 * On creation, registers itself with BluePatchDBHelper so enabling the test override later calls
 * resetProvider on it.
 */
package com.almedex.tools.db;

import android.content.ContentProvider;
import android.net.Uri;

public abstract class BlueContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		BluePatchDBHelper.registerContentProvider(this);
		return true;
	}
	
	public abstract Uri getUri();
	public abstract void resetProvider();
}
