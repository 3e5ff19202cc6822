package com.almedex.tools.ui;

import java.util.HashMap;

public class CardsManager<Set extends Enum<?>> extends HashMap<Set, CardSet> {

  private static final long serialVersionUID = 3195127530889416886L;

  boolean autoclose = true;

  Set lastOpen = null;


  /**
   * With autoclose set, the previously opened set, if another, returns to its front first;
   * flipping the same set again moves on to its next card.
   */
  public void flip(Set setTag) {
    // A tag with no registered CardSet throws NullPointerException.
    if (autoclose && lastOpen != null && lastOpen != setTag) {
      get(lastOpen).showFront();
    }
    lastOpen = setTag;
    get(setTag).flip();
  }


  public CardSet getCardSet(Set setTag) {
    return get(setTag);
  }


  public void showFront(Set setTag) {
    get(setTag).showFront();
  }

}
