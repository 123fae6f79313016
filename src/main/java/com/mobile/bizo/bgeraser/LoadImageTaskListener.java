/*
 * Routes a finished load task to the activity: it logs the success flag, then either reports the
 * failure through onSelectFailed or hands the whole ResultHolder to showEraseFragmentFromResult.
 */
package com.mobile.bizo.bgeraser;

import com.mobile.bizo.tattoolibrary.LoaderCallback;
import com.mobile.bizo.tattoolibrary.ResultHolder;
import com.mobile.bizo.tattoolibrary.TaskCompletionListener;

final class LoadImageTaskListener implements TaskCompletionListener
{
  private EraserMainActivity activity;

  LoadImageTaskListener(EraserMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onTaskResult(LoaderCallback task, ResultHolder result)
  {
    boolean isSuccessful = result.isSuccess();
    activity.getLogger().log("onTaskComplete LoadImageTask isSuccessful=" + isSuccessful);
    // Early return keeps a failed result from reaching the erase fragment.
    if (!isSuccessful) {
      activity.onSelectFailed();
      return;
    }

    activity.showEraseFragmentFromResult(result);
  }
}
