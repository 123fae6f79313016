package com.mobile.bizo.bgeraser;

final class RetryBackRunnable implements java.lang.Runnable
{
  private final SelectForegroundFragment target;
  private EraserMainActivity activity;

  RetryBackRunnable(EraserMainActivity activity, SelectForegroundFragment target)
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
