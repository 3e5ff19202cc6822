/*
 * Stand-in for android.test.InstrumentationTestCase (absent from Robolectric's android-all): a
 * JUnit 3 test case holding the instrumentation injected into it.
 */
package android.test;

import android.app.Instrumentation;

import junit.framework.TestCase;

public class InstrumentationTestCase extends TestCase {
    private Instrumentation instrumentation;

    public void injectInstrumentation(Instrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }

    public Instrumentation getInstrumentation() {
        return instrumentation;
    }
}
