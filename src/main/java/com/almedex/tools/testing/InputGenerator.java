package com.almedex.tools.testing;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.commons.lang3.RandomStringUtils;
import org.joda.time.DateTime;

/**
 * The utility that generates inputs used by the randomized tester.
 */
public class InputGenerator
{
   /**
    * The enumeration of valid string sets supported.
    */
   public enum StringSets{ALL, ALPHABETIC, ALPHANUMERIC, ASCII, NUMERIC}

   /**
    * If set to signed the double generator will generate negative and positive numbers.
    */
   public enum NumberSigned{UNSIGNED, SIGNED}

   int min_int = Integer.MIN_VALUE;
   int max_int = Integer.MAX_VALUE;
   final Random random = new Random();

   double nullRate = 0.01;
   /**
    * Denominator for genNull, kept in step with nullRate by setNullRate; 100 matches the default
    * 0.01.
    */
   private int null_base = 100;

   DateTime startRange = DateTime.now().minusYears(1);
   DateTime endRange = DateTime.now().plusYears(1);

   NumberSigned double_sign = NumberSigned.UNSIGNED;
   int double_decimals = 0;

   StringSets string_set = StringSets.ALL;
   int string_length = 120;

   /**
    * Generate a boolean that represents whether or not a null should be generated.  Null rate is
    * based on the nullRate parameter.
    *
    * @return true if a null should be generated
    */
   public boolean genNull()
   {
      int roll = random.nextInt(null_base);
      // With null_base 100 and rate 0.01, only a roll of 0 passes, giving one null in a hundred.
      return roll < (null_base * nullRate);
   }

   /**
    * Get a random value matching the type provided - field is ignored here.
    *
    * @param type the type of to generate
    * @param f the field to which the variable will be assigned
    *
    * @return the object
    */
   public Object getNextRandom(Class<?> type, Field f)
   {
      return getNextRandom(type);
   }

   /**
    * Get a random input value of a given type.
    *
    * @param type input class, one of the types listed in {@link #handles(Class)}, DateTime or an enum.
    *
    * @return A random value of that type, or null based on the null rate.
    *
    * @throws RuntimeException if the type is not supported
    */
   @SuppressWarnings("unchecked")
   public <T> T getNextRandom(Class<T> type)
   {
      Object o = null;

      // Checked first, so any type, even an unsupported one, can come back null.
      if (nullRate > 0 && genNull())
      {
         o = null;
      } else if (type.getName().equals(Integer.class.getName()) || type.getName().equals(int.class.getName()))
      {
         o = getRandomInteger();
      } else if (type.getName().equals(Long.class.getName()) || type.getName().equals(long.class.getName()))
      {
         o = getRandomInteger().longValue();
      } else if (type.getName().equals(Double.class.getName()) || type.getName().equals(double.class.getName()))
      {
         o = getRandomDouble();
      } else if (type.getName().equals(String.class.getName()))
      {
         o = getRandomString();
      } else if (type.getName().equals(Boolean.class.getName()) || type.getName().equals(boolean.class.getName()))
      {
         o = getRandomBoolean();
      } else if (type.getName().equals(Date.class.getName()))
      {
         o = getRandomDate();
      } else if (type.getName().equals(DateTime.class.getName()))
      {
         o = getRandomDateTime();
      } else if (type.isEnum())
      {
         // Types handled here but absent from handles() still work; DateTime is the case.
         o = type.getEnumConstants()[random.nextInt(type.getEnumConstants().length)];
      } else
      {
         throw new RuntimeException("Unable to generate input for class: " + type.getCanonicalName());
      }

      return (T) o;
   }

   /**
    * Get current null rate.
    *
    * @return The null rate
    */
   public double getNullRate()
   {
      return nullRate;
   }

   /**
    * Return a random boolean.
    *
    * @return a random true of false
    */
   protected boolean getRandomBoolean()
   {
      return random.nextBoolean();
   }

   /**
    * Get a random date - within the range set by setDateRanges.  The result lies between the start and the end,
    * whichever of the two comes first.
    * Default ranges are the past year to the next year counting from current time.
    *
    * @return a date
    */
   protected Date getRandomDate()
   {
      long start = startRange.toDate().getTime();  // We get our base times in milliseconds.
      long end = endRange.toDate().getTime();
      Date d;

      // Start and end may be given in either order; the random offset is added to the earlier one.
      if (start > end)
         d = new Date(getRandomLong(start - end + 1) + end); // And the remainder is how many "during" between the ranges
      else
         d = new Date(getRandomLong(end - start + 1) + start); // So add (or subtract it) to the appropriate start and
                                                                    // we get another random in our set range

      return d;
   }

   /**
    * Return a random {@link DateTime} object based off a {@link Date} object.
    *
    * @return the random DateTime
    */
   protected DateTime getRandomDateTime()
   {
      return new DateTime(getRandomDate());
   }

   /**
    * Return a random Double value.  If a number of decimal digits are set it this will the given number of decimal
    * digits.
    *
    * @return the random double
    */
   protected Double getRandomDouble()
   {
      double result;

      if (double_decimals > 0)
         result = ((double)Math.round(random.nextDouble() * Math.pow(10, double_decimals))) / Math.pow(10, double_decimals);
      else
         result = random.nextDouble();

      // Sign is chosen by a separate coin flip, so signed values are negative half the time.
      return result * ((double_sign == NumberSigned.SIGNED && getRandomBoolean()) ? -1 : 1);
   }

