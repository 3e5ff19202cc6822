/*
 * Tests the tools library's testing helpers. It covers randomized testers that compare a method
 * against an Oracle on generated inputs, InputGenerator's handling of integer ranges, and pass
 * reporting on stdout and in the log. It also covers BAssert, MockDelegatingResources, SoloAssist,
 * and DBTestAssist with each kind of Android test case. Sum and generator() are shared fixtures:
 * inputs A and B are Integers from 1 to 100 with no nulls. DBTestAssist reuses DBToolsTest.Helper,
 * and tearDown clears the test override so the name prefix does not carry into later tests.
 */
package com.almedex.tools.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.test.ActivityInstrumentationTestCase2;
import android.test.ActivityUnitTestCase;
import android.test.AndroidTestCase;
import android.test.InstrumentationTestCase;
import android.test.mock.MockResources;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.almedex.tools.db.BluePatchDBHelper;
import com.almedex.tools.db.DBToolsTest;
import com.almedex.tools.db.Patch;
import com.almedex.tools.testing.db.DBTestAssist;
import com.jayway.android.robotium.solo.Solo;

import junit.framework.AssertionFailedError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.util.HashMap;

/**
 * Job 24: the tools library's testing helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class TestingToolsTest {

	enum In { A, B }

	enum Label implements AndroidStringResource {
		OK(android.R.string.ok), CANCEL(android.R.string.cancel);

		final int id;

		Label(int id) {
			this.id = id;
		}

		public int getResourceId() {
			return id;
		}
	}

	static class Sum extends Oracle<Integer, In> {
		Sum() {
			// Declares both inputs as Integer so the generator produces ints for them; getResult
			// gives the expected sum.
			HashMap<Enum<In>, Class<?>> types = new HashMap<Enum<In>, Class<?>>();
			types.put(In.A, Integer.class);
			types.put(In.B, Integer.class);
			setInputTypes(types);
		}

		@Override
		protected Integer getResult(HashMap<Enum<In>, Object> input) {
			return (Integer) input.get(In.A) + (Integer) input.get(In.B);
		}
	}

	static InputGenerator generator() {
		InputGenerator ig = new InputGenerator();
		// No null inputs and ints from 1 to 100, so Sum's unboxing never meets null.
		ig.setNullRate(0);
		ig.setIntParams(1, 100);
		return ig;
	}

	@Test
	public void randomizedTestersFindAWrongMethod() {
		// B is at least 1, so A - B never equals the oracle's A + B: the run fails, and each of
		// the 20 cycles keeps a result.
		RandomizedTester<Integer, In> wrong = new RandomizedTester<Integer, In>(new Sum(), generator(), 20) {
			@Override
			public Integer callMethodUnderTest(HashMap<Enum<In>, Object> input) {
				return (Integer) input.get(In.A) - (Integer) input.get(In.B);
			}
		}.runTests();
		assertFalse(wrong.passed());
		assertEquals(20, wrong.getResults().size());

		Oracle<Integer, In> length = new Oracle<Integer, In>() {
			@Override
			protected Integer getResult(HashMap<Enum<In>, Object> input) {
				return input.get(In.A) == null ? null : ((String) input.get(In.A)).length();
			}
		};
		HashMap<Enum<In>, Class<?>> types = new HashMap<Enum<In>, Class<?>>();
		// With A typed as Label, the Android tester, once given a context, passes the label's
		// resource string, ok or cancel, to both the oracle and the method.
		types.put(In.A, Label.class);
		length.setInputTypes(types);
		final Application app = RuntimeEnvironment.getApplication();
		InputGenerator halfNull = generator();
		// Half the inputs are null; both sides return null for those, and the run still passes.
		halfNull.setNullRate(0.5);
		AndroidRandomizedTester<Integer, In> right = new AndroidRandomizedTester<Integer, In>(length, halfNull, 20) {
			@Override
			public Integer callMethodUnderTest(HashMap<Enum<In>, Object> input) {
				String text = (String) input.get(In.A);
				if (text == null)
					return null;
				assertTrue(text.equals(app.getString(android.R.string.ok)) || text.equals(app.getString(android.R.string.cancel)));
				return text.length();
			}
		};
		right.setContext(app);
		assertTrue(right.runTests().passed());
	}

	@Test
	public void integerBoundsWiderThanAnIntStayInRange() {
		InputGenerator ig = generator();
		// Each range is wider than Integer.MAX_VALUE, so its width cannot be held in an int, yet
		// every value must still land inside the bounds.
		int[][] bounds = { { -1, Integer.MAX_VALUE }, { Integer.MIN_VALUE, -1 }, { -2000000000, 2000000000 } };
		for (int[] bound : bounds) {
			ig.setIntParams(bound[0], bound[1]);
			boolean aboveMiddle = false;
			for (int i = 0; i < 200; i++) {
				int value = ig.getNextRandom(Integer.class);
				assertTrue(value >= bound[0] && value <= bound[1]);
				// The midpoint is taken as two halves to avoid overflow: for -1 and MAX_VALUE it
				// is 0 + 1073741823. A value above it shows the upper half of the range is
				// reached.
				aboveMiddle |= value > bound[0] / 2 + bound[1] / 2;
			}
			assertTrue(aboveMiddle);
		}
	}

	@Test
	public void passingCyclesAreNotReportedAsFailed() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Stdout is captured so the plain tester's report can be searched, and it is restored in
		// finally even if the run throws.
		System.setOut(new PrintStream(printed));
		try {
			assertTrue(new RandomizedTester<Integer, In>(new Sum(), generator(), 3) {
				@Override
				public Integer callMethodUnderTest(HashMap<Enum<In>, Object> input) {
					return (Integer) input.get(In.A) + (Integer) input.get(In.B);
				}
			}.runTests().passed());
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString().contains("Failed"));
		assertTrue(new AndroidRandomizedTester<Integer, In>(new Sum(), generator(), 3) {
			@Override
			public Integer callMethodUnderTest(HashMap<Enum<In>, Object> input) {
				return (Integer) input.get(In.A) + (Integer) input.get(In.B);
			}
		}.runTests().passed());
		// The Android tester reports to the log under RandomizedTester instead: three entries for
		// three cycles, none containing Failed.
		assertEquals(3, ShadowLog.getLogsForTag("RandomizedTester").size());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RandomizedTester"))
			assertFalse(item.msg.contains("Failed"));
	}

	@Test
	public void bAssertChecksBoundsAndNull() {
		BAssert.assertGreaterThan("count", 1, 2);
		// The arguments are name, expected, actual and tolerance: 12 is within 10 ± 2, and 13 is
		// not.
		BAssert.assertInRange("age", 10, 12, 2);
		BAssert.assertNull("none", null);
		try {
			BAssert.assertInRange("age", 10, 13, 2);
			fail("13 is outside 10 +/- 2");
		} catch (AssertionFailedError expected) {
		}
		try {
			// Equal values fail, so the comparison is strict.
			BAssert.assertGreaterThan("count", 2, 2);
			fail("2 is not greater than 2");
		} catch (AssertionFailedError expected) {
		}
	}

	@Test
	public void mockDelegatingResourcesForwardsToItsDelegate() {
		MockDelegatingResources resources = new MockDelegatingResources();
		try {
			// Without a delegate a call throws. Once a delegate is set, calls are forwarded, here
			// returning "string 7" and the name's length, 4.
			resources.getString(1);
			fail("no delegate set");
		} catch (RuntimeException expected) {
		}
		resources.setDelegate(new MockResources() {
			@Override
			public String getString(int id) throws Resources.NotFoundException {
				return "string " + id;
			}

			@Override
			public int getIdentifier(String name, String defType, String defPackage) {
				return name.length();
			}
		});
		assertEquals("string 7", resources.getString(7));
		assertEquals(4, resources.getIdentifier("name", "string", "pkg"));
	}

	@Test
	public void soloAssistFindsAListViewByTag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		list.setTag("patients");
		activity.setContentView(list);
		Solo solo = new Solo(InstrumentationRegistry.getInstrumentation(), activity);
		// Returns the ListView with the matching tag, or null when no list has it.
		assertSame(list, SoloAssist.findLVByTag(solo, "patients"));
		assertNull(SoloAssist.findLVByTag(solo, "other"));
	}

	enum Extra implements DBTestAssist.PatchEnum {
		THREE;

		public Patch getPatch() {
			return new Patch(null) {
				@Override
				public void apply(android.database.sqlite.SQLiteDatabase db) {
					db.execSQL("CREATE TABLE three (_id INTEGER PRIMARY KEY)");
				}
			};
		}
	}

	@After
	public void tearDown() {
		BluePatchDBHelper.setTestOverride(false);
	}

	/** Installs one more patch, sets the database up and checks it sits in test_tools.db. */
	static void check(DBTestAssist<DBToolsTest.Helper> assist) {
		// Installing the extra patch before setUp makes the helper open at version 3 with table
		// three.
		assist.install(Extra.THREE);
		assist.setUp();
		assertEquals(3, assist.getHelper().getVersion());
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(assist.getHelper().getReadableDatabase(), "sqlite_master",
				"name = 'three'", null));
		// The database sits under the test_ name, and tools.db is never created.
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("test_tools.db").exists());
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("tools.db").exists());
		assertEquals("test_tools.db", assist.getHelper().getDBName());
		assist.tearDown();
		// After tearDown a new helper is back on tools.db, and deleting test_tools.db lets the
		// next check start from a new file.
		assertEquals("tools.db", new DBToolsTest.Helper(RuntimeEnvironment.getApplication()).getDatabaseName());
		RuntimeEnvironment.getApplication().deleteDatabase("test_tools.db");
	}

	@Test
	public void dbTestAssistUsesATestDatabaseForEachKindOfTestCase() {
		AndroidTestCase atc = new AndroidTestCase();
		atc.setContext(RuntimeEnvironment.getApplication());
		// For AndroidTestCase and ActivityUnitTestCase the assist replaces the test case's context
		// with a RenamingDelegatingContext. The two instrumentation cases are checked only through
		// the database's name, version and files.
		check(new DBTestAssist<DBToolsTest.Helper>(atc, DBToolsTest.Helper.class, true, true));
		assertTrue(atc.getContext() instanceof android.test.RenamingDelegatingContext);

		ActivityUnitTestCase<Activity> autc = new ActivityUnitTestCase<Activity>(Activity.class);
		autc.injectInstrumentation(InstrumentationRegistry.getInstrumentation());
		check(new DBTestAssist<DBToolsTest.Helper>(autc, DBToolsTest.Helper.class, true, true));
		assertTrue(autc.getActivityContext() instanceof android.test.RenamingDelegatingContext);

		InstrumentationTestCase itc = new InstrumentationTestCase();
		itc.injectInstrumentation(InstrumentationRegistry.getInstrumentation());
		check(new DBTestAssist<DBToolsTest.Helper>(itc, DBToolsTest.Helper.class, true, true));

		ActivityInstrumentationTestCase2<Activity> aitc = new ActivityInstrumentationTestCase2<Activity>(Activity.class);
		aitc.injectInstrumentation(InstrumentationRegistry.getInstrumentation());
		check(new DBTestAssist<DBToolsTest.Helper>(aitc, DBToolsTest.Helper.class, true, true));
	}
}
