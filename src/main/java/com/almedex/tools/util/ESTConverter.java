/*
 * Converts between an Android Bundle and a single-type EnumSetTypeMap. The type constant is stored
 * under the TYPE key and each field under its constant's text, with enum values held as strings.
 * estToBundle writes this layout and bundleToEST reads it back.
 */
package com.almedex.tools.util;

import android.os.Bundle;

public class ESTConverter
{
	public static final String TYPE = "TYPE";

	@SuppressWarnings("unchecked")
	public static <GenE extends Enum<GenE>, Field extends EnumSetTypeFields, EField extends Enum<EField>, Type extends EnumSetType<? extends Enum<?>>, EType extends Enum<EType>> EnumSetTypeMap<Type, Field> bundleToEST(
			Bundle bundle, Class<EField> fieldE, Class<EType> typeE)
	{

		EnumSetTypeMap<Type, Field> map = new EnumSetTypeMap<Type, Field>();
		
		// A missing TYPE entry or an unknown name makes Enum.valueOf throw.
		map.singleType((Type) Enum.valueOf(typeE, bundle.getString(TYPE)));

		for (String key : bundle.keySet())
		{
			if (key.equals(TYPE)) continue;
			// Every other key must be the name of a constant of fieldE, and putField then throws
			// if the value's class differs from the field's data type.
			Field field = (Field) Enum.valueOf(fieldE, key);

			if (field.getDataType().isEnum())
			{
				Class<GenE> enumE = (Class<GenE>) field.getDataType();
				GenE x = Enum.valueOf(enumE, (String) bundle.get(key));
				map.putField(field, x);
			}
			else
			{
				map.putField(field, bundle.get(key));
			}
		}

		return map;
	}

	public static <Field extends EnumSetTypeFields, Type extends EnumSetType<?>> Bundle estToBundle(
			EnumSetTypeMap<Type, Field> map)
	{
		Bundle bundle = new Bundle();

		// put the type identifier
		bundle.putString(TYPE, map.getFirstKey().toString());

		for (Field field : map.get(map.getFirstKey()).keySet())
		{
			String fieldType = field.getDataType().getName();

			if (Integer.class.getName().equals(fieldType) || int.class.getName().equals(fieldType))
			{
				bundle.putInt(field.toString(), ((Integer) map.getFieldValue(field)));
			}
			else if (String[].class.getName().equals(fieldType))
			{
				bundle.putStringArray(field.toString(), (String[]) map.getFieldValue(field));
			}
			else if (String.class.getName().equals(fieldType))
			{
				bundle.putString(field.toString(), (String) map.getFieldValue(field));
			}
			else if (Boolean.class.getName().equals(fieldType) || boolean.class.getName().equals(fieldType))
			{
				bundle.putBoolean(field.toString(), (Boolean) map.getFieldValue(field));
			}
			else if (field.getDataType().isEnum())
			{
				// Enum values are written with toString but read back with Enum.valueOf, so a
				// round trip only works while toString returns the constant's name.
				bundle.putString(field.toString(), map.getFieldValue(field).toString());
			}
			else
			{
				throw new RuntimeException("Unhandled class type: " + fieldType);
			}
		}

		return bundle;
	}
}
