/*
 * Deferred task that backs out of the smoothing screen when run.
 */
package com.mobile.bizo.bgeraser;

final class PopSmoothFragmentTask implements Runnable {
  private EraserMainActivity activity;

  PopSmoothFragmentTask(EraserMainActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    // The lookup by the SMOOTH tag happens at run time, so nothing is popped if that fragment is
    // already gone.
    if (((SmoothFragment)this.activity.getSupportFragmentManager().findFragmentByTag(EraserMainActivity.EraserFragmentTag.SMOOTH.name())) != null) {
      activity.onBackPressed();
    }
  }
}
