package com.almedex.tools.testing;

import java.util.HashMap;

/**
 * An abstract oracle base class which can be passed to the {@link RandomizedTester} and tell it what the correct
 * answer is.
 *
 * @param <ResultType> the type of the expected result
 * @param <EnumType> the Enumeration type used for the input map
 */
public abstract class Oracle<ResultType, EnumType extends Enum<EnumType>>
{
   /**
    * Must be set before a tester runs; a null map makes getRandomInput throw.
    */
   protected HashMap<Enum<EnumType>, Class<?>> inputTypes;
   protected HashMap<Enum<EnumType>, Object> input;

   public Oracle()
   {
   }

   public Oracle(HashMap<Enum<EnumType>, Object> input)
   {
      this.input = input;
   }

   public HashMap<Enum<EnumType>, Object> getInput()
   {
      return input;
   }

   public HashMap<Enum<EnumType>, Class<?>> getInputTypes()
   {
      return inputTypes;
   }

   public void setInput(HashMap<Enum<EnumType>, Object> input)
   {
      this.input = input;
   }

   /**
    * Set/Change the input types used by the oracle.
    *
    * @param inputTypes the map of input keys to the types of their values
    */
   public void setInputTypes(HashMap<Enum<EnumType>, Class<?>> inputTypes)
   {
      this.inputTypes = inputTypes;
   }

   /**
    * Given an "answer", does a call to determine the result.  Performs the .equals() operation
    * on it to determine if it's the same as expected.
    *
    * @param inquiry the value passed to check for correctness
    *
    * @return true, if the provided result is correct/as expected for the given randomized test
    */
   public boolean verifyResult(ResultType inquiry)
   {
      // inquiry must be non-null; equals is called on it.
      return inquiry.equals(getResult(input));
   }

   /**
    * Gets the expected result based on the current inputs.
    *
    * @return the result given the current inputs
    */
   protected ResultType getResult()
   {
      // Uses the input last set by the tester for the current cycle.
      return getResult(input);
   }

   /**
    * Returns the expected result based on provided values.
    *
    * @param input - the randomized inputs as a map of enums and objects.
    *
    * @return the result of the method under test - given the inputs
    */
   protected abstract ResultType getResult(HashMap<Enum<EnumType>, Object> input);
}
