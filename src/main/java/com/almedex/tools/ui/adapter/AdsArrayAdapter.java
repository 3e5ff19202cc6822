/*
 * Wraps an ArrayAdapter and puts a banner ad row at every spacing-th list position, starting at 0,
 * so that a ListView shows ads among the delegate's rows. getCount, getItem, getItemId and getView
 * each test a position with adsPosition. They answer ad slots themselves and pass any other
 * position, shifted back by the ads before it, to the delegate.
 */
package com.almedex.tools.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsArrayAdapter<T> extends ArrayAdapter<T> {
    private final Activity              activity;
    private final ArrayAdapter<T>       delegate;
    /**
     * Sets how often ad rows appear. Keep it above 1, because getCount divides by spacing - 1 and
     * adsPosition takes the remainder by spacing.
     */
    int spacing = 5;
    String adUnitId;


    public AdsArrayAdapter(Activity activity, ArrayAdapter<T> delegateAdapter, String adUnitId) {
        // Uses resource id 0 and no items, so the superclass holds nothing; every count, item and
        // view comes from the delegate.
        super(activity, 0);

        this.activity = activity;
        this.delegate = delegateAdapter;
        this.adUnitId = adUnitId;
    }

    protected boolean adsPosition(int position) {
        return (position % spacing) == 0;
    }

    @Override
    public int getCount() {
        // Each ad is followed by spacing - 1 items. With 12 items and spacing 5 there are 3 ads,
        // at 0, 5 and 10, giving a count of 15.
        int delSize = delegate.getCount();
        int ads = (int) Math.ceil(delSize / (double) (spacing - 1));
        return delSize + ads;
    }

    protected int getDelegatePosition(int position) {
        // Subtracts the ads at or before position, counted by integer division, plus one more for
        // the ad at 0. For example, position 7 gives 7 - 1 - 1 = 5.
        return position - (int) Math.ceil(position / spacing) - 1;
    }

    @Override
    public T getItem(int position) {
        return adsPosition(position) ? null : delegate.getItem(getDelegatePosition(position));
    }

    @Override
    public long getItemId(int position) {
        return adsPosition(position) ? -1 : delegate.getItemId(getDelegatePosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        if (adsPosition(position)) {
            // Reuses the recycled view for an ad row only if it is an AdView; otherwise it creates
            // a new banner that loads its own request.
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
            // This is the same mapping as getDelegatePosition. A recycled ad is not the delegate's.
            v = delegate.getView((position - (int) Math.ceil(position / spacing) - 1),
                    convertView instanceof AdView ? null : convertView, parent);
        }

        return v;
    }
}
