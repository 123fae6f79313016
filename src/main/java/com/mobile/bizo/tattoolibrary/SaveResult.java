package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Result of SaveImageTask: where the picture was saved and its thumbnail.
 */
final class SaveResult {
	final File location;
	final Bitmap bitmap;

	SaveResult(File location, Bitmap bitmap) {
		this.location = location;
		this.bitmap = bitmap;
	}
}
