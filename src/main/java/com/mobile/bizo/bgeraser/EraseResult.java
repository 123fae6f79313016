/*
 * Immutable holder for a bitmap together with OpenCV foreground and mask matrices; the constructor
 * stores the given references without copying them.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public final class EraseResult {
	public final Bitmap bitmap;
	public final Mat foreground;
	public final Mat mask;

	public EraseResult(Bitmap bitmap, Mat foreground, Mat mask) {
		this.bitmap = bitmap;
		this.foreground = foreground;
		this.mask = mask;
	}
}
