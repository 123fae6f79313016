/*
 * Decodes a bitmap from an app asset: the resource is cast to an asset path, opened through the
 * context's assets and decoded with the caller's options.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

final class AssetBitmapDecoder implements BitmapDecoder {
	AssetBitmapDecoder(ThumbnailLoader loader) {
	}

	@Override
	public Bitmap decode(Context context, Object resource, BitmapFactory.Options options) throws IOException {
		String asset = (String) resource;
		InputStream stream = context.getAssets().open(asset);
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			// Closing in finally releases the stream even when decoding throws.
			stream.close();
		}
	}
}
