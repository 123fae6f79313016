package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that BitmapLoader decoded in the background.
 */
public interface BitmapResultCallback {
	/** @return false when the bitmap is no longer wanted, so it is not decoded */
	boolean isValid();

	void onBitmapLoaded(Bitmap bitmap);
}
