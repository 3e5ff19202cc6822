/*
 * Builds a database helper of a given BluePatchDBHelper subclass for a test case, chooses the
 * Context it runs on, and can delete the existing database file first. Each constructor hands off
 * to the constr overload for its test-case type. Unit-style cases get a RenamingDelegatingContext
 * that is also pushed into the test case, while instrumentation cases use the target context and
 * set the static test override instead. Patches are then added through addPatches or install;
 * setUp sets the helper version to the patch count and opens it for writing, and tearDown closes
 * it and clears the override.
 */
package com.almedex.tools.testing.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.test.ActivityInstrumentationTestCase2;
import android.test.ActivityUnitTestCase;
import android.test.AndroidTestCase;
import android.test.InstrumentationTestCase;
import android.test.RenamingDelegatingContext;
import android.util.Log;

import com.almedex.tools.db.BluePatchDBHelper;
import com.almedex.tools.db.Patch;
import com.almedex.tools.util.BlueToolsAndroid;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A test helper class to facilitate testing by streamlining the creation of Helper Instances and resetting
 * the database. If the Helper has no public constructor taking a Context, its getInstance(Context, boolean)
 * method is called instead.
 */
public class DBTestAssist<HelperType extends BluePatchDBHelper> {

  public static final String LOG_ID = "DBTestAssist";

  /**
   * Lets a group of enum constants stand for patches; install() adds the Patch of each constant in
   * the order given.
   */
  public interface PatchEnum {
    Patch getPatch();
  }

  Context context;

  HelperType helper;

  /**
   * Set by the first setUp(), and tearDown() never clears it, so a second setUp() on the same
   * instance throws.
   */
  boolean alreadySetup = false;

  public DBTestAssist(ActivityInstrumentationTestCase2<?> tc, Class<HelperType> clazz, boolean clean,
      boolean useRDContext) {
    constr(tc, clazz, clean, useRDContext);
  }

  /**
   * Defaults to keeping the existing database and wrapping the context with the test prefix.
   */
  public DBTestAssist(ActivityUnitTestCase<?> tc, Class<HelperType> clazz) {
    constr(tc, clazz, false, true);
  }

  public DBTestAssist(ActivityUnitTestCase<?> tc, Class<HelperType> clazz, boolean clean,
      boolean useRDContext) {
    constr(tc, clazz, clean, useRDContext);
  }

  public DBTestAssist(AndroidTestCase tc, Class<HelperType> clazz) {
    constr(tc, clazz, false, true);
  }

  public DBTestAssist(AndroidTestCase tc, Class<HelperType> clazz, boolean clean, boolean useRDContext) {
    constr(tc, clazz, clean, useRDContext);
  }

  public DBTestAssist(InstrumentationTestCase tc, Class<HelperType> clazz, boolean clean,
      boolean useRDContext) {
    constr(tc, clazz, clean, useRDContext);
  }

  /**
   * Appends to the helper's own list in argument order. Call this before setUp(), which takes the
   * version from the list size, so patches added later are not counted.
   */
  public void addPatches(Patch... patches) {
    for (Patch patch : patches) {
      helper.getPatches().add(patch);
    }
  }

  /**
   * Converts each element with toString(), keeping order; a null element throws
   * NullPointerException.
   */
  public String[] args(ArrayList<?> args) {
    String[] argsF = new String[args.size()];
    int index = 0;
    for (Object o : args) {
      argsF[index++] = o.toString();
    }
    return argsF;
  }

  protected String[] args(Object... args) {
    String[] res = new String[args.length];
    int index = 0;
    for (Object arg : args) {
      res[index++] = arg.toString();
    }
    return res;
  }

