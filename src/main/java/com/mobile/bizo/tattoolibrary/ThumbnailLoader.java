/*
 * Loads thumbnails from assets or files, sampled down toward 192x192 pixels of area, with one
 * static cache shared by all loaders. loadAsset and loadFile each pick a decoder and pass it to
 * decodeThumbnail, which checks the cache, reads the bounds, picks a power-of-two sample size and
 * decodes; results are cached only after setCache has been given a cache.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public abstract class ThumbnailLoader
{
	private static int maxPixels = 192*192;
	private static BitmapCache cache;

	public static void setCache(BitmapCache cache)
	{
		ThumbnailLoader.cache = cache;
	}

	protected final Bitmap loadAsset(Context context, String assetResource)
	{
		return decodeThumbnail(context, assetResource, new AssetBitmapDecoder(this));
	}

	protected final Bitmap loadFile(Context context, File file)
	{
		return decodeThumbnail(context, file, new FileBitmapDecoder(this));
	}

	private Bitmap decodeThumbnail(Context context, Object resource, BitmapDecoder decoder)
	{
		Bitmap result = null;
		if (cache != null)
		{
			// The cache is keyed by the resource object itself, an asset path String or a File.
			result = (Bitmap) cache.get(resource);
		}

		if (result == null)
		{
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight and
				// returns no bitmap.
				decoder.decode(context, resource, options);

				if (options.outWidth > 0 || options.outHeight > 0)
				{
					float pixels = options.outWidth * options.outHeight;
					double sizeRatio = Math.sqrt(pixels / maxPixels);

					// Round the ratio up to a power of 2
					double logOfSize = Math.log(sizeRatio) / Math.log(2);
					// Example: 1024x768 gives 786432/36864 ≈ 21.3, square root ≈ 4.62, log2 ≈
					// 2.21, ceiling 3, sample size 8, so about 128x96.
					int sampleSize = (int) Math.pow(2, Math.ceil(logOfSize));

					// Small images give a ratio under 1, so the sample size is 1 or a fraction
					// truncated to 0; the max keeps it at 1.
					options.inSampleSize = Math.max(1, sampleSize);
					// Stops density scaling from enlarging the sampled bitmap again.
					options.inScaled = false;
				}

				options.inJustDecodeBounds = false;
				result = decoder.decode(context, resource, options);

				if (cache != null && result != null)
				{
					cache.put(resource, result);
				}
			}
			catch (IOException e)
			{
				// An IOException from the decoder is logged and the method returns null.
				Log.e("Thumbnail", "Error while decoding thumbnail", e);
			}
		}

		return result;
	}

	public abstract Bitmap loadThumbnail(Context context);
}
