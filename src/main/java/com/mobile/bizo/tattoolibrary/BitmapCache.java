package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps by key, holding at most the given number of bytes (the least recently used go first).
 */
public final class BitmapCache extends LruCache<Object, Bitmap> {
	public BitmapCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected final int sizeOf(Object key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public final void clear() {
		evictAll();
	}
}
