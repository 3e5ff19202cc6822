package com.almedex.tools.testing;

import com.google.common.collect.Range;

import junit.framework.AssertionFailedError;

/**
 * A set of generic assertion methods used to confirm test cases.
 */
public class BAssert
{
   /**
    * An assertion that fails (throws an exception) if a value is not greater than the minimum.
    *
    * @param message - the message to be passed to the exception
    * @param minimum - the lower boundary of the valid range
    * @param value - the value to be tested
    */
   public static void assertGreaterThan(String message, int minimum, int value)
   {
      // Equal values fail too, so the check is strictly greater.
      if (value <= minimum)
      {
         throw new AssertionFailedError(message + ": " + value + " < " + minimum);
      }
   }

   /**
    * An assertion method that validates whether or not a value is within a range centered around an expected
    * value and spanning a given variance.  Eg: assertInRange(msg, 5, 3, 2) checks 3 to 7 inclusive
    *
    * @param message a message to set to the exception
    * @param expected the value expected - the center of the range tested
    * @param value  the given value
    * @param variance how far the value may differ from the expected value while remaining valid
    */
   public static void assertInRange(String message, int expected, int value, int variance)
   {
      // Closed range, so both ends pass: expected 5, variance 2 accepts 3 through 7. A variance
      // negative enough to reverse the ends makes Range.closed throw.
      Range<Integer> range = Range.closed(expected - variance, expected + variance);
      assertInRange(message, range, value);
   }

   /**
    * An assertion method that takes in a range and a value to validate that value in that range.  Safe for
    * objects that implement comparable.
    *
    * @param message the message to set to the thrown exception
    * @param rangeExpected the {@link Range} that is considered valid
    * @param value the value to confirm within range
    */
   public static <C extends Comparable<C>> void assertInRange(String message, Range<C> rangeExpected, C value)
   {
      // A null value throws NullPointerException from Range.contains rather than an assertion
      // failure.
      if (!rangeExpected.contains(value))
      {
         throw new AssertionFailedError(message + ": " + value + " not in valid range" + rangeExpected.toString());
      }
   }

   /**
    * An assertion method that confirms a value is null
    *
    * @param message the message to set to the thrown exception if non-null
    * @param value the value to test
    */
   public static void assertNull(String message, Object value)
   {
      if (value != null)
         throw new AssertionFailedError(message + "(" + value.toString() + ")");
   }
}
