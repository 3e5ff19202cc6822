package com.almedex.tools.util;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Class for storing and processing AsyncTasks, allowing for removal and expansion of etc
 * 
 *
 */

public class AsyncTasksManager <Params> extends ArrayList<AsyncTask<Params, ?, ?>>{
	/**
	 * Extends ArrayList, so every task ever added stays in the list until removed by the caller.
	 */
	private static final long serialVersionUID = 1L;
	boolean autoExecute = true;
	boolean parallel = false;
	
	/**
	 * 
	 * 
	 * @param at			Task
	 * @param params		any parameters to be passed to doInBackground
	 */
	public void add(AsyncTask<Params, ?, ?> at, Params ... params){
		// The task is stored before anything is checked, so it stays in the list even when the
		// call throws below.
		add(at);
		if (autoExecute){ // will start with passed params
			startTask(at, params);
		}else{
			throw new RuntimeException("Not yet able to handled queued params");
		}
	}
	
	public boolean isAutoExecute() {
		return autoExecute;
	}
	
	public boolean isParallel() {
		return parallel;
	}
	
	public void setAutoExecute(boolean autoExecute) {
		this.autoExecute = autoExecute;
	}
	
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}
	
	public void shutDown(){
		// Cancels every task that has not finished, interrupting running ones; finished tasks are
		// left as they are.
		for (AsyncTask<?, ?, ?> at : this){
			if (at.getStatus() != AsyncTask.Status.FINISHED)
				at.cancel(true);
		}
	}

	private void startTask(AsyncTask<Params, ?, ?> at, Params ... params){
		
		if (parallel){
			throw new RuntimeException("Not yet able to handle parallel requests");
		}else{
				
			// Runs through AsyncTask.execute, whose default executor runs tasks one after another.
			at.execute(params);
		}
	}
}
