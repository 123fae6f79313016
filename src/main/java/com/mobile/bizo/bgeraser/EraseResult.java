package com.mobile.bizo.bgeraser;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public final class EraseResult {
	public final Bitmap bitmap;
	public final Mat alphaMask;
	public final Mat colorMask;

	public EraseResult(Bitmap bitmap, Mat alphaMask, Mat colorMask) {
		this.bitmap = bitmap;
		this.alphaMask = alphaMask;
		this.colorMask = colorMask;
	}
}
