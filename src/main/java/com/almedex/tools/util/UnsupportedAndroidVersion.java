/*
 * Unchecked exception whose message names the lowest Android version code an action needs.
 */
package com.almedex.tools.util;

public class UnsupportedAndroidVersion extends UnsupportedOperationException
{
	private static final long serialVersionUID = 1L;

	public UnsupportedAndroidVersion(int versionCode)
	{
		super("This action can only be run on Android version: " + versionCode + " and above");
	}
}
