/*
 * Base for a fragment shown as one card in a set. In onAttach it takes its parent fragment as a
 * HandlesCardFlips, and in onCreate it reads its manager tag and set enum from its arguments. It
 * then routes flip, show-front and lookup calls to the CardsManager that the parent returns for
 * that tag.
 */
package com.almedex.tools.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class CardFragment<Set extends Enum<?>> extends Fragment {

  public static String MANAGER_TAG = "Card Manager";
  public static String SET_TAG = "Card Set";
  
  protected String managerTag;
  HandlesCardFlips<Set> parent;
  protected Set setTag;


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      parent = (HandlesCardFlips<Set>) getParentFragment();
    } catch (ClassCastException e) {
      throw new ClassCastException(getParentFragment().toString() + " must implement HandlesCardFlips");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments Bundle must be set and hold both keys; the set tag is read back as the enum
    // stored under SET_TAG.
    managerTag = getArguments().getString(MANAGER_TAG);
    setTag = (Set) getArguments().getSerializable(SET_TAG);
  }

  protected void flip() {
    parent.getCardsManager(managerTag).flip(setTag);
  }

  protected CardSet getCardSet() {
    return parent.getCardsManager(managerTag).get(setTag);
  }

  protected void showFront() {
    parent.getCardsManager(managerTag).showFront(setTag);
  }
  
}
