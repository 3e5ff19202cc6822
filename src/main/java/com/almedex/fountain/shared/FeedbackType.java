/*
 * Feedback categories; FountainDBHelper.saveEntry stores the constant's name as text.
 */
package com.almedex.fountain.shared;

public enum FeedbackType {
	BUG, COMMENT, REQUEST
}