  /**
   * When every argument is a String, this overload is chosen over the Object... one and the
   * caller's array is returned as is.
   */
  protected String[] args(String... args) {
    return args;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @SuppressWarnings("unchecked")
  private void constr(ActivityInstrumentationTestCase2<?> tc, Class<HelperType> clazz, boolean clean,
      boolean usePrefix) {
    context = tc.getInstrumentation().getTargetContext();
    try {
      // The static override is set before the helper is built, so it is in effect during
      // construction; here it follows usePrefix because the target context is not renamed.
      BluePatchDBHelper.setTestOverride(usePrefix);
      Constructor<HelperType> constr = clazz.getConstructor(Context.class);
      helper = constr.newInstance(context);
    } catch (Exception e) {
      // Reached on any exception from the constructor lookup or call. getDeclaredMethod searches
      // only clazz itself, not its superclasses, and setAccessible lets a private getInstance be
      // called; the receiver argument is ignored for a static method.
      try {
        Method instanceMethod = clazz.getDeclaredMethod("getInstance", Context.class, boolean.class);
        instanceMethod.setAccessible(true);
        helper = (HelperType) instanceMethod.invoke(clazz, context, true);
      } catch (Exception e2) {
        throw new RuntimeException("Unable to create Helper", e2);
      }
    }
    // The name comes from getDatabaseName() on API 14 and later, and from getDBName() before that.
    // Deletion goes through the same context the helper was given, so a renaming context deletes
    // the prefixed file.
    if (clean) {
      if (BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
        context.deleteDatabase(helper.getDatabaseName());
      } else {
        context.deleteDatabase(helper.getDBName());
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @SuppressWarnings("unchecked")
  private void constr(ActivityUnitTestCase<?> tc, Class<HelperType> clazz, boolean clean, boolean usePrefix) {
    Log.i(LOG_ID, "Using AUTC RDContext: " + usePrefix);
    // Database and file names used through this context get the test prefix; with usePrefix false,
    // the empty prefix leaves names unchanged.
    context = new RenamingDelegatingContext(tc.getInstrumentation().getTargetContext(),
        usePrefix ? BluePatchDBHelper.TEST_PREFIX : "");
    tc.setActivityContext(context); // This sets the activity's base Context
    try {
      // The override is cleared here because any prefix comes from the renaming context.
      BluePatchDBHelper.setTestOverride(false);
      Constructor<HelperType> constr = clazz.getConstructor(Context.class);
      helper = constr.newInstance(context);
    } catch (Exception e) {
      try {
        Method instanceMethod = clazz.getDeclaredMethod("getInstance", Context.class, boolean.class);
        instanceMethod.setAccessible(true);
        helper = (HelperType) instanceMethod.invoke(clazz, context, true);
      } catch (Exception e2) {
        throw new RuntimeException("Unable to create Helper", e2);
      }
    }
    if (clean) {
      if (BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
        context.deleteDatabase(helper.getDatabaseName());
      } else {
        context.deleteDatabase(helper.getDBName());
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @SuppressWarnings("unchecked")
  private void constr(AndroidTestCase tc, Class<HelperType> clazz, boolean clean, boolean usePrefix) {
    Log.i(LOG_ID, "Using ATC RDContext: " + usePrefix);
    context = new RenamingDelegatingContext(tc.getContext(), usePrefix ? BluePatchDBHelper.TEST_PREFIX : "");
    // After this, the test case's getContext() also returns the renaming context.
    tc.setContext(context);
    try {
      BluePatchDBHelper.setTestOverride(false);
      Constructor<HelperType> constr = clazz.getConstructor(Context.class);
      helper = constr.newInstance(context);
    } catch (Exception e) {
      try {
        Method instanceMethod = clazz.getDeclaredMethod("getInstance", Context.class, boolean.class);
        instanceMethod.setAccessible(true);
        helper = (HelperType) instanceMethod.invoke(clazz, context, true);
      } catch (Exception e2) {
        throw new RuntimeException("Unable to create Helper", e2);
      }
    }
    if (clean) {
      if (BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
        context.deleteDatabase(helper.getDatabaseName());
      } else {
        context.deleteDatabase(helper.getDBName());
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @SuppressWarnings("unchecked")
  private void constr(InstrumentationTestCase tc, Class<HelperType> clazz, boolean clean, boolean usePrefix) {
    context = tc.getInstrumentation().getTargetContext();
    try {
      BluePatchDBHelper.setTestOverride(usePrefix);
      Constructor<HelperType> constr = clazz.getConstructor(Context.class);
      helper = constr.newInstance(context);
    } catch (Exception e) {
      try {
        Method instanceMethod = clazz.getDeclaredMethod("getInstance", Context.class, boolean.class);
        instanceMethod.setAccessible(true);
        helper = (HelperType) instanceMethod.invoke(clazz, context, true);
      } catch (Exception e2) {
        throw new RuntimeException("Unable to create Helper", e2);
      }
    }
    if (clean) {
      if (BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
        context.deleteDatabase(helper.getDatabaseName());
      } else {
        context.deleteDatabase(helper.getDBName());
      }
    }
  }

  public Context getContext() {
    return context;
  }

  public HelperType getHelper() {
    return helper;
  }

  /**
   * Adds the patch of each given PatchEnum to the helper.
   */
  public void install(PatchEnum... patches) {
    for (PatchEnum patch : patches) {
      addPatches(patch.getPatch());
    }
  }

  /**
   * Example: with three patches added, the version becomes 3 and getWritableDatabase() opens the
   * database at that version. A second call throws instead of reopening.
   */
  public void setUp() {
    if (alreadySetup) {
      throw new RuntimeException(
          "Attempting to re-Setup a Testing Database that has already been setup");
    }
    alreadySetup = true;
    helper.setVersion(helper.getPatches().size());
    helper.getWritableDatabase();
  }

  /**
   * Clears the static override, which is held at class level for all helpers, so the next test
   * does not inherit it; alreadySetup stays true.
   */
  public void tearDown() {
    helper.close();
    BluePatchDBHelper.setTestOverride(false);
  }

}
