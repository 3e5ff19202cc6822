/*
 * Exercises the tools library's database layer on a small two-patch schema. It covers a
 * BluePatchDBHelper being upgraded, downgraded, extended and having its last patch swapped; the
 * test-override name prefix and provider reset; CursorHelper column access by name; DBSuperAsync;
 * and BlueCursorGenerator queries through a type map and both loader kinds. Helper, Provider and
 * the Field and Query enums are fixtures shared by these tests, and TestingToolsTest also uses
 * Helper. tearDown clears the override so that later tests open tools.db again.
 */
package com.almedex.tools.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.almedex.tools.util.CursorTypeConditional;
import com.almedex.tools.util.EnumSetType;
import com.almedex.tools.util.EnumSetTypeFields;
import com.almedex.tools.util.EnumSetTypeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;

/**
 * Job 18: patch-driven helpers, cursors and loaders of the tools library.
 */
@RunWith(RobolectricTestRunner.class)
public class DBToolsTest {

	/**
	 * A patch that creates a two-column table on apply and drops it on revert, so each version can
	 * be checked by whether the table exists.
	 */
	static Patch table(final String name) {
		return new Patch(null) {
			@Override
			public void apply(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + name + " (_id INTEGER PRIMARY KEY, label TEXT)");
			}

			@Override
			public void revert(SQLiteDatabase db) {
				db.execSQL("DROP TABLE " + name);
			}
		};
	}

	/**
	 * As the upgrade test shows, version 1 has table one and version 2 adds table two.
	 */
	static class Patches extends PatchList {
		private static final long serialVersionUID = 1L;

		Patches() {
			add(table("one"));
			add(new Patch(null) {
				@Override
				public void apply(SQLiteDatabase db) {
					// getTableCreationString builds the CREATE statement from cat() column specs;
					// the third argument is passed only for the due column.
					db.execSQL(getTableCreationString("two", cat("label", "TEXT"), cat("due", "TEXT", true)));
				}

				@Override
				public void revert(SQLiteDatabase db) {
					db.execSQL("DROP TABLE two");
				}
			});
		}
	}

	public static class Helper extends BluePatchDBHelper {
		public Helper(Context context) {
			// Defaults to version 2, the length of the patch list, so a helper built from only a
			// context has both tables.
			this(context, 2);
		}

		Helper(Context context, int version) {
			// Every Helper uses the file tools.db, so helpers of different versions in one test
			// reopen and migrate the same database.
			super(context, "tools.db", new BlueLoggingCursorFactory(), version, new Patches());
		}
	}

	public static class Provider extends BlueContentProvider {
		static final Uri URI = Uri.parse("content://com.almedex.tools.test");
		/**
		 * Set by resetProvider, so a test can see that turning on the test override reset this
		 * provider.
		 */
		boolean reset;

		@Override
		public Uri getUri() {
			return URI;
		}

		@Override
		public void resetProvider() {
			reset = true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Each query opens a Helper and reads the table named by the URI's last path segment;
			// insert, delete and update do nothing here.
			return new Helper(getContext()).getReadableDatabase().query(uri.getLastPathSegment(), projection, selection,
					selectionArgs, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Declares LABEL as a String field, which lets EnumSetTypeMap reject a value of another type.
	 */
	enum Field implements EnumSetTypeFields {
		LABEL;

		@Override
		public Class<?> getDataType() {
			return String.class;
		}
	}

	enum Query implements EnumSetType<Field> {
		/**
		 * BY_LABEL has no condition and always filters on label. ANY_OR_LABEL drops both the
		 * selection and the arguments when the first argument is empty, so "" returns every row
		 * and "b" filters as usual.
		 */
		BY_LABEL(null), ANY_OR_LABEL(new CursorTypeConditional() {
			@Override
			public String[] getArgs(String[] selectArgs) {
				return selectArgs[0].isEmpty() ? null : selectArgs;
			}

			@Override
			public String getSel(String[] selectArgs) {
				return selectArgs[0].isEmpty() ? null : "label = ?";
			}
		});

		final CursorTypeConditional condition;

		Query(CursorTypeConditional condition) {
			this.condition = condition;
		}

		public String getSel() {
			return "label = ?";
		}

		public String[] getProj() {
			return new String[] { "_id", "label" };
		}

		public String getOrder() {
			return "_id";
		}

		public String getTable() {
			return "one";
		}

		public Field[] getFields() {
			return new Field[] { Field.LABEL };
		}

		public CursorTypeConditional getCondition() {
			return condition;
		}
	}

	/**
	 * True when sqlite_master lists exactly one table of that name.
	 */
	static boolean hasTable(BluePatchDBHelper helper, String name) {
		return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "sqlite_master", "type = 'table' AND name = ?",
				new String[] { name }) == 1;
	}

	@After
	public void tearDown() {
		// Turns the override off after each test so the name prefix does not leak into tests that
		// expect tools.db.
		BluePatchDBHelper.setTestOverride(false);
	}

	@Test
	public void patchesUpgradeDowngradeAddAndSwap() {
		Context context = RuntimeEnvironment.getApplication();
		// Opening at version 1 applies only the first patch. Reopening at 2 adds table two, and
		// reopening at 1 again reverts it.
		Helper v1 = new Helper(context, 1);
		assertTrue(hasTable(v1, "one"));
		assertFalse(hasTable(v1, "two"));
		v1.close();
		Helper v2 = new Helper(context, 2);
		assertTrue(hasTable(v2, "two"));
		v2.close();
		Helper down = new Helper(context, 1);
		assertFalse(hasTable(down, "two"));
		// swapLastPatch replaces the last applied patch: the new table appears while table two
		// stays absent.
		down.swapLastPatch(table("first"));
		assertTrue(hasTable(down, "first"));
		assertFalse(hasTable(down, "two"));
		down.close();

		Helper helper = new Helper(context, 2);
		helper.getWritableDatabase();
		// addPatchAndUpgrade appends a patch and raises both the helper's and the database's
		// version from 2 to 3. The later swap reverts three, applies four and keeps version 3.
		helper.addPatchAndUpgrade(table("three"));
		assertEquals(3, helper.getVersion());
		assertEquals(3, helper.getWritableDatabase().getVersion());
		assertTrue(hasTable(helper, "three"));
		helper.swapLastPatch(table("four"));
		assertFalse(hasTable(helper, "three"));
		assertTrue(hasTable(helper, "four"));
		assertEquals(3, helper.getVersion());
	}

	@Test
	public void testOverridePrefixesTheNameAndResetsProviders() {
		Provider provider = Robolectric.setupContentProvider(Provider.class, "com.almedex.tools.test");
		// Turning the override on resets the registered provider and makes a new helper's name
		// test_ plus tools.db.
		BluePatchDBHelper.setTestOverride(true);
		assertTrue(provider.reset);
		Helper helper = new Helper(RuntimeEnvironment.getApplication());
		assertEquals("test_tools.db", helper.getDatabaseName());
		assertEquals("test_tools.db", helper.getDBName());
	}

	@Test
	public void cursorHelperReadsColumnsByName() {
		// A one-row cursor with a null in the last column, so that values, nulls and missing
		// columns can all be checked by name.
		MatrixCursor c = new MatrixCursor(new String[] { "name", "count", "none" });
		c.addRow(new Object[] { "a", 3, null });
		CursorHelper ch = new CursorHelper(c);
		assertTrue(ch.moveToFirst());
		assertEquals("a", ch.getString("name"));
		assertEquals(3, ch.getInt("count"));
		assertTrue(ch.isNull("none"));
		assertTrue(ch.hasKey("count"));
		assertFalse(ch.hasKey("missing"));
		ch.close();
	}

	@Test
	public void dbSuperAsyncGivesItsTaskAHelper() {
		// Tasks run inline on the calling thread, and idling the main looper delivers
		// onPostExecute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Starts at -1, so a final 0 shows that onPostExecute ran and that table one is empty.
		final long[] counted = { -1 };
		new DBSuperAsync<Helper, Void, Void, Long>(RuntimeEnvironment.getApplication(), Helper.class) {
			@Override
			protected Long doInBackground(Void... params) {
				return DatabaseUtils.queryNumEntries(getHelper().getReadableDatabase(), "one");
			}

			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				counted[0] = result;
			}
		}.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, counted[0]);
	}

	@Test
	public void cursorGeneratorQueriesByTypeMapAndThroughBothLoaders() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Helper helper = new Helper(activity);
		// Three rows, two of them labelled b, give a distinct count for each filter below.
		for (String label : new String[] { "a", "b", "b" }) {
			ContentValues cv = new ContentValues();
			cv.put("label", label);
			helper.getWritableDatabase().insert("one", null, cv);
		}
		Provider provider = Robolectric.setupContentProvider(Provider.class, "com.almedex.tools.test");
		// The args handler turns the map's LABEL value into the selection arguments for typed
		// queries.
		BlueCursorGenerator.init(new BlueCursorGenerator.BlueArgsHandler<Query, Field>() {
			@Override
			public String[] getArgs(EnumSetTypeMap<Query, Field> map) {
				return BlueCursorGenerator.args((String) map.getFieldValue(Field.LABEL));
			}
		}, provider);

		EnumSetTypeMap<Query, Field> map = new EnumSetTypeMap<Query, Field>();
		map.singleType(Query.BY_LABEL);
		map.putField(Field.LABEL, "b");
		assertEquals(2, BlueCursorGenerator.getCursor(helper, map).getCount());
		map.singleType(Query.BY_LABEL);
		try {
			// An Integer given for a String field throws.
			map.putField(Field.LABEL, 3);
			fail("a field takes only its data type");
		} catch (RuntimeException expected) {
		}
		try {
			// A type given an empty field map throws, because LABEL is one of its fields.
			new EnumSetTypeMap<Query, Field>().put(Query.BY_LABEL, new HashMap<Field, Object>());
			fail("a type needs its fields");
		} catch (RuntimeException expected) {
		}

		// Loaders run synchronously through loadInBackground: "a" matches 1 row, an empty argument
		// under ANY_OR_LABEL returns all 3, and "b" returns 2.
		assertEquals(1, BlueCursorGenerator.getCursorLoaderByType(activity, Query.BY_LABEL, BlueCursorGenerator.args("a"))
				.loadInBackground().getCount());
		assertEquals(3, BlueCursorGenerator.getSupportCursorLoaderByType(activity, Query.ANY_OR_LABEL, BlueCursorGenerator.args(""))
				.loadInBackground().getCount());
		assertEquals(2, BlueCursorGenerator.getSupportCursorLoaderByType(activity, Query.ANY_OR_LABEL, BlueCursorGenerator.args("b"))
				.loadInBackground().getCount());
	}
}
