/*
 * Robolectric tests that bind a widget to one column of row 1 of table pt, then read the column
 * back with a direct query. Each adapter takes the helper class, the activity, the widget, table,
 * column and row id. A widget change must write the column, and a second adapter on a fresh widget
 * over the same row must load what was stored. Listener callbacks are recorded as text in changes.
 */
package com.almedex.tools.ui.widget2db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.almedex.tools.ui.widgetutil.NoViewRadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 19: each widget adapter keeps its widget and one column of one row in step.
 */
@RunWith(RobolectricTestRunner.class)
public class Widget2DBTest {

	/**
	 * Creates pt with four TEXT columns and one row whose columns are all NULL, so rowid 1 exists
	 * before any adapter writes to it.
	 */
	public static class Db extends SQLiteOpenHelper {
		public Db(Context context) {
			super(context, "widgets.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE pt (flag TEXT, choice TEXT, num TEXT, surgery TEXT)");
			db.execSQL("INSERT INTO pt (flag) VALUES (NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	Activity activity;
	final List<String> changes = new ArrayList<String>();
	final WidgetDBAdapterListener listener = new WidgetDBAdapterListener() {
		@Override
		public void onAdapterValueChange(WidgetDBAdapter<?> adapter) {
			// String.valueOf records a null value as "null".
			changes.add(String.valueOf(adapter.getValue()));
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	String stored(String column) {
		// Opens a fresh helper on the same file and reads one column of row 1; a NULL column comes
		// back as null.
		return DatabaseUtils.stringForQuery(new Db(activity).getReadableDatabase(), "SELECT " + column + " FROM pt WHERE rowid = 1", null);
	}

	@Test
	public void checkBoxAdapterStoresAndLoadsItsColumn() {
		CheckBox cb = new CheckBox(activity);
		new CheckBoxAdapter(Db.class, activity, cb, "pt", "flag", 1).registerListener(listener);
		// A NULL column loads as unchecked; one click stores "true" and notifies the listener
		// once.
		assertFalse(cb.isChecked());
		cb.performClick();
		assertEquals("true", stored("flag"));
		assertEquals("[true]", changes.toString());
		CheckBox again = new CheckBox(activity);
		// A second adapter over the same row loads the stored value into a new, unchecked box.
		new CheckBoxAdapter(Db.class, activity, again, "pt", "flag", 1);
		assertTrue(again.isChecked());
	}

	@Test
	public void editTextAdapterWaitsItsDelayAndValidates() {
		EditText et = new EditText(activity);
		EditTextAdapter adapter = new EditTextAdapter(Db.class, activity, et, "pt", "num", 1);
		adapter.setValidator(new EditTextAdapter.Validator() {
			@Override
			public boolean isValid(String text) {
				return text.matches("\\d+");
			}

			@Override
			public String getError() {
				return "digits only";
			}
		});
		et.setText("12");
		// The write is delayed: nothing is stored until 1.6 s of looper time has passed.
		assertNull(stored("num"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("12", stored("num"));
		et.setText("1x");
		// Text the validator rejects sets its error on the field and leaves the stored "12" in
		// place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals("digits only", et.getError().toString());
		assertEquals("12", stored("num"));

		// With the delay off, each change is written at once.
		adapter.useDelay(false);
		et.setText("7");
		assertEquals("7", stored("num"));
		EditText again = new EditText(activity);
		// The new field is attached and the looper idled before its loaded text is checked.
		activity.setContentView(again);
		new EditTextAdapter(Db.class, activity, again, "pt", "num", 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", again.getText().toString());
	}

	@Test
	public void radioGroupAdapterStoresTheCheckedValue() {
		RadioGroup rg = new RadioGroup(activity);
		RadioGroupAdapter adapter = new RadioGroupAdapter(Db.class, activity, rg, "pt", "choice", 1);
		RadioButton yes = new RadioButton(activity), no = new RadioButton(activity);
		// Each button is given an index and the string stored when it is checked.
		adapter.addRadioButton(yes, 0, "Yes");
		adapter.addRadioButton(no, 1, "No");
		adapter.setDecheckable(true);
		no.performClick();
		assertEquals("No", stored("choice"));
		// Being decheckable, a click on the checked "No" clears it and stores NULL.
		no.performClick();
		assertNull(stored("choice"));
		yes.performClick();

		RadioGroup again = new RadioGroup(activity);
		RadioGroupAdapter loaded = new RadioGroupAdapter(Db.class, activity, again, "pt", "choice", 1);
		RadioButton yes2 = new RadioButton(activity);
		loaded.addRadioButton(yes2, 0, "Yes");
		loaded.addRadioButton(new RadioButton(activity), 1, "No");
		// verify() runs after both buttons are added; the stored "Yes" must then check yes2.
		loaded.verify();
		assertTrue(yes2.isChecked());
	}

	@Test
	public void noViewRadioGroupAdapterSpansLayouts() {
		// The group spans buttons in two separate layouts, which one RadioGroup view cannot do,
		// since it only groups its own children.
		NoViewRadioGroup group = new NoViewRadioGroup();
		NoViewRadioGroupAdapter adapter = new NoViewRadioGroupAdapter(Db.class, activity, group, "pt", "surgery", 1);
		LinearLayout first = new LinearLayout(activity), second = new LinearLayout(activity);
		RadioButton spine = new RadioButton(activity), hernia = new RadioButton(activity);
		spine.setId(31);
		hernia.setId(314);
		first.addView(spine);
		second.addView(hernia);
		adapter.addRadioButton(spine, "Spine");
		adapter.addRadioButton(hernia, "Hernia");
		adapter.setDecheckable(true);
		spine.performClick();
		assertEquals("Spine", stored("surgery"));
		hernia.performClick();
		assertEquals("Hernia", stored("surgery"));
		assertFalse(spine.isChecked());
		// Checking hernia unchecks spine and the group reports hernia's id.
		assertEquals(314, group.getCheckedRadioButtonId());
		// A second click on the checked button clears it: the id becomes -1 and the column NULL.
		hernia.performClick();
		assertNull(stored("surgery"));
		assertEquals(-1, group.getCheckedRadioButtonId());
	}
}
