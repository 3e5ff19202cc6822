package com.almedex.tools.db;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.reflect.Constructor;

/**
 * A class for easing the re-instantiation of a complex
 * database object during Threaded operations. 
 * <br/><br/> 
 * This class will automatically create an instance of the
 * incoming type of database during {@link #onPreExecute()}, and 
 * close it in {@link #onPostExecute(Object)}.
 *
 * @param <HelperType> The actual type of database you are using for this instantiation.
 * @param <Params> As defined in {@link AsyncTask}
 * @param <Progress> As defined in {@link AsyncTask}
 * @param <Result> As defined in {@link AsyncTask}
 */

public abstract class DBSuperAsync<HelperType extends BluePatchDBHelper, Params, Progress, Result> 
	extends AsyncTask<Params, Progress, Result>{

	
	private final Context context;
	private final Class<HelperType> helperClazz;
	private HelperType helper;
	
	public DBSuperAsync(Context context, Class<HelperType> clazz){
		this.context = context;
		this.helperClazz = clazz;
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * Null until onPreExecute has run.
	 */
	protected HelperType getHelper() {
		return helper;
	}

	@Override
	protected void onPostExecute(Result result) {
		helper.close();
	}

	@Override
	protected void onCancelled(Result result) {
		helper.close();
	}

	@Override
	protected void onPreExecute() {
		try{
			// The helper class must have a public constructor taking only a Context; any
			// reflection failure is rethrown.
			Constructor<HelperType> con = helperClazz.getConstructor(Context.class);
			this.helper= con.newInstance(context);
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
