/*
 * Holds start and end values for day, month and year and turns each span into a list of strings.
 * Each get*Range builds the inclusive integer list with getNumRange and passes it to getRange with
 * the matching pad width. The no-argument forms use the blank flag and always pad.
 */
package com.almedex.tools.util;

import java.util.ArrayList;

public class DateRange
{
	/**
	 * Bounds are not checked against each other or against calendar limits, and a start above its
	 * end gives an empty list.
	 */
	protected int dayStart, dayEnd, monthStart, monthEnd, yearStart, yearEnd;
	protected boolean blank = false;
	
	/**
	 * Widths handed to num_pad when padding is requested.
	 */
	protected int dayPad=2, monthPad=2, yearPad=4;

	public static ArrayList<Integer> getNumRange(int start, int end)
	{
		return getNumRange(start, end, 1);
	}

	public static ArrayList<Integer> getNumRange(int start, int end, int increment)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Both ends are inclusive, so (2, 8, 3) gives 2, 5, 8. The increment must be positive for
		// the loop to end.
		for (int x = start; x <= end; x += increment)
		{
			list.add(x);
		}

		return list;
	}
	
	public DateRange(int dayStart, int dayEnd, int monthStart, int monthEnd, int yearStart, int yearEnd)
	{
		this.dayStart = dayStart; this.dayEnd = dayEnd;
		
		this.monthStart = monthStart; this.monthEnd = monthEnd;
		
		this.yearStart = yearStart; this.yearEnd = yearEnd;
	}

	public int getDayEnd()
	{
		return dayEnd;
	}

	public ArrayList<String> getDayRange()
	{
		return getDayRange(blank, true);
	}

	public ArrayList<String> getDayRange(boolean empty, boolean padding)
	{
		ArrayList<Integer> list = getNumRange(dayStart, dayEnd);

		return padding ? getRange(list, empty, dayPad) : getRange(list, empty, 0);
	}

	public int getDayStart()
	{
		return dayStart;
	}

	public int getMonthEnd()
	{
		return monthEnd;
	}

	public ArrayList<String> getMonthRange()
	{
		return getMonthRange(blank, true);
	}

	public ArrayList<String> getMonthRange(boolean empty, boolean padding)
	{
		ArrayList<Integer> list = getNumRange(monthStart, monthEnd);

		return padding ? getRange(list, empty, monthPad) : getRange(list, empty, 0);
	}

	public int getMonthStart()
	{
		return monthStart;
	}

	public ArrayList<String> getRange(ArrayList<Integer> list, boolean empty, int padLevel)
	{
		ArrayList<String> finalList = new ArrayList<String>();
		// An empty string goes first when empty is true, so days 1 to 3 unpadded give "", "1",
		// "2", "3".
		if (empty) finalList.add("");
		
		for (Integer i : list)
		{
			String text = i.toString();
			// A padLevel of zero or less keeps the plain toString text.
			if (padLevel > 0) text = BlueTools.getInstance().num_pad(i, padLevel);
			finalList.add(text);
		}

		return finalList;
	}

	public int getYearEnd()
	{
		return yearEnd;
	}

	public ArrayList<String> getYearRange()
	{
		return getYearRange(blank, true);
	}

	public ArrayList<String> getYearRange(boolean empty, boolean padding)
	{
		ArrayList<Integer> list = getNumRange(yearStart, yearEnd);

		return padding ? getRange(list, empty, yearPad) : getRange(list, empty, 0);
	}

	public int getYearStart()
	{
		return yearStart;
	}

	public void setBlank(boolean b)
	{
		this.blank = b;
	}
	
	public void setDayEnd(int dayEnd)
	{
		this.dayEnd = dayEnd;
	}
	
	public void setDayStart(int dayStart)
	{
		this.dayStart = dayStart;
	}
	
	public void setMonthEnd(int monthEnd)
	{
		this.monthEnd = monthEnd;
	}
	
	public void setMonthStart(int monthStart)
	{
		this.monthStart = monthStart;
	}
	
	public void setYearEnd(int yearEnd)
	{
		this.yearEnd = yearEnd;
	}
	
	public void setYearStart(int yearStart)
	{
		this.yearStart = yearStart;
	}
}
