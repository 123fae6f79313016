/*
 * Decoding strategy in which each implementation casts the Object resource to its own type and
 * decodes it using the given BitmapFactory options.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public interface BitmapDecoder {
	Bitmap decode(Context context, Object resource, BitmapFactory.Options options) throws IOException;
}
