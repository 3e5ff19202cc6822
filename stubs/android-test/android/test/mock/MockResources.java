/*
 * Stand-in for android.test.mock.MockResources (absent from Robolectric's android-all): Resources
 * whose lookups are not implemented and throw, for tests to override.
 */
package android.test.mock;

import android.content.res.Resources;

public class MockResources extends Resources {

    public MockResources() {
        super((ClassLoader) null);
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        throw new UnsupportedOperationException("mock object, not implemented");
    }

    @Override
    public String getString(int id) throws NotFoundException {
        throw new UnsupportedOperationException("mock object, not implemented");
    }
}
