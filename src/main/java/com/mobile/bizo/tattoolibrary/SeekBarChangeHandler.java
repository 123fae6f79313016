package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

/**
 * Callbacks for an effect option seek bar. Raw progress goes through mapProgress, and the mapped
 * value reaches onProgressChanged.
 */
public interface SeekBarChangeHandler {
  /**
   * Called when the progress of a seek bar has been changed.
   * 
   * @param seekBar
   *          the seek bar whose progress has been changed
   * @param mappedProgress
   *          the mapped progress
   */
  public void onProgressChanged(SeekBar seekBar, int mappedProgress);
  
  /**
   * Maps a progress for the effect option value.
   * 
   * @param seekBar
   *          the seek bar whose progress has been changed
   * @return the mapped progress
   */
  public int mapProgress(SeekBar seekBar);
  
  /**
   * Sets the option back to its default value (the panel's reset button).
   */
  public void onReset();
  
  /**
   * Notification that the user has started a touch gesture.
   */
  public void onTrackingStart();
}
