package com.almedex.fountain;

import android.content.Context;

/**
 * Names the services the app reports to.
 */
public class FountainIdentManager {

	/**
	 * @return the string resource holding the feedback service's base URL, a setting that points at
	 *         this machine's loopback
	 */
	public static int getServiceURL(Context context) {
		// This returns a resource id, not the URL; callers resolve it with a Context.
		return R.string.fountain_service_url;
	}
}
