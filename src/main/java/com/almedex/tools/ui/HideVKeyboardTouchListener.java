package com.almedex.tools.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A Basic Touch Listener that clears focus from the focused view and hides the soft keyboard when a touch
 * falls outside of that view's bounds.
 */
public class HideVKeyboardTouchListener implements View.OnTouchListener {

  Activity activity;

  public HideVKeyboardTouchListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    View focus = activity.getCurrentFocus();
    // Returns false in every case so the touch still reaches other handlers.
    if (focus != null) {
      // Compares the touch point and the focused view's bounds both on the screen.
      int[] at = new int[2];
      focus.getLocationOnScreen(at);
      if (focus.isFocused() && (event.getRawX() >= at[0] + focus.getWidth() || event.getRawX() <= at[0]
          || event.getRawY() <= at[1] || event.getRawY() >= at[1] + focus.getHeight())) {
        focus.clearFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
            Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
    }
    return false;
  }

}
