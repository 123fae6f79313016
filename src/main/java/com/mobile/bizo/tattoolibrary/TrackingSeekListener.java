/*
 * Forwards a seek bar's start-of-touch and progress changes to a handler, counts touch-tracking
 * starts, and does nothing when tracking stops.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class TrackingSeekListener
    implements SeekBar.OnSeekBarChangeListener {
  
 
  /**
   * Number of touch-tracking gestures started on the seek bar, raised once per
   * onStartTrackingTouch.
   */
  private int trackingCount;
  private final SeekBarChangeHandler callback;

  TrackingSeekListener(EffectFragment paramEffectFragment, SeekBarChangeHandler paramSeekBarChangeHandler)
  {
    callback = paramSeekBarChangeHandler;
  }
  
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
  
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
    callback.onTrackingStart();
    trackingCount = 1 + trackingCount;
  }
  
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    callback.onProgressChanged(paramSeekBar, paramInt);
  }
}
