package com.almedex.tools.testing;

/**
 * A simple interface designating a class as able to return a string resource id.  This can be used as base by
 * Enums used with the RandomizedTester to allow it to attempt to interpret it as a declared string resource.
 */
public interface AndroidStringResource
{

	/**
	 * From a class, get a string resource Id
	 *
	 * @return the resource id
	 */
	int getResourceId();
}
