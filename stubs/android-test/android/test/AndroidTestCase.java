/*
 * Stand-in for android.test.AndroidTestCase (absent from Robolectric's android-all): a JUnit 3 test
 * case holding the context the test runs with.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
