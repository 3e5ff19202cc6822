/*
 * Holds a start and a finish of any Comparable type, plus a RangeBounds mode that decides whether
 * each end counts as inside. valueInRange tests a value against them.
 */
package com.almedex.tools.util;

public class Range<T extends Comparable<T>>
{
	T start;

	T finish;

	RangeBounds inclusion = RangeBounds.INCLUDE_BOTH;

	public Range(T s, T f)
	{
		this.start = s;
		this.finish = f;
	}

	public Range(T start, T finish, RangeBounds inclusion)
	{
		this.start = start;
		this.finish = finish;
		this.inclusion = inclusion;
	}

	public T getFinish()
	{
		return finish;
	}

	public RangeBounds getInclusion()
	{
		return inclusion;
	}

	public T getStart()
	{
		return start;
	}

	public void setFinish(T finish)
	{
		this.finish = finish;
	}
	public void setInclusion(RangeBounds inclusion)
	{
		this.inclusion = inclusion;
	}


	public void setStart(T start)
	{
		this.start = start;
	}

	public boolean valueInRange(T val)
	{

		/*
		 * Comparable Values: <0, EQUAL_TO, >0
		 * 
		 * 0 in the EXCLUDE_X cases is interpreted as a FALSE
		 */
		boolean result = false;
		// A null value is never in range.
		if (val == null) return result;

		// Values strictly between the ends always pass. Otherwise each mode applies one start test
		// and one finish test: Range(1, 5, INCLUDE_START) accepts 1 (1 >= 1, 1 < 5) but rejects 5
		// (5 < 5 fails).
		if (val.compareTo(start) > 0 && val.compareTo(finish) < 0) result = true;
		else if ((inclusion != RangeBounds.INCLUDE_START && inclusion != RangeBounds.INCLUDE_BOTH
				|| val.compareTo(start) >= 0)
				&& (inclusion != RangeBounds.EXCLUDE_BOUNDS && inclusion != RangeBounds.INCLUDE_FINISH
				|| val.compareTo(start) > 0)
				&& (inclusion != RangeBounds.INCLUDE_FINISH && inclusion != RangeBounds.INCLUDE_BOTH
				|| val.compareTo(finish) <= 0)
				&& (inclusion != RangeBounds.EXCLUDE_BOUNDS && inclusion != RangeBounds.INCLUDE_START
				|| val.compareTo(finish) < 0))
			result = true;

		return result;
	}
}
