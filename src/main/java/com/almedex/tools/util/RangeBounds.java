package com.almedex.tools.util;

/**
 * This enum specifies the inclusion or exclusion of the limits of a range of class T (usually Number)
 */
public enum RangeBounds
{
	/**
	 * The default, INCLUDE_BOTH, makes the range closed at both ends.
	 */
	EXCLUDE_BOUNDS, INCLUDE_START, INCLUDE_FINISH, INCLUDE_BOTH
}
