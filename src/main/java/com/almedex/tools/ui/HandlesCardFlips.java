/*
 * Implemented by the parent fragment of each CardFragment to supply the CardsManager for a tag.
 */
package com.almedex.tools.ui;

public interface HandlesCardFlips<Set extends Enum<?>> {

  CardsManager<Set> getCardsManager(String managerTag);
  
}
