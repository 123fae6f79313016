/*
 * Loader callback for the OpenCV manager connection: on success it only logs a message under the
 * MainActivity tag.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.util.Log;

import org.opencv.android.LoaderCallbackInterface;

final class OpenCvLoaderCallback extends org.opencv.android.BaseLoaderCallback {
  OpenCvLoaderCallback(EraserMainActivity eraserMainActivity, Context context) {
    super(context);
  }

  @Override
  public final void onManagerConnected(int status) {
    switch (status) {
    case LoaderCallbackInterface.SUCCESS:
      Log.i("MainActivity", "OpenCV loaded successfully");
      break;
    default:
      // Every other status is passed to the base callback's own handling.
      super.onManagerConnected(status);
      break;
    }
  }
}
