/*
 * Stand-in for android.test.ActivityInstrumentationTestCase2 (absent from Robolectric's
 * android-all): an instrumentation test case for one activity class.
 */
package android.test;

import android.app.Activity;

public class ActivityInstrumentationTestCase2<T extends Activity> extends InstrumentationTestCase {

    /**
     * The activity class is ignored here, unlike the real class.
     */
    public ActivityInstrumentationTestCase2(Class<T> activityClass) {
    }
}
