/*
 * A shared prefix and two alternative middle fragments for plaque names.
 */
package com.almedex.fountain.shared;

public class PlaqueConstants {
	public static final String FOUNTAIN_PLAQUE_PREFIX = "fountain_plaque_";
	public static final String FOUNTAIN_WHATSNEW_MIDFIX = "wn_";
	public static final String FOUNTAIN_CHANGELOG_MIDFIX = "cl_";
}
