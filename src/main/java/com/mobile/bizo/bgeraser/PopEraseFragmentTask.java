/*
 * Deferred task that backs out of the erase screen when run.
 */
package com.mobile.bizo.bgeraser;

final class PopEraseFragmentTask implements Runnable {
  private EraserMainActivity activity;

  PopEraseFragmentTask(EraserMainActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    // The lookup by the ERASE tag happens at run time, so nothing is popped if that fragment is
    // already gone.
    if (((EraseFragment)this.activity.getSupportFragmentManager().findFragmentByTag(EraserMainActivity.EraserFragmentTag.ERASE.name())) != null) {
      activity.onBackPressed();
    }
  }
}
