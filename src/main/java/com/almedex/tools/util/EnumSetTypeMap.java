/*
 * Maps a query type to its field values and checks each value against the field's declared class.
 * It is used with one type: singleType or put adds the entry, then putField and getFieldValue act
 * on whichever key iteration yields first.
 */
package com.almedex.tools.util;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;

public class EnumSetTypeMap<E extends EnumSetType<?>, F extends EnumSetTypeFields> extends HashMap<E, HashMap<F, Object>>
{
	private static final long serialVersionUID = 1L;

	public EnumSetTypeMap()
	{

	}

	public Object getFieldValue(F field)
	{
		return this.get(this.getFirstKey()).get(field);
	}
	
	public E getFirstKey()
	{
		// Throws NoSuchElementException on an empty map, and with several types the first one is
		// not fixed.
		return this.keySet().iterator().next();
	}

	public boolean isValid()
	{
		return validate(getFirstKey(), get(getFirstKey()));
	}

	@Override
	public HashMap<F, Object> put(E type, HashMap<F, Object> fields)
	{
		// validate either returns true or throws, so an invalid entry raises an exception.
		return validate(type, fields) ? super.put(type, fields) : null;
	}

	public void putField(F field, Object value)
	{
		// Checking first leaves the map unchanged when the value is rejected, and a type must
		// already be present.
		validateFieldValueWithException(field, value);
		HashMap<F, Object> fieldMap = this.get(getFirstKey());
		fieldMap.put(field, value);
	}

	public void singleType(E type)
	{
		HashMap<F, Object> fieldMap = new HashMap<F, Object>();
		// super.put skips validation, which would reject the empty field map of a type that
		// declares fields.
		super.put(type, fieldMap);
	}

	protected boolean validate(E type, HashMap<F, Object> vars)
	{
		// Types with no declared fields accept any map. Otherwise every declared field must be
		// present, and extra keys are checked as well.
		if (type.getFields() == null || type.getFields().length == 0) return true;
		if (type.getFields().length > 0 && (vars == null || vars.size() == 0)) throw new RuntimeException(
				"Unable to validate, insufficient field variable data provided");

		boolean hasAllVars = vars.keySet().containsAll(Arrays.asList(type.getFields()));
		if (!hasAllVars)
		{
			Set<Object> missing = Sets.difference(new HashSet<Object>(Arrays.asList(type.getFields())), vars.keySet());
			throw new RuntimeException("Unable to validate. Missing Variable Fields: " + missing.toString());
		}

		for (F f : vars.keySet())
		{
			validateFieldValueWithException(f, vars.get(f));
		}

		return true;
	}

	protected boolean validateFieldValue(F f, Object val, boolean exception)
	{
		boolean result = false;
		if (val != null)
		{
			// Classes must match exactly after boxing: an int field accepts an Integer, but a
			// Number field rejects an Integer.
			Class<?> valueClass = ClassUtils.primitiveToWrapper(val.getClass());
			Class<?> expectedClass = ClassUtils.primitiveToWrapper(f.getDataType());
			if (valueClass != expectedClass)
			{
				if (exception) throw new RuntimeException("Wrong class type. Expected: " + expectedClass
						+ " but got : " + valueClass);
			}
			else
			{
				result = true;
			}
		}
		else
		{
			if (exception) throw new RuntimeException("Null Value");
		}

		return result;
	}

	protected boolean validateFieldValueWithException(F f, Object val)
	{
		return validateFieldValue(f, val, true);
	}
}