   /**
    * Get a random integer
    *
    * @return a random Integer between min_int and max_int
    */
   protected Integer getRandomInteger()
   {
      // Assume non-bound issues first...
      int diff = max_int - min_int;
      int res;
      boolean flick = false;

      // Special Corner Case.  Because of how Java works this is the only corner case we can't handle by a straight diff
      if (max_int == Integer.MAX_VALUE && min_int == Integer.MIN_VALUE)
      {
         flick = true;
         // The result is then sign-flipped, so 0 comes up twice as often and MIN_VALUE is never
         // produced.
         res = random.nextInt(Integer.MAX_VALUE);  // for some reason the overflowing nature of IntMax/Min means that including 0 will make it easier to get a number
      }
      else if (!(diff < 0 || diff == Integer.MAX_VALUE))
      {
         // If difference is valid then just add the random + 1 to minimum so diff is INCLUDED.
         res = min_int + random.nextInt(diff + 1);
      }
      else
      {
         // The human got smart and is going the + to - divide: the difference is MAX_VALUE or
         // overflowed below zero (2^31 + 1 values at most), so it is taken again in long
         // arithmetic, where it fits.
         res = (int) (min_int + getRandomLong((long) max_int - min_int + 1));
      }

      if (flick)
         res *= getRandomBoolean() ? -1 : 1;

      return res;
   }

   /**
    * Return a random long value.
    *
    * @param n the exclusive upper bound
    *
    * @return the random long
    */
   protected long getRandomLong(long n)
   {
      long bits, val;

      do
      {
         // Shifting left then unsigned right clears the sign bit, leaving a non-negative 63-bit
         // value.
         bits = (random.nextLong() << 1) >>> 1;
         val = bits % n;
      } while (bits - val + (n - 1) < 0L);

      return val;
   }

   /**
    * Return a random string using the parameters set by setStringParams.
    *
    * @return a random String
    */
   protected String getRandomString()
   {
      String s;

      switch (string_set)
      {
         case ALL:
            s = RandomStringUtils.random(string_length);
            break;

         case ALPHABETIC:
            s = RandomStringUtils.randomAlphabetic(string_length);
            break;

         case ALPHANUMERIC:
            s = RandomStringUtils.randomAlphanumeric(string_length);
            break;

         case ASCII:
            s = RandomStringUtils.randomAscii(string_length);
            break;

         case NUMERIC:
            s = RandomStringUtils.randomNumeric(string_length);
            break;

         default:
            s = "";
            break;
      }

      return s;
   }

   /**
    * Determine if a specific type (int, long, double, etc..) is one of the types this can handle (e.g. it won't
    * throw an exception or somehow not translate them into objects).
    *
    * @param clazz - the Class to be tested.
    *
    * @return true, if this input generator can generate that class
    */
   public boolean handles(Class<?> clazz)
   {
      // DateTime is accepted by getNextRandom but is absent here, so this reports false for it.
      ArrayList<Class<?>> clazzes = new ArrayList<Class<?>>();

      clazzes.add(Integer.class);
      clazzes.add(Long.class);
      clazzes.add(Double.class);
      clazzes.add(String.class);
      clazzes.add(Boolean.class);
      clazzes.add(Date.class);
      clazzes.add(int.class);
      clazzes.add(boolean.class);
      clazzes.add(long.class);
      clazzes.add(double.class);

      return clazzes.contains(clazz) || clazz.isEnum();
   }

   /**
    * Set the date ranges
    *
    * @param start beginning range for the start of the random range
    * @param end ending range for the end of the random range
    */
   public void setDateRanges(DateTime start, DateTime end)
   {
      startRange = start;
      endRange = end;
   }

   /**
    * Set Double Params
    *
    * @param decimals number of decimals to generate in the double.  If 0 no limit.
    * @param sign whether the double should be signed or not
    */
   public void setDoubleParams(int decimals, NumberSigned sign)
   {
      double_decimals = (decimals < 0 ? 0 : decimals);
      double_sign = sign;
   }

   /**
    * Set the allowed parameters for generated Integers
    *
    * @param low    - the lower bound of the range (inclusive)
    * @param high   - the upper bound of the range (inclusive)
    */
   public void setIntParams(int low, int high)
   {
      // Bounds may be given in either order.
      max_int = Math.max(low, high);
      min_int = Math.min(low, high);
   }

   /**
    * Sets the null rate
    *
    * @param nullRate the new null percentile to use
    */
   public void setNullRate(double nullRate)
   {
      this.nullRate = nullRate;
      // The base is 10 to the number of digits after the point in the decimal text: 0.05 gives
      // "0.05", length 4, base 100. This breaks for text in exponent form or values of 1 or more.
      null_base = (int) Math.pow(10, ("" + nullRate).length() - 2);
   }

   /**
    * Set string params
    *
    * @param set The set of valid characters for strings
    * @param length the length to make the strings
    */
   public void setStringParams(StringSets set, int length)
   {
      string_set = set;
      // A negative length keeps the previous length instead of failing.
      string_length = length < 0 ? string_length : length;
   }
}
