/*
 * Robolectric tests that build real views and fragments in a set-up FragmentActivity and check the
 * tools library's UI helpers by what they show. The helpers covered are the ad-inserting adapters,
 * a date-sorted cursor adapter, card sets flipped through a CardsManager, the duration and quick
 * date picker dialogs, and two keyboard-hiding helpers. Tests drive the main looper by hand
 * through idle(), so work posted by show(), clicks and timers runs only where a test calls it.
 * Dialogs are reached through ShadowDialog.getLatestDialog(), so each assertion depends on which
 * dialog was shown last.
 */
package com.almedex.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.almedex.tools.R;
import com.almedex.tools.ui.adapter.AdsArrayAdapter;
import com.almedex.tools.ui.adapter.AdsCursorAdapter;
import com.almedex.tools.ui.adapter.DateSortedSimpleCursorAdapter;
import com.almedex.tools.ui.dialog.DurationSelectorDialog;
import com.almedex.tools.ui.dialog.QuickDatePickerDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Job 20: the tools library's adapters, card flips, dialogs and keyboard helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class UiToolsTest {

	/**
	 * Runs the main-looper tasks that are due now; tests call it after show() and clicks so the
	 * posted work has finished before they assert.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so fragments can be
	 * added and dialogs shown on it at once.
	 */
	static FragmentActivity activity() {
		return Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * Gives "item 0" up to "item n-1" in order; n of zero gives an empty list.
	 */
	static List<String> items(int n) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < n; i++)
			items.add("item " + i);
		return items;
	}

	@Test
	public void adsArrayAdapterReachesEveryItem() {
		FragmentActivity activity = activity();
		AdsArrayAdapter<String> ads = new AdsArrayAdapter<String>(activity,
				new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items(12)), "unit");
		// An ad goes at every position where p % 5 == 0, so twelve items fill positions with ads
		// at 0, 5 and 10: 12 + 3 = 15.
		assertEquals(15, ads.getCount());
		List<String> shown = new ArrayList<String>();
		for (int p = 0; p < ads.getCount(); p++) {
			View v = ads.getView(p, null, new ListView(activity));
			// An ad position must give an AdView and a null item; every other position must show
			// the next item in order, and getItem there must match the text shown.
			if (p % 5 == 0) {
				assertTrue(v instanceof AdView);
				assertNull(ads.getItem(p));
			} else {
				shown.add(((TextView) v).getText().toString());
				assertEquals(ads.getItem(p), shown.get(shown.size() - 1));
			}
		}
		// Matching items(12) exactly proves that no item is skipped or repeated across the ad
		// gaps.
		assertEquals(items(12), shown);
	}

	@Test
	public void adsAdaptersKeepRecycledAdsFromItemRows() {
		FragmentActivity activity = activity();
		ListView parent = new ListView(activity);
		AdsArrayAdapter<String> array = new AdsArrayAdapter<String>(activity,
				new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items(12)), "unit");
		// The AdView built for position 0 is passed back as convertView for position 1; the
		// adapter must not reuse it for an item row, so position 1 still renders as a TextView
		// showing "item 0".
		assertEquals("item 0", ((TextView) array.getView(1, array.getView(0, null, parent), parent)).getText().toString());
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name" });
		cursor.addRow(new Object[] { 0, "row 0" });
		AdsCursorAdapter rows = new AdsCursorAdapter(activity, new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_1,
				cursor, new String[] { "name" }, new int[] { android.R.id.text1 }, 0), "unit");
		// The cursor adapter has the same rule: its single row lands at position 1 and shows "row
		// 0" even when offered the AdView.
		assertEquals("row 0", ((TextView) rows.getView(1, rows.getView(0, null, parent), parent)).getText().toString());
	}

	@Test
	public void adsCursorAdapterReachesEveryRow() {
		FragmentActivity activity = activity();
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name" });
		for (int i = 0; i < 12; i++)
			cursor.addRow(new Object[] { i, "row " + i });
		SimpleCursorAdapter rows = new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_1, cursor,
				new String[] { "name" }, new int[] { android.R.id.text1 }, 0);
		AdsCursorAdapter ads = new AdsCursorAdapter(activity, rows, "unit");
		// Twelve cursor rows give the same 15 positions as twelve array items.
		assertEquals(15, ads.getCount());
		List<String> shown = new ArrayList<String>();
		for (int p = 0; p < ads.getCount(); p++) {
			View v = ads.getView(p, null, new ListView(activity));
			if (p % 5 == 0)
				assertTrue(v instanceof AdView);
			else
				shown.add(((TextView) v).getText().toString());
		}
		assertEquals(12, shown.size());
		// First and last rows prove the cursor is moved past the ads: position 14 minus the 3 ads
		// before it is row 11.
		assertEquals("row 0", shown.get(0));
		assertEquals("row 11", shown.get(11));
	}

	/** A date-sorted adapter over rows of (_id, name, due). */
	static DateSortedSimpleCursorAdapter dueAdapter(FragmentActivity activity, Object[]... rows) {
		// The "due" column is passed as the last constructor argument, naming the values the
		// adapter groups rows under; only "name" is bound to text1.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "due" });
		for (Object[] row : rows)
			cursor.addRow(row);
		return new DateSortedSimpleCursorAdapter(activity, android.R.layout.simple_list_item_1,
				cursor, new String[] { "name" }, new int[] { android.R.id.text1 }, 0, "due");
	}

	/**
	 * Renders every adapter position, headers included, each with a null convertView, and collects
	 * its text.
	 */
	static List<String> shown(DateSortedSimpleCursorAdapter adapter, FragmentActivity activity) {
		List<String> shown = new ArrayList<String>();
		for (int p = 0; p < adapter.getCount(); p++)
			shown.add(((TextView) adapter.getView(p, null, new ListView(activity))).getText().toString());
		return shown;
	}

	@Test
	public void dateSortedAdapterAddsDateHeadersAndNoDueDate() {
		FragmentActivity activity = activity();
		DateSortedSimpleCursorAdapter adapter = dueAdapter(activity, new Object[] { 1, "a", "2024-01-01" },
				new Object[] { 2, "b", "2024-01-01" }, new Object[] { 3, "c", "2024-01-02" }, new Object[] { 4, "d", null });
		// Rows with an equal due value share one header placed before them, and a row with a null
		// due goes under "No Due Date".
		assertEquals(Arrays.asList("2024-01-01", "a", "b", "2024-01-02", "c", "No Due Date", "d"), shown(adapter, activity));
		// Header positions report id -1; position 4 is row c (id 3) after header, a, b and the
		// second header.
		assertEquals(-1, adapter.getItemId(0));
		assertEquals(3, adapter.getItemId(4));

		adapter = dueAdapter(activity, new Object[] { 5, "e", null }, new Object[] { 6, "f", "2024-01-03" });
		// With the null row first, "No Due Date" heads the list, so headers follow cursor order
		// rather than always putting undated rows last.
		assertEquals(Arrays.asList("No Due Date", "e", "2024-01-03", "f"), shown(adapter, activity));
	}

	@Test
	public void dateSortedAdapterHeadsRowsByCalendarDay() {
		FragmentActivity activity = activity();
		DateSortedSimpleCursorAdapter adapter = dueAdapter(activity, new Object[] { 1, "late", "2024-03-02T23:00" },
				new Object[] { 2, "early", "2024-03-03T01:00" });
		// Due values carrying a time of day are headed by their date part alone, so 23:00 on one
		// day and 01:00 the next fall under two headers.
		assertEquals(Arrays.asList("2024-03-02", "late", "2024-03-03", "early"), shown(adapter, activity));
	}

	public enum Sets { A, B }

	/**
	 * A bare TextView is enough because the card tests only check which fragment fills each
	 * container.
	 */
	public static class Card extends CardFragment<Sets> {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new TextView(getActivity());
		}
	}

	/**
	 * Builds one FrameLayout per Sets value, fills each with a CardSet of three Cards and
	 * registers that set in one CardsManager. getCardsManager returns that manager for any tag, so
	 * every card resolves to it.
	 */
	public static class Host extends Fragment implements HandlesCardFlips<Sets> {
		final CardsManager<Sets> manager = new CardsManager<Sets>();
		/**
		 * Indexed by Sets ordinal; tests find a set's container as ids[set.ordinal()].
		 */
		final int[] ids = { View.generateViewId(), View.generateViewId() };

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LinearLayout layout = new LinearLayout(getActivity());
			for (Sets set : Sets.values()) {
				FrameLayout frame = new FrameLayout(getActivity());
				frame.setId(ids[set.ordinal()]);
				layout.addView(frame);
				// Card sets work through the child fragment manager, so the tests flush it with
				// executePendingTransactions before looking up fragments.
				CardSet cards = new CardSet(getChildFragmentManager(), frame.getId());
				for (int i = 0; i < 3; i++) {
					Card card = new Card();
					Bundle args = new Bundle();
					// The arguments name the manager tag passed back to getCardsManager and the
					// set the card belongs to; a card's getCardSet() is checked against that set
					// below.
					args.putString(CardFragment.MANAGER_TAG, "cards");
					args.putSerializable(CardFragment.SET_TAG, set);
					card.setArguments(args);
					cards.add(card);
				}
				manager.put(set, cards);
			}
			return layout;
		}

		@Override
		public CardsManager<Sets> getCardsManager(String managerTag) {
			return manager;
		}
	}

	@Test
	public void cardsFlipAndCloseTheLastOpenSet() {
		FragmentActivity activity = activity();
		Host host = new Host();
		// The host transaction is executed at once so onCreateView has filled the manager before
		// the sets are started.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// start() puts each set's first card into its frame, as the assertion below checks for set
		// A.
		host.manager.get(Sets.A).start();
		host.manager.get(Sets.B).start();
		host.getChildFragmentManager().executePendingTransactions();
		CardSet a = host.manager.get(Sets.A), b = host.manager.get(Sets.B);
		assertSame(a.get(0), host.getChildFragmentManager().findFragmentById(host.ids[0]));

		((Card) a.get(0)).flip();
		host.getChildFragmentManager().executePendingTransactions();
		assertSame(a.get(1), host.getChildFragmentManager().findFragmentById(host.ids[0]));
		assertSame(a, ((Card) a.get(1)).getCardSet());

		// Flipping B while A shows card 1 sends A back to its first card and moves B on to card 1.
		host.manager.flip(Sets.B);
		host.getChildFragmentManager().executePendingTransactions();
		assertSame(a.get(0), host.getChildFragmentManager().findFragmentById(host.ids[0]));
		assertSame(b.get(1), host.getChildFragmentManager().findFragmentById(host.ids[1]));
	}

	@Test
	public void cardsFlipTheSameSetOnward() {
		FragmentActivity activity = activity();
		Host host = new Host();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		CardSet a = host.manager.get(Sets.A);
		a.start();
		// Three flips of the same set from card 0 show cards 1, 2 and then 0, so flips move onward
		// and wrap after the third card.
		for (int shown : new int[] { 1, 2, 0 }) {
			host.manager.flip(Sets.A);
			host.getChildFragmentManager().executePendingTransactions();
			assertSame(a.get(shown), host.getChildFragmentManager().findFragmentById(host.ids[0]));
		}
	}

	/**
	 * The listener writes into a one-element array so the anonymous class can hand the value back;
	 * idle() leaves the dialog showing on return.
	 */
	static DurationSelectorDialog showDuration(FragmentActivity activity, final int[] reported) {
		DurationSelectorDialog dialog = DurationSelectorDialog.newInstance(new DurationSelectorDialog.DurationDialogListener() {
			@Override
			public void durationSelected(int duration) {
				reported[0] = duration;
			}
		});
		dialog.show(activity.getSupportFragmentManager(), "duration");
		idle();
		return dialog;
	}

	@Test
	public void durationDialogNormalizesAfterItsDelayAndReportsSeconds() throws Exception {
		int[] reported = { -1 };
		showDuration(activity(), reported);
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText seconds = (EditText) shown.findViewById(R.id.duration_seconds);
		EditText hours = (EditText) shown.findViewById(R.id.duration_hours);
		// 90 seconds with 2 hours must be normalized after the dialog's delay into 1 minute and 30
		// seconds.
		seconds.setText("90");
		hours.setText("2");
		// Polls for up to 5 s: SystemClock.sleep moves Robolectric's clock, Thread.sleep lets real
		// time pass, and idle() runs whatever is then due.
		long end = System.currentTimeMillis() + 5000;
		while (!"1".equals(((EditText) shown.findViewById(R.id.duration_minutes)).getText().toString())
				&& System.currentTimeMillis() < end) {
			SystemClock.sleep(50);
			Thread.sleep(50);
			idle();
		}
		assertEquals("1", ((EditText) shown.findViewById(R.id.duration_minutes)).getText().toString());
		assertEquals("30", seconds.getText().toString());
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// OK must report total seconds: 2 h, 1 min and 30 s give 7200 + 60 + 30 = 7290, the same
		// as 2 * 3600 + 90.
		assertEquals(2 * 3600 + 90, reported[0]);
	}

	@Test
	public void durationDialogLeavesNoTimerWhenClosed() throws Exception {
		// Catches uncaught exceptions from any thread, so work a closed dialog leaves running
		// shows up in the list.
		final List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				thrown.add(e);
			}
		});
		try {
			FragmentActivity activity = activity();
			// The first dialog is dismissed at once; the second gets an hours edit and is
			// cancelled.
			showDuration(activity, new int[1]).dismiss();
			idle();
			showDuration(activity, new int[1]);
			AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) shown.findViewById(R.id.duration_hours)).setText("3");
			shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			// Waits 2.5 s of real time and idles again; an empty list means nothing left behind by
			// either dialog threw.
			Thread.sleep(2500);
			idle();
			assertEquals(new ArrayList<Throwable>(), thrown);
		} finally {
			// Restores the previous handler so later tests report exceptions as before.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void durationDialogOkReportsWhatTheFieldsShow() {
		int[] reported = { -1 };
		showDuration(activity(), reported);
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shown.findViewById(R.id.duration_minutes)).setText("30");
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1800, reported[0]);
	}

	@Test
	public void quickDatePickerSetsTodayTomorrowOrNoDate() {
		DialogHost activity = Robolectric.buildActivity(DialogHost.class).setup().get();
		List<String> events = activity.events;
		// The activity is the listener; DialogHost records each callback in events, in order.
		QuickDatePickerDialog.newInstance(activity, 2020, 1, 3).show(activity.getSupportFragmentManager(), "date");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// OK reports the initial date unchanged as year-month-day, with the month passed through
		// as given.
		assertEquals("2020-1-3", events.get(0));

		QuickDatePickerDialog.newInstance(activity, null).show(activity.getSupportFragmentManager(), "date2");
		idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// dp_tomorrow selects tomorrow; the expected string takes Calendar's month field as it is,
		// in the same format onDateChanged writes.
		dialog.findViewById(R.id.dp_tomorrow).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(tomorrow.get(Calendar.YEAR) + "-" + tomorrow.get(Calendar.MONTH) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH), events.get(1));

		QuickDatePickerDialog.newInstance(activity, 2020, 1, 3).show(activity.getSupportFragmentManager(), "date3");
		idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dp_today).performClick();
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePicker1);
		// dp_today moves the picker to today, replacing the 2020 date it opened with.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button calls noDateSelected, recorded as "none", rather than reporting a
		// date.
		assertEquals("none", events.get(2));
	}

	/**
	 * Implements both dialog listeners, so a dialog built with this activity can call back to it.
	 */
	public static class DialogHost extends FragmentActivity
			implements QuickDatePickerDialog.QDPOnDateChangedListener, DurationSelectorDialog.DurationDialogListener {
		final List<String> events = new ArrayList<String>();

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			events.add(year + "-" + month + "-" + day);
		}

		@Override
		public void noDateSelected() {
			events.add("none");
		}

		@Override
		public void durationSelected(int duration) {
			events.add("" + duration);
		}
	}

	@Test
	public void dateAndDurationDialogsAnswerTheirHostAfterRecreation() {
		ActivityController<DialogHost> host = Robolectric.buildActivity(DialogHost.class).setup();
		QuickDatePickerDialog.newInstance(host.get(), 2020, 1, 3).show(host.get().getSupportFragmentManager(), "date");
		idle();
		// recreate() rebuilds the activity, and the restored dialog must answer the new instance,
		// whose list host.get() returns.
		host.recreate();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The list holds only this date because the recreated activity starts with an empty list.
		assertEquals(Arrays.asList("2020-1-3"), host.get().events);

		DurationSelectorDialog.newInstance(host.get()).show(host.get().getSupportFragmentManager(), "duration");
		idle();
		host.recreate();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// After a second recreation the untouched duration dialog reports 0 seconds to the newest
		// activity.
		assertEquals(Arrays.asList("0"), host.get().events);
	}

	@Test
	public void keyboardHelpersHideTheSoftInput() throws Exception {
		// The content view is set after create and before start and resume, so the field is in the
		// window when it becomes visible.
		org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
		FragmentActivity activity = controller.get();
		EditText field = new EditText(activity);
		activity.setContentView(field);
		controller.start().resume().visible();
		idle();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(field, 0);
		// The shadow input manager shows the keyboard; tryToCloseKeyboard must return true and
		// leave it hidden.
		assertTrue(HideKeyboardSynchronized.tryToCloseKeyboard(field));
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// Robolectric answers getCurrentFocus() from its shadow, which is told here.
		shadowOf(activity).setCurrentFocus(field);
		imm.showSoftInput(field, 0);
		// ACTION_DOWN 10 px past the field's right and bottom edges; the listener must not consume
		// it and must hide the keyboard.
		MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getRight() + 10, field.getBottom() + 10, 0);
		assertFalse(new HideVKeyboardTouchListener(activity).onTouch(field, outside));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void keyboardHidesOnATouchBelowTheFocusedField() {
		org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
		FragmentActivity activity = controller.get();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText field = new EditText(activity);
		CheckBox box = new CheckBox(activity);
		// Two 100 px rows in a vertical layout put the check box directly below the field.
		layout.addView(field, new LinearLayout.LayoutParams(200, 100));
		layout.addView(box, new LinearLayout.LayoutParams(200, 100));
		activity.setContentView(layout);
		controller.start().resume().visible();
		idle();
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(field, 0);
		box.setOnTouchListener(new HideVKeyboardTouchListener(activity));
		int[] at = new int[2];
		box.getLocationInWindow(at);
		// The touch lands 10 px inside the box's window position and goes through the decor view,
		// so ordinary hit testing delivers it to the box's listener.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(touch);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
