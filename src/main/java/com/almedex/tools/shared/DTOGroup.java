/*
 * Maps classes to INCLUDE or EXCLUDE to decide whether each should be translated; classes without
 * an entry fall back to translateDefault, which starts true. The add, includes, excludes and
 * importGroup methods overwrite existing entries and return this for chaining.
 */
package com.almedex.tools.shared;

import java.util.HashMap;

public class DTOGroup extends HashMap<Class<?>, DTOGroup.GroupType> {
	public enum GroupType {
		INCLUDE, EXCLUDE
	};

	private static final long serialVersionUID = -4175097877097683726L;
	boolean translateDefault = true;

	public DTOGroup add(Class<?> c, GroupType gt) {
		put(c, gt);
		return this;
	}

	public DTOGroup excludes(Class<?>... clazz) {
		for (Class<?> c : clazz) {
			put(c, GroupType.EXCLUDE);
		}
		return this;
	}

	public DTOGroup importGroup(DTOGroup dtoGroup) {
		for (Class<?> c : dtoGroup.keySet()) {
			if (dtoGroup.get(c) == GroupType.EXCLUDE) {
				put(c, GroupType.EXCLUDE);
			} else {
				put(c, GroupType.INCLUDE);
			}
		}
		return this;
	}

	public DTOGroup includes(Class<?>... clazz) {
		for (Class<?> c : clazz) {
			put(c, GroupType.INCLUDE);
		}
		return this;
	}

	public DTOGroup setTranslateDefault(boolean translateDefault) {
		this.translateDefault = translateDefault;
		return this;
	}

	public boolean translate(Class<?> c) {
		GroupType gt = get(c);
		return gt != null ? gt == GroupType.INCLUDE : translateDefault;
	}

	/**
	 * The first listed class that has an entry decides: with A excluded and B included,
	 * translateOr(A, B) is false and translateOr(B, A) is true.
	 */
	public boolean translateOr(Class<?>... clazzes) {
		for (Class<?> c : clazzes) {
			GroupType gt = get(c);
			if (gt != null && gt == GroupType.INCLUDE) {
				return true;
			} else if (gt != null && gt == GroupType.EXCLUDE)
				return false;
		}
		return translateDefault;
	}

}
