package com.almedex.tools.util;

public interface CursorTypeConditional
{
	/**
	 * Builds the selection arguments for a query from the given {@code selectArgs}.
	 * <p>
	 * This method should generally be called before executing a {@code Cursor.query()} call.
	 * 
	 * @param selectArgs
	 *     				   You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection.The
	 *      			   values will be bound as Strings. 
	 * @return             The selection arguments to use for the query.
	 */
	public String[] getArgs(String[] selectArgs);
	
	/**
	 * Builds the selection clause that goes with getArgs for the same selectArgs, so the two
	 * should be kept in step.
	 */
	public String getSel(String[] selectArgs);
}
