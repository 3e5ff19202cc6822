package com.almedex.tools.testing;

import com.almedex.tools.util.BlueTools;

import java.util.HashMap;

/**
 * A tester of output of a specific method given one or more sets of inputs.
 *
 * @param <ResultType> - the output type of the method being tested.
 * @param <EnumType> - the Enumeration type used for the input map.
 */
public abstract class RandomizedTester<ResultType, EnumType extends Enum<EnumType>>
{
   /**
    * Keys into the per-cycle result maps and the formatter. They are public and not final, so
    * reassigning them changes every reader.
    */
   public static String CYCLE = "CYCLE";
   public static String INPUT = "INPUT";
   public static String EXPECTED = "EXPECTED";
   public static String RESULT = "RESULT";

   boolean failure = false;
   /**
    * A non-positive count makes runTests do nothing and report passed.
    */
   int cycles = -1;

   boolean autoLog = false;
   Oracle<ResultType, EnumType> oracle;
   InputGenerator ig;

   HashMap<Integer, HashMap<String, Object>> results;

   /**
    * Instantiates a new randomized tester.
    *
    * @param oracle - The oracle used to determine the correct answer.
    * @param ig - The input generator used to generate input parameters.
    * @param cycles - The number of times the input/output cycle is tested.
    */
   public RandomizedTester(Oracle<ResultType, EnumType> oracle, InputGenerator ig, int cycles)
   {
      this.oracle = oracle;
      this.ig = ig;
      this.cycles = cycles;
      this.results = new HashMap<Integer, HashMap<String, Object>>();
   }

   /**
    * A utility method that converts a set of result data into a string the valid identifying message.
    *
    * @param inputs - The specific inputs that caused the failure.
    * @param expects - What was the expected and actual result.
    *
    * @return A string value representing the information in the form of "Failed (Exp: %d|Act: %d) on Input(%i,%j...)"
    */
   public static <K extends Enum<K>> String resultSetToString(HashMap<Enum<K>, Object> inputs,
         HashMap<String, Object> expects)
   {
      String str = "Failed (Exp: " + expects.get(RandomizedTester.EXPECTED) + "|Act: " + expects.get(RandomizedTester.RESULT) + ") on Input(";

      // Add the inputs to the failure text
      for (Enum<K> key : inputs.keySet())
      {
         // HashMap gives no fixed key order, so inputs may print in any order.
         str += key + ":" + (inputs.get(key) == null ? "null" : inputs.get(key)) + "||";
      }
      // Drops the trailing "||"; with no inputs it instead cuts the last two characters of "on
      // Input(".
      str = BlueTools.getInstance().removeTail(str, 2) + ")";  // Remove final || and close paren.

      return str;
   }

   /**
    * Gets the ig.
    *
    * @return the ig
    */
   public InputGenerator getIg()
   {
      return ig;
   }

   /**
    * Gets the oracle.
    *
    * @return the oracle
    */
   public Oracle<ResultType, ?> getOracle()
   {
      return oracle;
   }

   /**
    * Get results.  This returns any failed tests and what result was generated.  Only failed cycles are
    * recorded.  Populated even if auto-log is disabled.
    *
    * @return a table of failure indices and their result details in the form of (cycle, (Expected -> x, Result->y))
    */
   public HashMap<Integer, HashMap<String, Object>> getResults()
   {
      return results;
   }

   /**
    * Gets auto log.
    *
    * @return the auto log
    */
   public boolean isAutoLog()
   {
      return autoLog;
   }

   /**
    * Returns whether or not all the tests have passed - without errors/failure.
    *
    * @return true, if all the tests passed without errors
    */
   public boolean passed()
   {
      return !failure;
   }

   /**
    * Runs the tests set up.  This method will enumerate all the tests running each and passing information on
    * the results of the run.
    */
   public RandomizedTester<ResultType, EnumType> runTests()
   {
      failure = false;
      results.clear();
      // Each cycle gives the oracle the same map that is later passed to the method under test, so
      // both see identical inputs.
      for (int x = 0; x < cycles; x++)
      {
         HashMap<Enum<EnumType>, Object> inputs = getRandomInput();
         oracle.setInput(inputs);

         System.out.println("RandomizedTester: Testing " + x + " on Input" + inputs);

         // The oracle runs before the method under test, so if the method changes the input map,
         // the oracle is unaffected.
         ResultType expected = oracle.getResult();
         ResultType result = callMethodUnderTest(inputs);

         // A null from the oracle expects null.
         boolean success = (expected == null ? result == null : expected.equals(result));
         if (!success)
         {
            HashMap<String, Object> record = new HashMap<String, Object>();
            record.put(EXPECTED, expected);
            record.put(RESULT, result);
            results.put(x, record);

            if (autoLog)
            {
               System.out.println("RandomizedTester: " + resultSetToString(inputs, record));
            }
         }

         failure = failure ? true : !success;
      }

      return this;
   }

   /**
    * Runs whatever method is being tested with the given inputs.
    *
    * @param input - the inputs as a map of enums and objects.
    *
    * @return the ResultType - the actual result of the test case
    */
   public abstract ResultType callMethodUnderTest(HashMap<Enum<EnumType>, Object> input);

   /**
    * Sets auto log.  If on, this will log failures automatically and print them out using System.out.println.
    * Otherwise the test run results will only be accessible by getting them from the tester object.
    *
    * @param autoLog the auto log
    */
   public void setAutoLog(boolean autoLog)
   {
      this.autoLog = autoLog;
   }

   /**
    * Sets the {@link InputGenerator}.  This can be useful for switching out what it will generate.
    *
    * @param ig the new ig
    */
   public void setIg(InputGenerator ig)
   {
      this.ig = ig;
   }

   /**
    * Sets the {@link Oracle} to be used
    *
    * @param oracle the oracle to get the correct answer from
    */
   public void setOracle(Oracle<ResultType, EnumType> oracle)
   {
      this.oracle = oracle;
   }

   /**
    * Generates a random input map ready to be passed to the oracle.
    *
    * @return the random input HashMap where the key is an enum value of EnumType, and the value is the actual value
    * fed into the oracle for analysis
    */
   protected HashMap<Enum<EnumType>, Object> getRandomInput()
   {
      HashMap<Enum<EnumType>, Class<?>> types = oracle.getInputTypes();
      HashMap<Enum<EnumType>, Object> inputs = new HashMap<Enum<EnumType>, Object>();

      if (types == null)
         throw new RuntimeException("Failed to set the Oracle's Input Map");

      for (Enum<EnumType> key : types.keySet())
      {
         Class<?> c = types.get(key);
         // A type the generator cannot produce throws RuntimeException, unless a null is rolled
         // first.
         inputs.put(key, ig.getNextRandom(c));
      }

      return inputs;
   }
}
