/*
 * Holds one set's card fragments in order and swaps which one fills the parent view. start() adds
 * the first card, flip() replaces it with the next in a loop, and showFront() goes back to the
 * first.
 */
package com.almedex.tools.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.almedex.tools.R;

import java.util.ArrayList;

public class CardSet extends ArrayList<Fragment> {

  private static final long serialVersionUID = 5398372946730217204L;

  int indexShowing = -1;

  FragmentManager manager;

  int parentViewId;


  public CardSet(FragmentManager fm, int parentResId) {
    manager = fm;
    parentViewId = parentResId;
  }


  public void flip() {
    indexShowing++;
    // Wraps past the last card: with three cards, index 2 becomes 3, equals size(), and resets to
    // 0.
    if (indexShowing == size()) indexShowing = 0;

    manager.beginTransaction()
        .setCustomAnimations(R.anim.card_fade_in, R.anim.card_fade_out)
        .replace(parentViewId, get(indexShowing))
        .commit();
  }


  public void showFront() {
    // Using -1 makes flip() advance to index 0 and replace the view with the front card.
    indexShowing = -1;
    flip();
  }

  /**
   * Instantiate the front Fragment.
   */
  public void start() {
    indexShowing = 0;
    Fragment frag = get(indexShowing);
    manager.beginTransaction()
        .add(parentViewId, frag)
        .commit();

  }

}
