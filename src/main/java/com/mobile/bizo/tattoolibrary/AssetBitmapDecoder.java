package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

final class AssetBitmapDecoder implements BitmapDecoder {
	AssetBitmapDecoder(ThumbnailLoader loader) {
	}

	@Override
	public Bitmap decode(Context context, Object resource, BitmapFactory.Options options) throws IOException {
		String asset = (String) resource;
		return BitmapFactory.decodeStream(context.getAssets().open(asset), null, options);
	}
}
