/*
 * Returns a DateTime moved by a number of calendar days, with negative values moving back,
 * counting from now when dt is null.
 */
package com.almedex.tools.util;

import com.google.api.client.util.DateTime;

import java.util.Calendar;

public class DateTimeHelper
{
	public static DateTime plusDay(DateTime dt, int day)
	{
		Calendar date = Calendar.getInstance();
		if (dt != null) date.setTimeInMillis(dt.getValue());
		date.add(Calendar.DAY_OF_MONTH, day);

		return new DateTime(date.getTime());
	}
}
