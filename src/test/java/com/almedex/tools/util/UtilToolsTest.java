/*
 * Robolectric tests that check the tools library's utility classes by example inputs and exact
 * outputs. They cover the BlueTools and BlueToolsAndroid helpers, Range bound modes, DateRange
 * lists, Constraint trees, EnumSetTypeMap to Bundle conversion, XMLRegistrar, AsyncTasksManager
 * and DateTimeHelper. Tests share no state beyond the helper instances returned by getInstance and
 * getAndroidInstance.
 */
package com.almedex.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Job 21: the tools library's utilities.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilToolsTest {

	@Test
	public void blueToolsStringAndNumberHelpers() throws Exception {
		BlueTools bt = BlueTools.getInstance();
		// At two decimals -2.2349 is expected as -2.24, while 1.13 must come back exactly.
		assertEquals(-2.24, BlueTools.shaveDecimals(-2.2349, 2), 1e-9);
		assertEquals(1.13, BlueTools.shaveDecimals(1.13, 2), 0);
		// The minus sign stays in front of the zero-padded digits.
		assertEquals("-007", bt.num_pad(-7, 3));
		// ".." removes the segment before it; a leading ".." with nothing before it is kept.
		assertEquals("a/c", bt.pathReducer("a/b/../c"));
		assertEquals("../c", bt.pathReducer("../c"));
		// removeTail drops that many trailing characters; a count past the length gives "" and a
		// negative count changes nothing.
		assertEquals("ab", bt.removeTail("abc", 1));
		assertEquals("", bt.removeTail("ab", 5));
		assertEquals("ab", bt.removeTail("ab", -1));
		// 5 is binary 101, so it splits into 1 and 4; 2^30 yields only itself, run on another
		// thread with a 10 s limit so a slow split fails instead of hanging.
		assertEquals(Arrays.asList(1, 4), bt.breakupCode(5, false));
		assertEquals(Arrays.asList(1 << 30),
				CompletableFuture.supplyAsync(() -> bt.breakupCode(1 << 30, false)).get(10, TimeUnit.SECONDS));
		// Set elements are joined with ", " in iteration order.
		assertEquals("1, 2", bt.objToPrettyString(new java.util.LinkedHashSet<Integer>(Arrays.asList(1, 2))));
		assertEquals("http://x/y", bt.removeGet("http://x/y?z=1"));
		// Only letters and digits are kept.
		assertEquals("abc1", bt.onlyChars("a-b c1"));
	}

	@Test
	public void blueToolsAndroidHelpers() {
		BlueToolsAndroid bta = BlueToolsAndroid.getAndroidInstance();
		// Robolectric's SDK is at least 14; 1000 is above any level, so requireAndroidVersion must
		// throw UnsupportedAndroidVersion.
		assertTrue(BlueToolsAndroid.androidVersionAtLeast(14));
		try {
			BlueToolsAndroid.requireAndroidVersion(1000);
			fail("a newer Android is required");
		} catch (UnsupportedAndroidVersion expected) {
		}
		// Keys and values are paired by index; a null value keeps its key, with null stored.
		ContentValues cv = bta.cvMap(new String[] { "a", "b", "c" }, new Object[] { "x", 2, null });
		assertEquals("x", cv.getAsString("a"));
		assertEquals(Integer.valueOf(2), cv.getAsInteger("b"));
		assertTrue(cv.containsKey("c") && cv.get("c") == null);
		// One "?" per element, comma-separated, inside parentheses.
		assertEquals("(?,?)", bta.getInStr(new String[] { "a", "b" }));
		assertEquals(1, bta.getVersionCode(RuntimeEnvironment.getApplication()));
		assertNull(bta.safeDateParse(""));
	}

	@Test
	public void rangeBoundsDecideTheEndpoints() {
		// The default inclusion counts both ends as in range.
		Range<Integer> range = new Range<Integer>(1, 5);
		assertTrue(range.valueInRange(1) && range.valueInRange(5) && range.valueInRange(3));
		range.setInclusion(RangeBounds.EXCLUDE_BOUNDS);
		assertFalse(range.valueInRange(1) || range.valueInRange(5));
		assertTrue(range.valueInRange(3));
		range.setInclusion(RangeBounds.INCLUDE_START);
		assertTrue(range.valueInRange(1));
		assertFalse(range.valueInRange(5));
		range.setInclusion(RangeBounds.INCLUDE_FINISH);
		assertFalse(range.valueInRange(1));
		assertTrue(range.valueInRange(5));
		// null and values past the end are out of range in every mode.
		assertFalse(range.valueInRange(null) || range.valueInRange(6));
	}

	@Test
	public void dateRangeListsPaddedValues() {
		// Days run 1 to 3, months 11 to 12, years 2023 to 2024; days come zero-padded to two
		// digits.
		DateRange range = new DateRange(1, 3, 11, 12, 2023, 2024);
		assertEquals(Arrays.asList("01", "02", "03"), range.getDayRange());
		assertEquals(Arrays.asList("2023", "2024"), range.getYearRange(false, false));
		range.setBlank(true);
		// With blank set, the month list starts with an empty entry.
		assertEquals(Arrays.asList("", "11", "12"), range.getMonthRange());
	}

	@Test
	public void numRangeStopsAtItsInclusiveBound() {
		// Steps from 1 by 2 while not past 6: 1, 3, 5; the next value, 7, is past the bound.
		assertEquals(Arrays.asList(1, 3, 5), DateRange.getNumRange(1, 6, 2));
	}

	@Test
	public void hashLookupsCompareByValue() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(7, "seven");
		// new String gives a distinct object equal to "seven", so the lookup must compare with
		// equals rather than by reference.
		assertEquals(Integer.valueOf(7), BlueTools.getInstance().getKeyFromValueInHash(map, new String("seven")));
		assertEquals("\nH(7 => seven)EH", BlueTools.getInstance().toString(map));
	}

	/**
	 * Clears its reasons on each call and adds its one reason only when failing, so repeated calls
	 * never pile up reasons.
	 */
	static Constraint<String> leaf(final String reason, final boolean ok) {
		return new Constraint<String>() {
			@Override
			public boolean satisfied() {
				clearReasons();
				if (!ok)
					addReason(reason);
				return ok;
			}
		};
	}

	@Test
	public void constraintsCombineWithAndOrAndUntilFail() {
		Constraint<String> all = new Constraint<String>();
		all.addConstraint(leaf("a", false));
		all.addConstraint(leaf("b", true));
		all.addConstraint(leaf("c", false));
		// The default evaluation checks every child and gathers the reason of each one that fails,
		// here a and c.
		assertFalse(all.satisfied());
		assertEquals(Arrays.asList("a", "c"), all.reasons());
		// UNTIL_FAIL stops at the first failure, so only a is reported, and the earlier call's
		// reasons are gone.
		all.setEval(Constraint.EvalType.UNTIL_FAIL);
		assertFalse(all.satisfied());
		assertEquals(Arrays.asList("a"), all.reasons());

		Constraint<String> either = new Constraint<String>();
		// or() is satisfied when any child is; the failing child's reason is still kept.
		either.or(leaf("x", false), leaf("y", true));
		assertTrue(either.satisfied());
		assertEquals(Arrays.asList("x"), either.reasons());
	}

	enum Field implements EnumSetTypeFields {
		/**
		 * Each constant names its value type: String, Integer, an enum and primitive boolean,
		 * covering the kinds the Bundle conversion must handle.
		 */
		NAME(String.class), COUNT(Integer.class), BOUNDS(RangeBounds.class), DONE(boolean.class);

		final Class<?> type;

		Field(Class<?> type) {
			this.type = type;
		}

		public Class<?> getDataType() {
			return type;
		}
	}

	enum Type implements EnumSetType<Field> {
		ITEM;

		public String getSel() {
			return null;
		}

		public String[] getProj() {
			return null;
		}

		public String getOrder() {
			return null;
		}

		public String getTable() {
			return "item";
		}

		public Field[] getFields() {
			return Field.values();
		}

		public CursorTypeConditional getCondition() {
			return null;
		}
	}

	@Test
	public void estConverterRoundTripsThroughABundle() {
		EnumSetTypeMap<Type, Field> map = new EnumSetTypeMap<Type, Field>();
		map.singleType(Type.ITEM);
		map.putField(Field.NAME, "n");
		map.putField(Field.COUNT, 4);
		map.putField(Field.BOUNDS, RangeBounds.INCLUDE_START);
		map.putField(Field.DONE, true);
		// The type is stored by name under ESTConverter.TYPE and each field under its constant's
		// name with its native type.
		Bundle bundle = ESTConverter.estToBundle(map);
		assertEquals("ITEM", bundle.getString(ESTConverter.TYPE));
		assertEquals(4, bundle.getInt("COUNT"));
		assertTrue(bundle.getBoolean("DONE"));
		EnumSetTypeMap<Type, Field> back = ESTConverter.bundleToEST(bundle, Field.class, Type.class);
		// Converting back must give a map equal to the original that also reports itself valid.
		assertEquals(map, back);
		assertTrue(back.isValid());
	}

	public static class Reader {
	}

	public static class Writer {
		/**
		 * Having only this constructor, Writer cannot be made with no arguments, unlike Reader.
		 */
		public Writer(String needed) {
		}
	}

	@Test
	public void xmlRegistrarBuildsTheClassesOfAVersion() {
		XMLRegistrar<Object, Object> registrar = new XMLRegistrar<Object, Object>();
		// Both classes are registered for version 2; getReader must build a Reader, and getWriter
		// must throw.
		registrar.register(2, Reader.class, Writer.class);
		assertTrue(registrar.getReader(2) instanceof Reader);
		try {
			registrar.getWriter(2);
			fail("a writer needs a no-args constructor");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void asyncTasksManagerStartsWhatItIsGiven() {
		// Runs each task inline on the calling thread, so doInBackground has finished before add
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		final ArrayList<String> ran = new ArrayList<String>();
		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				ran.add(params[0]);
				return null;
			}
		};
		AsyncTasksManager<String> manager = new AsyncTasksManager<String>();
		manager.add(task, "go");
		assertEquals(Arrays.asList("go"), ran);
		// In parallel mode add must throw a RuntimeException.
		manager.setParallel(true);
		try {
			manager.add(new AsyncTask<String, Void, Void>() {
				@Override
				protected Void doInBackground(String... params) {
					return null;
				}
			}, "x");
			fail("parallel runs are not handled");
		} catch (RuntimeException expected) {
		}
		manager.shutDown();
	}

	@Test
	public void dateTimeHelperAddsDays() {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		// Noon on January 31 plus one day crosses into February; the expected time comes from
		// Calendar in the same default zone.
		cal.set(2024, Calendar.JANUARY, 31, 12, 0, 0);
		com.google.api.client.util.DateTime next = DateTimeHelper.plusDay(new com.google.api.client.util.DateTime(cal.getTime()), 1);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(cal.getTimeInMillis(), next.getValue());
	}
}
