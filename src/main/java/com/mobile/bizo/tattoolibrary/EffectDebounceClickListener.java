/*
 * Share button listener that ignores clicks while the fragment is busy or within one second of its
 * last recorded touch.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.SystemClock;
import android.view.View;

final class EffectDebounceClickListener implements View.OnClickListener {
  private EffectFragment fragment;
  
  EffectDebounceClickListener(EffectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    // For example, lastTouchTime 5000 and a current time of 5600 give 600 < 1000, so the click is
    // dropped.
    boolean debounce = (SystemClock.elapsedRealtime() - fragment.lastTouchTime < 1000L);
    if(!(fragment.busy || debounce)) {
      fragment.sharePhoto(true);
    }
  }
}
