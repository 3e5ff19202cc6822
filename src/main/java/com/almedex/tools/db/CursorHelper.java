/*
 * Wraps a Cursor so columns can be read by name. The constructor builds a name-to-index map once.
 * Every named getter resolves its index through verifyName, which checks that the column exists
 * and that the cursor sits on a real row. Navigation and count calls pass straight to the wrapped
 * cursor.
 */
package com.almedex.tools.db;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;

import java.util.HashMap;

public class CursorHelper{
	Cursor cursor;
	HashMap<String,Integer> colNames;
	
	/**
	 * A null cursor is rejected at once, so every later method can rely on a cursor being present.
	 */
	public CursorHelper(Cursor c){
		if(c== null)
			throw new RuntimeException("Cursor Helper cannot work on a NULL cursor");
		this.cursor = c;
		makeColNames();
	}
	public void close() {
		cursor.close();
		
	}
	public Cursor cursor() {
		return cursor;
	}
	public int getCount() {
		return cursor.getCount();
	}
	public double getDouble(String name) {
		return cursor.getDouble(verifyName(name));
	}
	public float getFloat(String name) {
		return cursor.getFloat(verifyName(name));
	}
	public int getInt(String name) {
		return cursor.getInt(verifyName(name));
	}
	public long getLong(String name) {
		return cursor.getLong(verifyName(name));
	}
	public int getPosition() {
		return cursor.getPosition();
	}
	public String getString(String name) {
		return cursor.getString(verifyName(name));
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int getType(String name) throws Exception {
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
			throw new Exception("Attempting to use feature in version not handled.");
		return cursor.getType(verifyName(name));
	}
	
	/**
	 * Checks only the column map, not the cursor's position, so it never throws.
	 */
	public boolean hasKey(String key){
		Integer pos = colNames.get(key);
		if(pos == null || pos==-1)
			return false;
		return true;
	}
	public boolean isAfterLast() {
		return cursor.isAfterLast();
	}
	public boolean isLast() {
		return cursor.isLast();
	}
	
	public boolean isNull(String name) {
		return cursor.isNull(verifyName(name));
	}
	
	/**
	 * With duplicate column names the later index wins, e.g. columns [_id, name, _id] map _id to
	 * 2.
	 */
	private void makeColNames(){
		colNames = new HashMap<String,Integer>();
		for(int i=0;i<cursor.getColumnNames().length;i++)
			colNames.put(cursor.getColumnNames()[i], i);
	}
	
	public boolean moveToFirst() {
		return cursor.moveToFirst();
	}
	public boolean moveToNext() {
		return cursor.moveToNext();
	}
	
	public boolean moveToPosition(int position) {
		return cursor.moveToPosition(position);
	}
	
	/**
	 * Column lookup comes first. An unknown name throws IllegalArgumentException even when the
	 * cursor is empty.
	 */
	protected int verifyName(String name){
		Integer pos = colNames.get(name);
		
		if(pos == null || pos == -1)
			throw new IllegalArgumentException("Column Key("+name+") not found.");
		// Off-row positions are split by count: an empty cursor gives IndexOutOfBoundsException,
		// otherwise IllegalStateException with the position, e.g. -1 before moveToFirst.
		if(cursor.isBeforeFirst() || cursor.isAfterLast())
			if(cursor.getCount() == 0)
				throw new IndexOutOfBoundsException("Cursor has 0 rows. No data available.");
			else
				throw new IllegalStateException("Cursor is not moved to a valid row: "+
					cursor.getPosition());
		return pos;
	}
}
