/*
 * Keeps a static list of registered maps, shared by all callers, so clearAllMaps can empty every
 * one at once.
 */
package com.almedex.tools.shared;

import java.util.ArrayList;
import java.util.HashMap;

public class DTOHelper {
	static ArrayList<HashMap<?, ?>> list = new ArrayList<HashMap<?, ?>>();

	public static void clearAllMaps() {
		for (HashMap<?, ?> map : list) {
			map.clear();
		}
	}

	public static void registerMap(HashMap<?, ?> map) {
		list.add(map);
	}

}
