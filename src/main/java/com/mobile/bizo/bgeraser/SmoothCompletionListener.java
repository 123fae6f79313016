/*
 * Task listener that logs whether the smoothing task succeeded and then runs its optional
 * callback.
 */
package com.mobile.bizo.bgeraser;

import com.mobile.bizo.tattoolibrary.LoaderCallback;
import com.mobile.bizo.tattoolibrary.ResultHolder;
import com.mobile.bizo.tattoolibrary.TaskCompletionListener;

final class SmoothCompletionListener implements TaskCompletionListener
{
  private final Runnable callback;
  private EraserMainActivity activity;

  SmoothCompletionListener(EraserMainActivity activity, Runnable callback)
  {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public final void onTaskResult(LoaderCallback task, ResultHolder result)
  {
    boolean isSuccessful = result.isSuccess();
    activity.getLogger().log("onTaskComplete SmoothImageTask isSuccessful=" + isSuccessful);
    // The callback runs after a failure as well as after a success; a null callback is simply
    // skipped.
    if (this.callback != null)
      this.callback.run();
  }
}
