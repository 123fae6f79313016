/*
 * Holds an image together with a second bitmap whose width and height are swapped, so a caller can
 * ask for either orientation. The constructor builds the second bitmap, getMatchingBitmap picks
 * whichever fits and is not the caller's target, and recycle frees both.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

public final class BitmapPair {
	private Bitmap original;
	private Bitmap scaled;

	public BitmapPair(Bitmap original) {
		this.original = original;
		Bitmap.Config config = null;
		// The second bitmap has the original's dimensions swapped
		int width = original.getHeight();
		int height = original.getWidth();

		// Only a square image keeps its size when swapped; it gets a mutable copy instead, with a
		// null config replaced by ARGB_8888.
		if (width == original.getWidth() && height == original.getHeight()) {
			config = original.getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			scaled = original.copy(config, true);
		} else {
			// Example: a 400x300 original yields a 300x400 bitmap, stretched without filtering.
			scaled = Bitmap.createScaledBitmap(original, width, height, false);
		}
	}

	public Bitmap getMatchingBitmap(int width, int height, Bitmap target) {
		Bitmap result;

		// Example: with original 400x300 and scaled 300x400, a request for 300x400 returns scaled;
		// for a square image whose target is the original, the copy is returned. Null means
		// neither fits.
		if (width == original.getWidth() && height == original.getHeight() && original != target) {
			result = original;
		} else if (width == scaled.getWidth() && height == scaled.getHeight() && scaled != target) {
			result = scaled;
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Frees both bitmaps and nulls the fields, so getMatchingBitmap must not be called afterwards.
	 */
	public void recycle() {
		if (original != null) {
			original.recycle();
			original = null;
		}
		if (scaled != null) {
			scaled.recycle();
			scaled = null;
		}
	}

}
