/*
 * Boolean callback that shows a short toast in the activity only when the reported result is
 * false; a true result does nothing at all.
 */
package com.mobile.bizo.bgeraser;

import android.widget.Toast;

import com.mobile.bizo.tattoolibrary.BooleanCallback;

final class ErrorToastListener implements BooleanCallback
{
  private EraserMainActivity activity;

  ErrorToastListener(EraserMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResult(boolean result)
  {
    if (result) return;
    Toast.makeText(activity, 2131361900, Toast.LENGTH_SHORT).show();
  }
}
