/*
 * Holds a bitmap together with a BitmapPair as one final result value; both are stored as given,
 * with no null checks.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/** Result for LoadImageTask */
public final class LoadedImage {

	public final Bitmap bitmap;
	public final BitmapPair wrapper;

	public LoadedImage(Bitmap bitmap, BitmapPair wrapper) {
		this.bitmap = bitmap;
		this.wrapper = wrapper;
	}
}
