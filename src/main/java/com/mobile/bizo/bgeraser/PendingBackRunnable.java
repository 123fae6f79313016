/*
 * Deferred task that, when run, triggers the activity's back handling if it was given a
 * foreground-selection fragment.
 */
package com.mobile.bizo.bgeraser;

final class PendingBackRunnable implements java.lang.Runnable
{
  private final SelectForegroundFragment target;
  private EraserMainActivity activity;

  PendingBackRunnable(EraserMainActivity activity, SelectForegroundFragment target)
  {
    this.activity = activity;
    this.target = target;
  }

  public final void run()
  {
    if (this.target != null) {
      activity.onBackPressed();
    }
  }
}
