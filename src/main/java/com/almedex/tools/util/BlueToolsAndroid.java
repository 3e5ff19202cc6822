package com.almedex.tools.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BlueToolsAndroid extends BlueTools{
	public final static String LOG_ID = "BTA";

	int overrideVersionCode = -1;

	private static BlueToolsAndroid instance;
	
	/**
	 * Static methods are hidden, not overridden, so BlueTools.getInstance() still returns the base
	 * singleton, which keeps its own verboseLevel.
	 */
	public static BlueTools getInstance(){
		return getAndroidInstance();
	}

	public static boolean androidVersionAtLeast(int versionCode){
		if (Build.VERSION.SDK_INT >= versionCode)
			return true;

		return false;
	}

	public static BlueToolsAndroid getAndroidInstance(){
		if (instance == null){
			instance = new BlueToolsAndroid();
		}
		return instance;
	}

	public static void requireAndroidVersion(int versionCode){
		if (! androidVersionAtLeast(versionCode)){
			throw new UnsupportedAndroidVersion(versionCode);
		}
	}

	/**
	 * The main key is taken out of the caller's bundle, so the bundle is changed. Every key left
	 * must name a constant of typeFieldClass, or valueOf throws IllegalArgumentException.
	 */
	public <G extends Enum<G>, E extends EnumSetType<H>, F extends EnumSetTypeFields, H extends Enum<H>> EnumSetTypeMap<E,F> bundleToSetTypeMap(Bundle bundle, String mainKey, Class<G> typeClass, Class<H> typeFieldClass){
		EnumSetTypeMap<E, F> map = new EnumSetTypeMap<E, F>();

		E type = (E) Enum.valueOf(typeClass, bundle.getString(mainKey));
		HashMap<F, Object> fields = new HashMap<F, Object>();

		bundle.remove(mainKey);

		for(String key : bundle.keySet()){
			H field = Enum.valueOf(typeFieldClass, key);

			fields.put((F) field, bundle.get(key));
		}

		map.put(type, fields);

		return map;
	}

	/**
	 * Creates a content values object from the arrays
	 * 
	 *  Assumes values are String / Integer
	 * 
	 * @param cols
	 * @param vals
	 * @return
	 */
	public ContentValues cvMap(String[] cols, Object[] vals){
		ContentValues cv = new ContentValues();

		for(int x = 0; x < cols.length; x++){
			// vals must be at least as long as cols; values past cols.length are ignored.
			if (vals[x] == null){
				cv.putNull(cols[x]);
			}else if (vals[x] instanceof String){
				cv.put(cols[x], (String) vals[x]);
			}else if(vals[x] instanceof Integer){ 
				cv.put(cols[x], (Integer) vals[x]);
			}else{
				throw new RuntimeException("Cannot add Value type: " + vals[x].getClass().getName() + " to ContentValues");
			}
		}

		return cv;
	}
	/**
	 * Wrapper with reflection in try catch
	 * 
	 * @param activity
	 * @return
	 */
	public int getActivityResultCode(Activity activity) {
		try{
			// We need to use reflection here to actually get the currently set result code
			Field f = Activity.class.getDeclaredField("mResultCode");
			f.setAccessible(true);
			int actualResultCode = (Integer)f.get(activity);

			return actualResultCode;
		}catch (NoSuchFieldException e){
			throw new RuntimeException("Looks like the Android Activity class has changed it's   " +
					"private fields for mResultCode or mResultData.  Time to update the reflection" +
					" code.", e);
		}catch( Exception e){
			throw new RuntimeException(e);
		}
	}	

	/**
	 * Wrapper with reflection in try catch
	 * 
	 * @param activity
	 * @return
	 */
	public Intent getActivityResultData(Activity activity) {

		try{
			// We need to use reflection here to actually get the currently set result data
			Field f = Activity.class.getDeclaredField("mResultData");
			f.setAccessible(true);
			Intent actualResultData = (Intent)f.get(activity);

			return actualResultData;
		}catch (NoSuchFieldException e){
			throw new RuntimeException("Looks like the Android Activity class has changed it's   " +
					"private fields for mResultCode or mResultData.  Time to update the reflection" +
					" code.", e);
		}catch( Exception e){
			throw new RuntimeException(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public String getDatabaseNameSupport(Context c, SQLiteOpenHelper helper){
		String db; 

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			db = helper.getDatabaseName();
		}else{
			// Before API 14 the first database in the app's list is used, which is only right when
			// the app has a single database.
			String a[] = c.databaseList();
			db = a[0];
		}

		return db;
	}

	public String getInStr(ArrayList<?> list){
		String req = "(";

		for(Object o : list){
			req += "?,";
		}

		// An empty list gives "()", which SQLite rejects as an IN clause.
		req = BlueTools.getInstance().removeTail(req, 1) + ")";

		return req;
	}

	public String getInStr(String[] list){
		String req = "(";

		for(String s : list){
			req += "?,";
		}

		req = BlueTools.getInstance().removeTail(req, 1) + ")";

		return req;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Set<String> getKeysSupport(ContentValues cv){
		Set<Map.Entry<String, Object>> set = cv.valueSet();
		Set<String> keys = new HashSet<String>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// From API 11 this is the ContentValues key set, not the fresh HashSet built above.
			keys = cv.keySet();
		}else{

			for(Map.Entry<String, Object> e : set){
				keys.add(e.getKey());
			}
		}

		return keys;
	}

	/**
	 * Returns the versionCode, defaults to -1 when no context is given
	 * @param context should be a subclass of <class>Context</class>
	 * @return
	 */
	public int getVersionCode(Context context){
		int i = -1;
		try{
			// With a null context the result stays -1 and the override is not used.
			if (context != null)
				i = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), 0).versionCode;
		}catch(PackageManager.NameNotFoundException e){
			throw new RuntimeException(e);
		}catch(UnsupportedOperationException e){
			/*
			 * The package manager is not available here, so fall back to the override
			 */
			i = overrideVersionCode;
		}

		return i;
	}

	/**
	 * Prints all the entries with the "tag" as the Log.W
	 * @param tag
	 * @param bundle
	 */
	public void logBundle(String tag, Bundle bundle){
		Log.d(tag, "Logging Bundle");
		for(String key : bundle.keySet()){
			Log.w(tag, key + " : " + bundle.get(key));
		}
	}

	public Date safeDateParse(CharSequence date){
		// date.equals("") only matches a String, so toString() covers other CharSequence types
		// such as an EditText's text.
		if (date == null || date.equals("") || date.toString().equals("")){
			return null;
		}else{
			Date parsed = null;
			// Parses in the default locale's medium date style; text that does not match is logged
			// and null is returned.
			DateFormat format = DateFormat.getDateInstance();

			try {
				parsed = format.parse(date.toString()); // for edittext and the like
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return parsed;
		}
	}

	public Date safeDateParse(String date){
		if (date == null || date.equals("")){
			return null;
		}else{
			Date parsed = null;
			DateFormat format = DateFormat.getDateInstance();

			try {
				parsed = format.parse(date); // for XML and the like
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return parsed;
		}
	}

	/**
	 * Value returned by getVersionCode when the package manager is unavailable
	 * @param overrideVersionCode
	 */
	public void setOverrideVersionCode(int overrideVersionCode) {
		this.overrideVersionCode = overrideVersionCode;
	}
	
	
	public <E extends EnumSetType<?>, F extends EnumSetTypeFields> Bundle setTypeMapToBundle(String typeKey, EnumSetTypeMap<E,F> map){
		Bundle bundle = new Bundle();
		
		// Only the first type key is written; other entries of the map are left out.
		bundle.putString(typeKey, map.getFirstKey().toString());
		
		for(F field : map.get(map.getFirstKey()).keySet()){
			// Fields of any other data type are left out of the bundle without notice.
			if (field.getDataType().equals(int.class)){
				bundle.putInt(field.toString(), (Integer) map.getFieldValue(field));
			}else if (field.getDataType().equals(String.class)){
				bundle.putString(field.toString(), (String) map.getFieldValue(field));
			}else if (field.getDataType().equals(String[].class)){
				bundle.putStringArray(field.toString(), (String[]) map.getFieldValue(field));
			}
		}
		
		
		return bundle;
	}

	public String[] toStrArgs(ArrayList<?> list){
		String[] arr = new String[list.size()];
		
		int x = 0;
		for(Object o : list){
			arr[x++] = o.toString();
		}
		
		return arr;
	}
	
	public String[] toStrArgs(Object[] list){
		String[] arr = new String[list.length];
		
		int x = 0;
		for(Object o : list){
			arr[x++] = o.toString();
		}
		
		return arr;
	}


}
