/*
 * Turns a cursor sorted by a date column into a list with a header row before each new calendar
 * day, plus one "No Due Date" header before the first row without a date. findDates walks the
 * cursor once and fills dates with one entry per list row: a DateTime for a day header, or null
 * for a data row or the no-date header, whose index is kept in noDate. getOffset counts the
 * headers before a position so that item calls reach the cursor row underneath. init must run
 * before each rebuild to clear old entries.
 */
package com.almedex.tools.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.almedex.tools.db.CursorHelper;
import com.almedex.tools.util.BlueToolsAndroid;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DateSortedSimpleCursorAdapter extends SimpleCursorAdapter {
	ArrayList<DateTime> dates;
	String dateField;
	/**
	 * Holds the index of the "No Due Date" header, or -1 when every row has a date.
	 */
	int noDate;
	Context context;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DateSortedSimpleCursorAdapter(Context context, int layout, Cursor c,
                                         String[] from, int[] to, int flags, String dateField) {
		super(context, layout, c, from, to, flags);
		// The check comes after super because a Java constructor must call super first.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) throw new RuntimeException(
				"This contructor does not function well below honeycomb API. see Android documentation for SCA");
		this.context = context;
		this.dateField = dateField;
		init();
		if(c != null) findDates(dateField);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	protected void findDates(String dateField) {
		if(getCursor() != null) {
			CursorHelper c = new CursorHelper(getCursor());
			int start = c.getPosition();
			c.moveToFirst();
			int dateCount = 0;
			int x = 0;
			int lastDate = 0;
			while(!c.isAfterLast()) {
				String dateVal = c.getString(dateField);
				if(dateVal == null) {
					if(noDate < 0) {
						// At the first undated row, dates holds one entry per dated row plus one
						// per header, so this sum is the index the header is about to get.
						noDate = x + dateCount;
						dates.add(null);
					}
					c.moveToNext();
					dates.add(null);
				} else {
					// Joda parses the text as ISO 8601 and throws on any other form.
					DateTime date = new DateTime(dateVal);
					// This compares the calendar day with the last date header's, not the previous
					// row's, so rows must come sorted by date. Different days reached in sequence
					// each get a header, and so does the first date.
					if(dateCount > 0 && date.toLocalDate().equals(dates.get(lastDate).toLocalDate())) {
						dates.add(null);
					}
					else {
						dateCount++;
						dates.add(date);
						lastDate = dates.size() - 1;
						dates.add(null);
					}
					x++;
					c.moveToNext();
				}
			}
			c.moveToPosition(start);
		} else Log.w(BlueToolsAndroid.LOG_ID, "DSSCA - Unable to Find Dates due to null cursor");
	}

	@Override
	public int getCount() {
		if(dates == null) {
			Log.d(BlueToolsAndroid.LOG_ID, "DSSCA - Size: " + 0);
			return 0;
		}
		else {
			Log.d(BlueToolsAndroid.LOG_ID, "DSSCA - Size: " + dates.size());
			return dates.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position) == null && position != noDate ? super.getItem(position - getOffset(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		return dates.get(position) == null && position != noDate ? super.getItemId(position - getOffset(position)) : -1;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1, which is Adapter.IGNORE_ITEM_VIEW_TYPE, so header views are not handed back
		// for recycling.
		return dates.get(position) == null && position != noDate ? super.getItemViewType(position - getOffset(position)) : -1;
	}

	/**
	 * Counts the headers before position, plus the no-date header if it comes earlier. For days A,
	 * A, B and then an undated row, dates is header, item, item, header, item, no-date header,
	 * item. Position 6 then gives 2 + 1 = 3, which is cursor row 3.
	 */
	public int getOffset(int position) {
		int max = position;
		int count = 0;
		if(dates.size() < position) max = dates.size();
		if(noDate < position && noDate >= 0) count++;
		for(int x = 0; x < max; x++) {
			if(dates.get(x) != null) count++;
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String title = null;
		if(position == noDate) {
			title = "No Due Date";
			Log.d(BlueToolsAndroid.LOG_ID, "DSSCA getView(" + position + ")- No Due Date");
		} else if(dates.size() > position && dates.get(position) != null) {
			title = dates.get(position).toString(ISODateTimeFormat.date());
			Log.d(BlueToolsAndroid.LOG_ID, "DSSCA getView(" + position + ")- Date: " + title);
		}
		if(title != null) {
			// Header rows need a TextView, so any other kind of recycled view is replaced with a
			// new one.
			if(convertView == null || !(convertView instanceof TextView)) convertView = new TextView(parent.getContext());
			((TextView) convertView).setText(title);
		}
		else {
			int offset = getOffset(position);
			Log.d(BlueToolsAndroid.LOG_ID, "DSSCA getView(" + position + "/" + offset + ") - Item");
			convertView = super.getView(position - offset, convertView, parent);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	protected void init() {
		noDate = -1;
		dates = new ArrayList<DateTime>();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Cursor swapCursor(Cursor c) {
		BlueToolsAndroid.requireAndroidVersion(Build.VERSION_CODES.HONEYCOMB);
		Cursor ret = super.swapCursor(c);
		// Clears the old headers before findDates reads the new cursor; without this, new entries
		// would be appended to the stale list.
		init();
		findDates(dateField);
		return ret;
	}
}
