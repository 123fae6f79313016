/*
 * Dialog click listener that forwards any button press to the activity's exit-confirmation
 * handler, ignoring which button it was.
 */
package com.mobile.bizo.bgeraser;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
  private EraserMainActivity activity;

  ExitDialogClickListener(EraserMainActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    this.activity.onExitConfirmed();
  }
}
