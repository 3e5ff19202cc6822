/*
 * Field constants report the Java class their values must have.
 */
package com.almedex.tools.util;

public interface EnumSetTypeFields
{	
	public Class<?> getDataType();
}
