package com.almedex.tools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Patch is a one time application abstract set of instructions to apply to a database object. 
 *
 */
public abstract class Patch {
	/**
	 * Patches are held inside the helper's list, so the context they keep stays referenced for as
	 * long as the helper does.
	 */
	protected Context context;
	
	
	/**
	 * A constructor to set some context information for the <code>Patch</code>
	 * operation. 
	 * @param context The open context for the system from which this <code>Patch</code> is valid. 
	 */
	public Patch(Context context){
		this.context = context;
	}
	
	/**
	 * There is not necessarily a known set of operations needed to reverse 
	 * a change implemented in the  {@link #apply(SQLiteDatabase)} method,
	 * so default operation is to do nothing here.
	 * @param db
	 */
	public void revert(SQLiteDatabase db){
	}
	
	/**
	 * Called when the database this <code>Patch</code> was build for is upgraded.
	 * <br/><br/>
	 * <b>Note</b> Similar to a working <code>SQLiteDatabase</code> open database object,
	 * any reads or writes to the database must be done via an crash check and 
	 * transaction sequence to ensure data integrity.  
	 * @param db The open database that requires changes.
	 */ 
	public abstract void apply(SQLiteDatabase db);
}
