/*
 * Host hooks for running a SmoothTask with a completion runnable and for receiving the smoothed
 * bitmap.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.Bitmap;

public interface OnSmoothCallback
{
	public void runSmoothTask(SmoothTask task, Runnable taskDone);

	public void onSmoothBitmap(Bitmap bitmap);
}
