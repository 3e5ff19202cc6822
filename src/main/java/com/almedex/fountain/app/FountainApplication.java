package com.almedex.fountain.app;

import android.app.Application;

/**
 * The application object, reachable from code that holds no Context.
 */
public class FountainApplication extends Application {
	/**
	 * Null until onCreate runs. It is set once per process, by the framework's call.
	 */
	private static FountainApplication instance;

	public static FountainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
