package com.almedex.tools.testing;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A tester of output of a specific method given one or more sets of inputs.
 *
 * @param <ResultType> - the output type of the method being tested.
 * @param <EnumType> - the Enumeration type used for the input map.
 */
public abstract class AndroidRandomizedTester<ResultType, EnumType extends Enum<EnumType>> extends RandomizedTester<ResultType, EnumType>
{
   /**
    * Null after the context-less constructor until setContext; getRandomInput dereferences it for
    * AndroidStringResource enums.
    */
   Context context;

   /**
    * Instantiates a new randomized tester with its oracle and input generator and the number of cycles to
    * execute.
    *
    * @param context - the {@link Context} used to get the resource string used
    * @param oracle - The oracle used to determine the correct answer.
    * @param ig - The input generator used to generate input parameters.
    * @param cycles - The number of times the input/output cycle is tested.
    */
   public AndroidRandomizedTester(Context context, Oracle<ResultType, EnumType> oracle, InputGenerator ig, int cycles)
   {
      super(oracle, ig, cycles);
      this.context = context;
   }

   /**
    * Instantiates a new Android randomized tester without a {@link Context}.
    * Context will need to be set before running the tests.
    *
    * @param oracle - The oracle used to determine the correct answer.
    * @param ig - The input generator used to generate input parameters.
    * @param cycles - The number of times the input/output cycle is tested.
    */
   public AndroidRandomizedTester(Oracle<ResultType, EnumType> oracle, InputGenerator ig, int cycles)
   {
      super(oracle, ig, cycles);
   }

   @Override
   public AndroidRandomizedTester<ResultType, EnumType> runTests()
   {
      // Reset per run so passed() and getResults() reflect only this run.
      failure = false;
      results.clear();
      for (int x = 0; x < cycles; x++)
      {
         HashMap<Enum<EnumType>, Object> inputs = getRandomInput();
         oracle.setInput(inputs);

         Log.i("RandomizedTester", "Testing " + x + " on Input" + inputs);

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
               Log.e("RandomizedTester", resultSetToString(inputs, record));
            }
         }

         // Once any cycle fails the flag stays true for the rest of the run.
         failure = failure ? true : !success;
      }

      return this;
   }

   /**
    * Sets the {@link Context} used to get the resource strings.
    *
    * @param context the context
    */
   public void setContext(Context context)
   {
      this.context = context;
   }

   /**
    * Sets auto log.  If on, this will log failures automatically using {@link Log}.
    * Otherwise the test run results will only be accessible by getting them from the tester object.
    *
    * @param autoLog the auto log
    */
   @Override
   public void setAutoLog(boolean autoLog)
   {
      this.autoLog = autoLog;
   }

   /**
    * Sets the {@link InputGenerator}.  This can be useful for switching out what it will generate.
    *
    * @param ig the new ig
    */
   @Override
   public void setIg(InputGenerator ig)
   {
      this.ig = ig;
   }

   /**
    * Sets the {@link Oracle} to be used
    *
    * @param oracle the oracle to get the correct answer from
    */
   @Override
   public void setOracle(Oracle<ResultType, EnumType> oracle)
   {
      this.oracle = oracle;
   }

   /**
    * Generates a random input map ready to be passed to the oracle.  It will also attempt to translate any
    * values of any enums implementing AndroidStringResource into the string found in the resource system.
    *
    * @return the random input HashMap where the key is an enum value of EnumType, and the value is the actual value
    * fed into the oracle for analysis
    */
   @Override
   protected HashMap<Enum<EnumType>, Object> getRandomInput()
   {
      HashMap<Enum<EnumType>, Class<?>> types = oracle.getInputTypes();
      HashMap<Enum<EnumType>, Object> inputs = new HashMap<Enum<EnumType>, Object>();

      if (types == null)
         throw new RuntimeException("Failed to set the Oracle's Input Map");

      for (Enum<EnumType> key : types.keySet())
      {
         Class<?> c = types.get(key);
         // Only enums that directly implement AndroidStringResource are translated; an interface
         // inherited through a superinterface is not seen by getInterfaces.
         if (c.isEnum() && Arrays.asList(c.getInterfaces()).contains(AndroidStringResource.class))
         {
            AndroidStringResource rnd = (AndroidStringResource) ig.getNextRandom(c);
            // A generated null stays null instead of being looked up, so the null rate still
            // applies to resource enums.
            inputs.put(key, rnd == null ? null : context.getString(rnd.getResourceId()));
         }
         else
         {
            inputs.put(key, ig.getNextRandom(c));
         }
      }

      return inputs;
   }
}
