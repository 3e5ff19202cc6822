/*
 * Does the same ad interleaving for cursors: a SimpleCursorAdapter that shows a banner ad at every
 * spacing-th position and forwards other positions, shifted back, to a delegate CursorAdapter.
 * Position handling matches the array version. bindView, newView and changeCursor pass straight to
 * the delegate, so the delegate holds the cursor and builds the rows.
 */
package com.almedex.tools.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AdsCursorAdapter extends SimpleCursorAdapter {
	private final Activity              activity;
	private final CursorAdapter       delegate;
	int spacing = 5;
	String adUnitId;


	public AdsCursorAdapter(Activity activity, CursorAdapter delegateAdapter, String adUnitId) {
		// Passes no layout, cursor, column mapping or flags, so this adapter keeps no cursor of
		// its own and reads counts and rows from the delegate.
		super(activity, 0, null, null, null, 0);

		this.activity = activity;
		this.delegate = delegateAdapter;
		this.adUnitId = adUnitId;
	}

	protected boolean adsPosition(int position) {
		return (position % spacing) == 0;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		delegate.bindView(view, context, cursor);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Gives the new cursor only to the delegate, so getCount follows the new data at once
		// while this adapter's own cursor stays unset.
		delegate.changeCursor(cursor);
	}

	@Override
	public int getCount() {
		int delSize = delegate.getCount();
		// Each ad is followed by spacing - 1 rows. For 12 rows and spacing 5, this gives 3 ads
		// and a count of 15.
		int ads = (int) Math.ceil(delSize / (double) (spacing - 1));
		return delSize + ads;
	}

	protected int getDelegatePosition(int position) {
		// Skips the ad at 0 and one more ad per full spacing. With spacing 5, positions 1 to 4 map
		// to rows 0 to 3, and positions 6 to 9 map to rows 4 to 7.
		return position - (int) Math.ceil(position / spacing) - 1;
	}

	@Override
	public Object getItem(int position) {
		return adsPosition(position) ? null : delegate.getItem(getDelegatePosition(position));
	}

	@Override
	public long getItemId(int position) {
		// Ad rows report -1 because they have no row id in the delegate's cursor.
		return adsPosition(position) ? -1 : delegate.getItemId(getDelegatePosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		if (adsPosition(position)) {
			if (convertView instanceof AdView) {
				v = convertView;
			}
			else {
				final AdView newAdView = new AdView(activity);
				newAdView.setAdSize(AdSize.BANNER);
				newAdView.setAdUnitId(adUnitId);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("1412A9E6B77AD890EEEB904565B08D46")
						.build();
				newAdView.loadAd(adRequest);
				v = newAdView;
			}
		}
		else {
			// A recycled ad is not the delegate's.
			v = delegate.getView(position - (int) Math.ceil(position / spacing) - 1,
					convertView instanceof AdView ? null : convertView, parent);
		}

		return v;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return delegate.newView(context, cursor, parent);
	}
}
