package com.almedex.fountain.ui.plaque;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.almedex.fountain.R;

/**
 * Opens the app's page in the market so the user can rate it.
 */
public class RateMeActivator implements AboutTabContentFactory.RateMe {
	private final Context context;

	public RateMeActivator(Context context) {
		this.context = context;
	}

	@Override
	public void rateMe() {
		// The market link string takes the package name as its format argument, so each app opens
		// its own page.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(context.getString(R.string.fountain_market_link, context.getPackageName())));
		context.startActivity(intent);
	}
}
