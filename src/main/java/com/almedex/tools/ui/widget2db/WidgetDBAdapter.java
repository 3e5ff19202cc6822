/*
 * Base class for binding one widget to one column of one row in a SQLite table. Subclasses call
 * verify in their constructor to read the column and show it through updateStatus, and call
 * setValue when the user changes the widget. setValue then writes the column with updateDB,
 * refreshes the widget and notifies the registered WidgetDBAdapterListeners. autoUpdate is off
 * during each updateStatus call, so widget callbacks fired by the refresh do not write again. Each
 * read or write obtains a helper by reflection from the class given to the constructor.
 */
package com.almedex.tools.ui.widget2db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.almedex.tools.db.BluePatchDBHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public abstract class WidgetDBAdapter<T> {
	String table, field; int rowid = -1;
	T value;
	/**
	 * Subclass change callbacks test this flag; false means the change came from updateStatus.
	 */
	boolean autoUpdate = true;
	Class<? extends SQLiteOpenHelper> helperClazz;
	Context context;
	ArrayList<WidgetDBAdapterListener> listeners;
	public WidgetDBAdapter(Class<? extends SQLiteOpenHelper> helper, Context context, String table, String field, int rowid) {
		helperClazz = helper;
		this.table = table;
		this.field = field;
		this.rowid = rowid;
		this.context = context;
		listeners = new ArrayList<>();
	}

	protected void callListeners() {
		for (WidgetDBAdapterListener l:listeners) l.onAdapterValueChange(this);
	}

	/**
	 * Called on every read and write; the two constructor paths build a new helper each time.
	 * Reflection failures are rethrown as RuntimeException.
	 */
	protected SQLiteOpenHelper getHelper() {
		try {
			SQLiteOpenHelper helper;
			// Helpers whose direct superclass is BluePatchDBHelper are taken from their static
			// getInstance(Context); an inner (non-static) class gets null as its enclosing
			// instance; any other needs a public (Context) constructor.
			if (BluePatchDBHelper.class.getName().equals(helperClazz.getSuperclass().getName())) {
				Method method = helperClazz.getDeclaredMethod("getInstance", Context.class);
				helper = (SQLiteOpenHelper) method.invoke(null, context);
			} else if (helperClazz.getEnclosingClass() != null && !Modifier.isStatic(helperClazz.getModifiers())) {
				Constructor<?> c = helperClazz.getConstructor(helperClazz.getEnclosingClass(), Context.class);
				helper = (SQLiteOpenHelper) c.newInstance(null, context);
			} else {
				Constructor<?> c = helperClazz.getConstructor(Context.class);
				helper = (SQLiteOpenHelper) c.newInstance(context);
			}
			return helper;
		} catch (Exception e) { throw new RuntimeException(e); }
	}
	public T getValue() { return value; }

	public void registerListener(WidgetDBAdapterListener listener) { listeners.add(listener); }
	public void removeListener(WidgetDBAdapterListener listener) { listeners.remove(listener); }
	@SuppressWarnings("SameParameterValue")
	public abstract void setDBDefaultValue(boolean override);
	public void setDBDefaultValue() { setDBDefaultValue(false); }
	public void setValue(T val) {
		// A null always passes, so null is rewritten each time; an equal non-null value is
		// ignored. With autoUpdate off, only the field changes.
		if (val == null || !val.equals(value)){
			value = val;
			if (autoUpdate) {
				updateDB();
				autoUpdate = false;
				updateStatus(value==null?null:val.toString());
				autoUpdate = true;
				callListeners();
			}
		}
	}
	// Shows the given stored value in the widget
	protected abstract void updateStatus(String val);

	/**
	 * Writes toString of value, or NULL, to the row whose SQLite rowid matches. Returns true only
	 * when exactly one row changed. Zero rows, several rows or a negative rowid throw
	 * RuntimeException.
	 */
	public boolean updateDB() {
		if (rowid >= 0) {
			ContentValues cv = new ContentValues();
			if (value == null) cv.putNull(field);
			else cv.put(field, value.toString());
			int rows = getHelper().getWritableDatabase().update(table, cv, "rowid = ?", new String[]{ Integer.toString(rowid) });
			if (rows == 1) return true;
			throw new RuntimeException("Failed to update Database: Row "+rowid+" "+table+"-"+field);
		} else throw new RuntimeException("Invalid Database Row Number (Make sure you set it): "+rowid);
	}
	public void verify() {
		// Requires rowid above 0, while updateDB also accepts 0.
		if (rowid > 0) {
			String query = "SELECT " + field + " FROM " + table + " WHERE rowid="+rowid;
			SQLiteDatabase db = getHelper().getReadableDatabase();
			Cursor c = db.rawQuery(query, null);
			// A missing row is shown as null in the widget.
			if (c != null && c.moveToFirst()) {
				autoUpdate = false;
				updateStatus(c.getString(0));
				c.close();
				autoUpdate = true;
			} else {
				autoUpdate = false;
				updateStatus(null);
				c.close();
				autoUpdate = true;
			}
		} else throw new RuntimeException("Invalid Database Row Number (Make sure you set it): "+rowid);
	}
}
