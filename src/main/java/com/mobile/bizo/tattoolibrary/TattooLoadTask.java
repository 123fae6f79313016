/*
 * Loads a tattoo picture in the background. It reads the image bounds first and picks a
 * power-of-two sample size so the image roughly fits a square two thirds of the screen's shorter
 * side. It then decodes with that size, blurs the result with RenderScript and stores the bitmap
 * in the Picture. openStream is called twice, once for bounds and once for pixels, so it must give
 * a fresh stream each time.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;

public final class TattooLoadTask extends AsyncLoadTask
{
	private Picture source;
	/**
	 * Radius applied to every loaded tattoo; zero or less skips the blur.
	 */
	private static float blurRadius = 1.0f;

	@Override
	protected Object doInBackground(Object... params)
	{
		boolean decodeOk = decodeBitmap(context, source);
		// The outcome goes into the inherited result field, with an error message only on failure,
		// instead of being returned.
		result = new ResultHolder(true, decodeOk, decodeOk ? null : "Error while decoding bitmap");
		result.setData(source);
		
		return null;
	}

	public TattooLoadTask(Context context, Picture source)
	{
		super(context, context.getString(R.string.progress_loading));

		this.source = source;
	}
	
	public static boolean decodeBitmap(Context context, Picture source)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		
		// Get sample size first
		options.inJustDecodeBounds = true;
		InputStream boundsStream = source.openStream();
		BitmapFactory.decodeStream(boundsStream, null, options);
		try { boundsStream.close(); } catch(Throwable e) {}
		
		// When the bounds decode fails the sizes stay non-positive and the picture is decoded
		// without sampling.
		if(options.outWidth > 0 || options.outHeight > 0)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();

			final float usage = 0.67f;
			float maxPixels = (float)(Math.pow(Math.min(metrics.widthPixels, metrics.heightPixels)*usage, 2));

			
			float pixels = options.outWidth*options.outHeight;
			double sizeRatio = Math.sqrt(pixels / maxPixels);
			
			// Round the ratio up to a power of 2
			double logOfSize = Math.log(sizeRatio) / Math.log(2);
			// Example: on a 1080x1920 screen maxPixels is about 523,600; a 3000x2000 image gives
			// ratio 3.39, log2 1.76, rounded up to 2, so sample size 4. Smaller images give a
			// ratio below 1 and end at 1 through the max below.
			int size = (int)Math.pow(2, Math.ceil(logOfSize));
			
			options.inSampleSize = Math.max(1, size);
			
			Log.i("test", "tattoo width="+options.outWidth+", height="+options.outHeight+", sampleSize="+options.inSampleSize);
		}
		
		options.inJustDecodeBounds = false;
		InputStream stream = source.openStream();
		Bitmap decodedBitmap = BitmapFactory.decodeStream(stream, null, options);
		try { stream.close(); } catch(Throwable e) {}
		// The blur writes into decodedBitmap in place; a null bitmap is skipped there.
		blurBitmap(context, decodedBitmap, blurRadius);
		source.setBitmap(decodedBitmap);
		
		return decodedBitmap != null;
	}

	private static boolean blurBitmap(Context context, Bitmap bitmap, float radius)
	{
		// Skips the blur on ARMv5 and ARMv6 CPUs as reported by os.arch.
		final boolean hasArmv6Or5Nature = System.getProperty("os.arch").startsWith("armv6") || System.getProperty("os.arch").startsWith("armv5");
		if(!hasArmv6Or5Nature && bitmap != null && radius > 0.0f)
		{
			RenderScript rs = null;
			try
			{
				rs = RenderScript.create(context);
				Allocation inRsAlloc = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
				Allocation outRsAlloc = Allocation.createTyped(rs, inRsAlloc.getType());
				ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

				blurScript.setRadius(radius);
				blurScript.setInput(inRsAlloc);
				blurScript.forEach(outRsAlloc);
				outRsAlloc.copyTo(bitmap);
				return true;
			}
			catch(RSRuntimeException e)
			{
				Log.e("TattooLoadTask", "Blur failed", e);
			}
			finally
			{
				try
				{
					rs.destroy();
				}
				catch(Throwable e)
				{}
			}
		}
		
		return false;
	}
}
