/*
 * Decodes a File resource through its absolute path with BitmapFactory; a non-File resource fails
 * the cast, and an undecodable file yields null rather than an exception.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class FileBitmapDecoder implements BitmapDecoder {
	FileBitmapDecoder(ThumbnailLoader loader) {
	}

	@Override
	public Bitmap decode(Context context, Object resource, BitmapFactory.Options options) {
		File file = (File) resource;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
