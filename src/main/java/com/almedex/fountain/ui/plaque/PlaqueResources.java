/*
 * Looks up per-version plaque text in the app's own resources by building resource names from
 * shared prefixes and a version code. getVersionNames scans codes 0 through the installed
 * versionCode for string resources. The two list getters fetch the string array for one code and
 * return null when no such array exists. All three read the installed versionCode through
 * getVersion.
 */
package com.almedex.fountain.ui.plaque;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.almedex.fountain.shared.PlaqueConstants;

import java.util.Arrays;
import java.util.List;

public class PlaqueResources {

	/**
	 * If the app's own package is not found, the exception is rethrown unchecked.
	 */
	protected static int getVersion(Context context) {
        int version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
		}
        return version;
	}
	
    public static List<String>getVersionChangeLogs(Context context, int selectedVersion) {
        if (context == null) {
            throw new NullPointerException("Context is null. Must provide a valid Context object");
        }
        int version = getVersion(context);
        // Only versions up to the installed one may be requested; with versionCode 5, asking for 6
        // throws.
        if (version < selectedVersion) {
        	throw new IndexOutOfBoundsException("Version requested is higher than version of app");
        }
        // The name is the prefix, the changelog midfix, then "v" and the number; getIdentifier
        // returns 0 when no array has that name.
        String identString = PlaqueConstants.FOUNTAIN_PLAQUE_PREFIX + PlaqueConstants.FOUNTAIN_CHANGELOG_MIDFIX + "v" + selectedVersion;
        int ident = context.getResources().getIdentifier(identString, "array", context.getPackageName());
        if (ident == 0) {
            return null;
        }
        // Arrays.asList gives a fixed-size list: callers can read it but not add or remove
        // entries.
        List<String> changeLogs = Arrays.asList(context.getResources().getStringArray(ident));
        return changeLogs;
    }

    public static SparseArray<String> getVersionNames(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null. Must provide a valid Context object");
        }
        int version = getVersion(context);
        SparseArray<String> versionMap = new SparseArray<String>();
        // Both ends are inclusive, so versionCode 2 probes three names; codes without a string are
        // simply absent from the map.
        for (int x = 0; x <= version; x++) {
        	String identString = PlaqueConstants.FOUNTAIN_PLAQUE_PREFIX + "v" + x;
            int ident = context.getResources().getIdentifier(identString, "string", context.getPackageName());
            if (ident != 0) {
            	String version_string = context.getString(ident);
            	versionMap.put(x, version_string);
            }
        }
        return versionMap;
    }

	public static List<String> getVersionWhatsNew(Context context, int selectedVersion) {
        if (context == null) {
            throw new NullPointerException("Context is null. Must provide a valid Context object");
        }
        int version = getVersion(context);
        if (version < selectedVersion) {
        	throw new IndexOutOfBoundsException("Version requested is higher than version of app");
        }
        String identString = PlaqueConstants.FOUNTAIN_PLAQUE_PREFIX + PlaqueConstants.FOUNTAIN_WHATSNEW_MIDFIX + "v" + selectedVersion;
        int ident = context.getResources().getIdentifier(identString, "array", context.getPackageName());
        if (ident == 0) {
            return null;
        }
        List<String> whatsNew = Arrays.asList(context.getResources().getStringArray(ident));
        return whatsNew;
	}

}
