package com.almedex.fountain.shared.model;

import java.io.Serializable;

/**
 * One step in the handling of a FeedbackEntry, kept in its actions list.
 */
public class EntryAction implements Serializable {
	/**
	 * Kept fixed so that serialized actions stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
}
