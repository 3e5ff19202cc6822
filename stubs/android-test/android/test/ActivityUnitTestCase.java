/*
 * Stand-in for android.test.ActivityUnitTestCase (absent from Robolectric's android-all): an
 * instrumentation test case for one activity class, whose activity is to be started with the
 * context set here.
 */
package android.test;

import android.app.Activity;
import android.content.Context;

public class ActivityUnitTestCase<T extends Activity> extends InstrumentationTestCase {
    private Context activityContext;

    /**
     * Ignores activityClass, which the real class keeps.
     */
    public ActivityUnitTestCase(Class<T> activityClass) {
    }

    public void setActivityContext(Context activityContext) {
        this.activityContext = activityContext;
    }

    public Context getActivityContext() {
        return activityContext;
    }
}
