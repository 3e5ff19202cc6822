/*
 * Hides the soft keyboard and blocks the calling thread until the hide is confirmed or five
 * seconds pass. tryToCloseKeyboard shares one single-count latch between two sources. A
 * ResultReceiver stores the input method's result code, and a global layout listener on the root
 * view counts down whenever the visible frame falls more than 49 pixels short of the root height.
 * Whichever fires first releases the wait. The listener registers itself in its constructor and is
 * removed on every path before the method returns.
 */
package com.almedex.tools.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.almedex.tools.util.BlueToolsAndroid;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides a way to trigger Keyboard hiding synchronously so that actions involving context events can be
 * foregone until after the hiding has been completed.
 */
public class HideKeyboardSynchronized {

  private static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    View view;
    View rootView;
    CountDownLatch latch;

    public KeyboardLayoutListener(View view, CountDownLatch latch) {
      this.rootView = view.getRootView();
      this.latch = latch;
      this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
      this.view = view;
    }

    @Override
    public void onGlobalLayout() {
      Rect r = new Rect();
      rootView.getWindowVisibleDisplayFrame(r);
      // Example: a root height of 1920 and a visible frame from 0 to 1100 give 820, which passes
      // the check; a gap of 49 or less leaves the latch alone.
      int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
      Log.d(TAG, "GLOBAL LAYOUT CHANGE: " + heightDiff + "@" + (view == null ? null : view.getId()));
      if (heightDiff > 49) {
        Log.d(TAG, "Counting down latch:" + latch.getCount());
        latch.countDown();
      }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void remove() {
      if (BlueToolsAndroid.androidVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      } else {
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    }

  }

  public static final String TAG = "HKEYSync";

  /**
   * Tries to close the keyboard and returns if it actually triggered closing the keyboard. This method
   * blocks for up to five seconds while waiting for the result.
   */
  public static boolean tryToCloseKeyboard(View view) throws TimeoutException {
    boolean hidden = false;
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    final AtomicInteger atomicResultCode = new AtomicInteger();
    final CountDownLatch latch = new CountDownLatch(1);
    // With a null handler, the callback runs on the binder thread that delivers it rather than
    // being posted to a Looper, so it can count down while this thread waits.
    ResultReceiver result = new ResultReceiver(null) {

      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        atomicResultCode.set(resultCode);
        latch.countDown();
      }

    };

    KeyboardLayoutListener layoutListener = new KeyboardLayoutListener(view, latch);
    // A false return means the keyboard was not shown, so the method returns false without
    // waiting.
    if (!imm.hideSoftInputFromWindow(view.getWindowToken(), 0, result)) {
      Log.w(TAG, "Attempting to close soft keyboard, while it is not shown.");
      layoutListener.remove();
    } else {
      try {
        // A timeout throws TimeoutException; the finally block removes the listener on timeout,
        // interrupt and success alike.
        if (!latch.await(5, TimeUnit.SECONDS)) throw new TimeoutException(
            "Wait on operation result timed out.");
      } catch (InterruptedException e) {
        throw new RuntimeException("Waiting for soft keyboard close result was interrupted.");
      } finally {
        layoutListener.remove();
      }
      // Only the two hidden outcomes lead to returning true; any other stored code throws.
      if (atomicResultCode.get() != InputMethodManager.RESULT_UNCHANGED_HIDDEN
          && atomicResultCode.get() != InputMethodManager.RESULT_HIDDEN) {
        // The result code should show the keyboard as hidden, either just now or already before.
        String error = "Attempt to close the soft keyboard did not result in soft keyboard to be hidden.resultCode = "
            + atomicResultCode.get();
        Log.e(TAG, error);
        throw new RuntimeException(error);
      }
      hidden = true;
    }
    return hidden;
  }

  private HideKeyboardSynchronized() {}

}
