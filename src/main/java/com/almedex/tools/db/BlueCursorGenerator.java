/*
 * Builds SQLite cursors and cursor loaders from an EnumSetType, which supplies the table,
 * projection, selection and sort order. When the type carries a CursorTypeConditional, that object
 * rewrites both the selection and the arguments. Static state set by init is shared by every call.
 * The args handler turns a type map into selection arguments for getCursor. The provider supplies
 * the base URI for the loaders. getCursor and getCursorLoaderByType throw until init has set what
 * they check.
 */
package com.almedex.tools.db;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.almedex.tools.util.BlueToolsAndroid;
import com.almedex.tools.util.CursorTypeConditional;
import com.almedex.tools.util.EnumSetType;
import com.almedex.tools.util.EnumSetTypeFields;
import com.almedex.tools.util.EnumSetTypeMap;
import com.google.common.base.Joiner;

import java.util.Arrays;

public class BlueCursorGenerator {
	
	/**
	 * Raw-typed, so any handler is accepted and its getArgs result is passed through unchecked.
	 */
	static BlueArgsHandler argsHandler;
	static BlueContentProvider provider;
	public static final String LOG_ID = "BCGenerator";
	
	/**
	 * Returns the varargs array itself, letting callers build an argument array inline.
	 */
	public static String[] args(String... args)
	{
		return args;
	}
	
	public static <HelperType extends BluePatchDBHelper, CursorField extends EnumSetTypeFields, CursorType extends EnumSetType<?>>
		Cursor getCursor(HelperType helper, EnumSetTypeMap<CursorType, CursorField> map)
	{
		// Only the handler is checked here, because this path queries the helper's database
		// directly and never uses the provider.
		verifyArgsHandler();
		
		if(!map.isValid())
			throw new RuntimeException("Set Type Map is not properly configured");
		String[] args = argsHandler.getArgs(map);
		Joiner joiner = Joiner.on(",");
		Log.v(LOG_ID, "Cursor Args: "+ joiner.join(args));
		
		// Only the map's first key chooses the query; the arguments were built from the whole map.
		CursorType type = map.getFirstKey();
		return getCursorByType(helper, type, args);
	}
	
	protected static <HelperType extends BluePatchDBHelper, CursorType extends EnumSetType<?>>
		Cursor getCursorByType(HelperType helper, CursorType type, String[] args)
	{
		// Every cursor is read from the helper's readable database.
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Log.d(LOG_ID, "CursorType: "+type.toString());
		CursorTypeConditional ctc = type.getCondition();
		try{
			// groupBy and having are always null. Without a conditional, the args are bound to the
			// type's own selection as given.
			Cursor cursor = db.query(type.getTable(), 
						type.getProj(),
						ctc == null? type.getSel():ctc.getSel(args),
						ctc == null? args: ctc.getArgs(args),
						null, null, type.getOrder());
			Log.v(LOG_ID, "Cursor created");
			return cursor;
		}catch(SQLiteException se)
		{
			// Wraps the failure with the type's name so the failing query definition can be
			// identified.
			throw new RuntimeException("Problem from Type: "+type, se);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <CursorType extends EnumSetType<?>>
		CursorLoader getCursorLoaderByType(Activity activity, CursorType type, String[] args)
	{
		BlueToolsAndroid.requireAndroidVersion(Build.VERSION_CODES.HONEYCOMB);
		// Loaders need both the args handler and the provider, unlike getCursor.
		verifyReady();
		
		Log.d(LOG_ID, "CursorLoader: "+type + " with args "+ Arrays.toString(args));
		
		//Check for WHERE clause amendments based on arguments
		CursorTypeConditional ctc = type.getCondition();
		
		// The URI is the provider's URI with the table name appended as one more path segment.
		return new CursorLoader(activity, 
				Uri.withAppendedPath(provider.getUri(), type.getTable()), 
				type.getProj(),
				ctc == null? type.getSel() : ctc.getSel(args),
				ctc == null? args : ctc.getArgs(args), 
						type.getOrder());
	}
	
	/**
	 * Reads the static provider without any readiness check, so init must already have set it.
	 */
	public static <CursorType extends EnumSetType<?>>
		android.support.v4.content.CursorLoader getSupportCursorLoaderByType
			(Activity activity, CursorType type, String[] args)
	{
		Log.d(LOG_ID, "SupportCursorLoader: "+type + " with args "+ Arrays.toString(args));
		
		//Check for WHERE clause amendments based on arguments
		CursorTypeConditional ctc = type.getCondition();
		
		
		return new android.support.v4.content.CursorLoader(activity, 
													  Uri.withAppendedPath(provider.getUri(), 
															  type.getTable()), 
													  type.getProj(),
													  ctc == null? type.getSel() : ctc.getSel(args),
													  ctc == null ? args : ctc.getArgs(args), 
															  type.getOrder());
	}
	
	/**
	 * May be called again; each call replaces both shared values for all later calls.
	 */
	public static void init(BlueArgsHandler handler, BlueContentProvider provider)
	{
		Log.v(LOG_ID,"Init: "+ handler+ " and " + provider);
		BlueCursorGenerator.argsHandler = handler;
		BlueCursorGenerator.provider= provider;
	}
	
	private static void verifyArgsHandler() {
		if(argsHandler == null)
			throw new RuntimeException("Args Handler has not been set");
	}
	
	private static void verifyReady(){
		if(argsHandler == null || provider == null)
			throw new RuntimeException("BlueCursorGenerator has not been initilaized");
	}
	
	/**
	 * Converts a configured type map into the string arguments bound to the query's selection.
	 */
	public interface BlueArgsHandler<CursorType extends EnumSetType<?>, CursorField extends EnumSetTypeFields>{
		public String[] getArgs(EnumSetTypeMap<CursorType, CursorField> map);
	}
}
