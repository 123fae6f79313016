/*
 * Loads a fractional region of an image from a Uri in the background and prepares it for erasing.
 * doInBackground first downloads http or https sources to a file. decodeRegion then reads the
 * image bounds, picks a power-of-two sample size from the heap budget and decodes only the region,
 * falling back to cropping the previously loaded bitmap on any failure. The decoded bitmap is
 * redrawn by transformBitmap, made mutable, wrapped with a new EraseHelper and published as a
 * RegionHolder through the inherited result field.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ExternalContentHelper;
import android.util.Log;

import com.mobile.bizo.tattoolibrary.AsyncLoadTask;
import com.mobile.bizo.tattoolibrary.ResultHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class LoadImageTask extends AsyncLoadTask {
  private Uri uri;
  /**
   * Bitmap already loaded for the whole image; it sizes the region check and serves as the crop
   * fallback.
   */
  private Bitmap bitmap;
  /**
   * Region as fractions of the image size, e.g. left 0.25 on a 4000 px wide image starts at column
   * 1000.
   */
  private RectF region;

  public LoadImageTask(Uri uri, Bitmap bitmap, RectF region, Context context) {
    super(context, context.getString(R.string.erasier_progress_loading_image_message));
    this.uri = uri;
    this.bitmap = bitmap;
    this.region = region;
  }

  protected final Object doInBackground(Object... params) {
    Uri uri = this.uri;

    String scheme = uri.getScheme();
    // Remote images are saved to the Downloads directory first; a failed download leaves uri null,
    // which becomes a failure result below.
    if (("http".equalsIgnoreCase(scheme)) ||
        ("https".equalsIgnoreCase(scheme))) {
      uri = downloadToFile(uri);
    }
    if (uri == null) {
      result = createResult(true, false, this.context.getString(R.string.message_cannot_load_image), null);
    } else {
      Bitmap srcBitmap = decodeRegion(uri, bitmap, region);
      if (srcBitmap == null) {
        result = createResult(true, false, this.context.getString(R.string.message_cannot_load_image), null);
      } else {
        srcBitmap = transformBitmap(srcBitmap);
        Log.i("test", "transformed bitmap isMutable=" + srcBitmap.isMutable());

        Bitmap mutBitmap;
        // Only a mutable bitmap can be drawn into, so an immutable one is copied and the source
        // recycled; ARGB_8888 stands in when the config is null.
        if (!srcBitmap.isMutable()) {
          mutBitmap = srcBitmap.copy(srcBitmap.getConfig() != null ? srcBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
          srcBitmap.recycle();
        } else {
          mutBitmap = srcBitmap;
        }

        Log.i("test", "loaded bitmap width=" + mutBitmap.getWidth() + ", height=" + mutBitmap.getHeight());

        EraseHelper helper = new EraseHelper(context, mutBitmap);
        // Rectangle from the origin to the last pixel column and row is passed to the helper's
        // GrabCut setup.
        Rect rect = new Rect(0, 0, mutBitmap.getWidth() - 1, mutBitmap.getHeight() - 1);
        helper.initGrabCut(rect);

        result = createResult(true, true, null, new RegionHolder(bitmap, mutBitmap, helper));
      }
    }

    // The outcome travels in the result field, so listeners read it from there rather than from
    // this return value.
    return null;
  }
  /**
   * Returns null instead of throwing when the resolver denies access, after counting the
   * SecurityException through ExternalContentHelper; decodeRegion treats null as failure.
   */
  private InputStream openStream(Uri uri) throws FileNotFoundException {
    InputStream bitmapStream = null;
    try {
      bitmapStream = context.getContentResolver().openInputStream(uri);
    } catch (SecurityException e) {
      ExternalContentHelper.incSecurityExceptionOccurrences(context);
    }
    return bitmapStream;
  }

  /**
   * Every failure inside the try, including a null stream, unknown bounds or a null decode, lands
   * in the catch, which crops the region from previousBitmap instead.
   */
  private Bitmap decodeRegion(Uri bitmapUri, Bitmap previousBitmap, RectF regionF) {
    Bitmap result = null;
    InputStream bitmapStream = null;
    try {
      try {
        bitmapStream = openStream(bitmapUri);
      } catch (FileNotFoundException e) {
      }
      if (bitmapStream == null) {
        throw new RuntimeException("Bitmap inputStream null");
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Bounds-only pass reads the dimensions without allocating pixels; it consumes the stream,
      // so the stream is closed here and reopened before the real decode.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(bitmapStream, null, options);
      if ((options.outWidth <= 0) || (options.outHeight <= 0)) {
        throw new RuntimeException("Cannot decode bitmap bounds");
      }
      if (bitmapStream != null) {
        try {
          bitmapStream.close();
        } catch (IOException e) {
        }
      }
      // Budget: reserve 2 MiB plus the heap already in use, leave a tenth of the max heap or 4 MiB
      // free, whichever is larger, and never go below 6 MiB.
      long freeMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
      long sizeToReserve = 2048 * 1024 + freeMemory;
      long maximumMemoryToLeave = Math.max(Runtime.getRuntime().maxMemory() / 10L, 4 * 1024 * 1024);
      long maxHeapSize = Runtime.getRuntime().maxMemory();
      long maxAllowedMemoryToUse = Math.max(6 * 1024 * 1024, maxHeapSize - sizeToReserve - maximumMemoryToLeave);
      // Dividing by 4 bytes per pixel and a factor of 6 gives the pixel budget, e.g. 48 MiB
      // allowed yields 2,097,152 pixels.
      long maxPixelsNumber = (long)(maxAllowedMemoryToUse / 4L / 6.0D);
      long orgWidth = options.outWidth;
      long orgHeight = options.outHeight;
      long orgAreaPixelsNumber = (long)(orgWidth * regionF.width() * orgHeight * regionF.height());
      long loadedAreaPixelsNumber = (long)(previousBitmap.getWidth() * regionF.width() * previousBitmap.getHeight() * regionF.height());
      // Smallest power of two whose square brings the region under the budget, since inSampleSize
      // works in powers of two: 12,000,000 region pixels over a 2,000,000 budget gives sqrt 6 ≈
      // 2.45, log2 ≈ 1.29, ceil 2, scale 4; a region already within budget gives scale 1.
      int scale = (int)Math.pow(2.0D, (int)Math.max(0.0D, Math.ceil(Math.log(Math.sqrt((float)orgAreaPixelsNumber / (float)maxPixelsNumber)) / Math.log(2.0D))));
      Log.i("LoadImageRegionTask debug", "maxPixelsNumber=" + maxPixelsNumber + ", orgAreaPixelsNumber=" + orgAreaPixelsNumber + ", loadedAreaPixelsNumber=" + loadedAreaPixelsNumber);
      Log.i("LoadImageRegionTask debug", "scale=" + scale);
      // If the already loaded bitmap holds more region pixels than the sampled decode would,
      // cropping it is preferred: 1,000,000 loaded versus 12,000,000 / 16 = 750,000 triggers the
      // fallback.
      if (loadedAreaPixelsNumber > orgAreaPixelsNumber / (scale * scale)) {
        throw new RuntimeException("Bitmap should be cropped from existing image");
      }
      bitmapStream = openStream(bitmapUri);
      BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bitmapStream, false);
      // Fractions are scaled to pixels of the full-size source, not the sampled result.
      Rect srcRect = new Rect((int)(regionF.left * options.outWidth), (int)(regionF.top * options.outHeight), (int)(regionF.right * options.outWidth), (int)(regionF.bottom * options.outHeight));
      options.inJustDecodeBounds = false;
      options.inSampleSize = scale;
      result = decoder.decodeRegion(srcRect, options);
      decoder.recycle();
      if (result == null) {
        throw new RuntimeException("Cannot decode bitmap region");
      }
    } catch (Exception e) {
      // Fall back to cropping the region from the already loaded bitmap
      Log.e("LoadImageRegionTask", "Exception caught while decoding bitmap region: ", e);

      // Crop uses the same fractions scaled to previousBitmap's own size.
      result = Bitmap.createBitmap(previousBitmap, (int)(regionF.left * previousBitmap.getWidth()), (int)(regionF.top * previousBitmap.getHeight()), (int)(regionF.width() * previousBitmap.getWidth()), (int)(regionF.height() * previousBitmap.getHeight()));
    } finally {
      if (bitmapStream != null) {
        try {
          bitmapStream.close();
        } catch (IOException e) {
        }
      }
    }

    return result;
  }

  /**
   * Creates the Downloads directory if needed; returns null when the helper's download throws
   * IOException.
   */
  private Uri downloadToFile(Uri uri) {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    dir.mkdirs();
    File resultFile;
    try {
      resultFile = ExternalContentHelper.download(uri, dir);
    } catch (IOException e) {
      Log.e("LoadImageTask", "Bitmap downloading has failed", e);
      return null;
    }
    return Uri.fromFile(resultFile);
  }

  private static ResultHolder createResult(boolean loaded, boolean success, String message, Object data) {
    ResultHolder cachedData = new ResultHolder(true, success, message);
    cachedData.setData(data);
    return cachedData;
  }

  /**
   * Maps the bitmap bounds through a matrix, allocates a bitmap of the mapped size, clears it to
   * transparent and redraws the source through the same matrix, shifted so the mapped top-left
   * lands at the origin. With the identity matrix created here the bounds are unchanged, so the
   * copy branch runs.
   */
  private Bitmap transformBitmap(Bitmap bitmap) {
    RectF currentTransform = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
    Matrix matrix = new Matrix();
    currentTransform.set(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
    matrix.mapRect(currentTransform);

    int normalizedWidth = Math.round(currentTransform.width());
    int normalizedHeight = Math.round(currentTransform.height());
    Bitmap normalizedBitmap;
    if ((bitmap.getWidth() == normalizedWidth) && (bitmap.getHeight() == normalizedHeight)) {
      normalizedBitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    } else {
      normalizedBitmap = Bitmap.createScaledBitmap(bitmap, normalizedWidth, normalizedHeight, true);
    }

    Canvas canvas = new Canvas(normalizedBitmap);
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    canvas.translate(-currentTransform.left, -currentTransform.top);
    canvas.concat(matrix);
    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), null);

    try {
      // Detaches the result from the canvas; a NullPointerException from this step is ignored and
      // the result is still returned.
      canvas.setBitmap(null);
    } catch (NullPointerException e) {
    }
    // The source is recycled only when a separate bitmap was produced, so the returned one stays
    // usable.
    if (normalizedBitmap != bitmap) {
      bitmap.recycle();
    }
    return normalizedBitmap;
  }
}
