/*
 * Forwards identifier and string lookups to a MockResources delegate that a test supplies.
 * setDelegate must be called before either lookup, or that lookup throws a RuntimeException
 * instead of reaching MockResources.
 */
package com.almedex.tools.testing;

import android.content.res.Resources;
import android.test.mock.MockResources;

public class MockDelegatingResources extends MockResources
{
   /**
    * Null until setDelegate is called, and may be replaced between lookups.
    */
   MockResources delegate;

   @Override
   public int getIdentifier(String name, String defType, String defPackage)
   {
      if (delegate == null)
         throw new RuntimeException("Tester forgot to set MockResources delegator");

      return delegate.getIdentifier(name, defType, defPackage);
   }

   @Override
   public String getString(int id) throws Resources.NotFoundException
   {
      if (delegate == null)
         throw new RuntimeException("Tester forgot to set MockResources delegator");

      return delegate.getString(id);
   }

   public void setDelegate(MockResources delegate)
   {
      this.delegate = delegate;
   }
}
