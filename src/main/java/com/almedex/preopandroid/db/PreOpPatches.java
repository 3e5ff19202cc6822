/*
 * Builds the patch list given to the database helper: first a patch that changes nothing, then a
 * second patch taken from DBPatch's list.
 */
package com.almedex.preopandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.almedex.tools.db.Patch;
import com.almedex.tools.db.PatchList;

public class PreOpPatches extends PatchList {
	private static final long serialVersionUID = 1L;

	public PreOpPatches(Context context) {
		add(new Patch(null) {
			@Override
			public void apply(SQLiteDatabase db) {
			}
		});
		add(v2(context));
	}

	public Patch v2(Context context) {
		// Takes the second patch from DBPatch.
		return new DBPatch(context).getPatches().get(1);
	}
}
