/*
 * Describes a query source: selection, projection, sort order, table name, its field constants and
 * a CursorTypeConditional.
 */
package com.almedex.tools.util;

public interface EnumSetType<EnumSetTypeField extends Enum<EnumSetTypeField>>
{
	public String getSel();

	public String[] getProj();

	public String getOrder();
	
	public String getTable();

	public EnumSetTypeField[] getFields();
	
	public CursorTypeConditional getCondition();
}
