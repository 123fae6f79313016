/*
 * Implemented by the host activity to receive the bitmap and the chosen area.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface OnSelectForegroundCallback
{
	public void onForegroundSelected(Bitmap bitmap, RectF selectedArea);
}
