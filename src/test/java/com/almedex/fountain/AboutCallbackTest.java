/*
 * Checks that the About dialog asks a host implementing AboutTabCallback for its views. An adjunct
 * view is placed in the About tab's adjunct area, and an override view replaces the whole tab. The
 * rate-me activator handed to the host must open the market page.
 */
package com.almedex.fountain;

import static com.almedex.preopandroid.db.AppTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.almedex.fountain.ui.plaque.AboutDialogMaster;
import com.almedex.fountain.ui.plaque.AboutTabContentFactory.RateMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: a host's AboutTabCallback adds a view below the About tab or replaces it, and gets the
 * rate-me activator.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutCallbackTest {

	/**
	 * Returns whatever views the test assigns; both stay null until a test sets them.
	 */
	public static class CallbackActivity extends FragmentActivity implements AboutDialogMaster.AboutTabCallback {
		View override, adjunct;
		RateMe rateMe;

		@Override
		public void rateMeActivator(RateMe rateMeActivator) {
			rateMe = rateMeActivator;
		}

		@Override
		public View overrideAboutView() {
			return override;
		}

		@Override
		public View adjunctAboutView() {
			return adjunct;
		}
	}

	static View aboutTab(CallbackActivity activity) {
		AboutDialogMaster.createAndShow(activity);
		// The About tab is the tab host's current view right after the dialog opens.
		return ((TabHost) latestDialog().findViewById(android.R.id.tabhost)).getCurrentView();
	}

	@Test
	public void adjunctViewIsShownBelowTheAboutTab() {
		CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class).setup().get();
		// Only the adjunct is set, so override stays null and the normal About content stays in
		// place.
		activity.adjunct = new TextView(activity);
		View about = aboutTab(activity);
		assertEquals(View.VISIBLE, about.findViewById(R.id.plaque_about_adjunct_layout).getVisibility());
		assertSame(activity.adjunct, ((ViewGroup) about.findViewById(R.id.plaque_about_adjunct)).getChildAt(0));
		// Calling the activator that was passed to rateMeActivator must start an activity whose
		// data is FountainTest.MARKET.
		activity.rateMe.rateMe();
		assertEquals(FountainTest.MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void overrideViewReplacesTheAboutTab() {
		CallbackActivity activity = Robolectric.buildActivity(CallbackActivity.class).setup().get();
		activity.override = new TextView(activity);
		activity.adjunct = new TextView(activity);
		// When both views are set, the override itself becomes the tab's content.
		assertSame(activity.override, aboutTab(activity));
	}
}
