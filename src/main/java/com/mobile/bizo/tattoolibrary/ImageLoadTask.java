/*
 * Turns a source URI into a mutable bitmap on a background thread. http and https sources are
 * first downloaded to the public Downloads folder. The image is then decoded under a pixel budget
 * taken from free heap memory, turned by its EXIF orientation plus an optional extra rotation, and
 * optionally stretched to a target size. setTargetSize and setRotation only take effect if called
 * before the task runs. The outcome goes into the inherited result field, and on success its data
 * is a LoadedImage.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ExternalContentHelper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ImageLoadTask extends AsyncLoadTask {

	private Uri sourceUri;
	/**
	 * When true, the LoadedImage also carries a BitmapPair built from the same bitmap.
	 */
	private boolean wrapResult;

	/**
	 * Null keeps the size the transformed bounds give; otherwise the output is exactly this many
	 * pixels wide and high.
	 */
	private Point targetSize;
	private RotateBitmapTask.RotationAngle rotation;

	public ImageLoadTask(Uri sourceUri, Context context, boolean wrapResult) {
		super(context, context.getString(R.string.progress_loading_image));

		this.sourceUri = sourceUri;
		this.wrapResult = wrapResult;
	}

	public void setTargetSize(int width, int height) {
		this.targetSize = new Point(width, height);
	}

	public void setRotation(RotateBitmapTask.RotationAngle rotation) {
		this.rotation = rotation;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Uri uri = sourceUri;

		String scheme = uri.getScheme();
		// Only web schemes are downloaded; content and file URIs are read in place, and a failed
		// download leaves uri null for the check below.
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			uri = downloadUri(uri);
		}

		LoadedImage wrapper;

		if (uri == null) {
			result = createResult(true, false, context.getString(R.string.error_cant_load_image), null);
			return null;
		}

		Bitmap loaded = loadBitmap(uri);
		if (loaded == null) {
			result = createResult(true, false, context.getString(R.string.error_cant_load_image), null);
			return null;
		}

		Bitmap transformed = transformBitmap(loaded, uri);

		Log.i("test", "transformed bitmap isMutable=" + transformed.isMutable());
		// An immutable bitmap is copied into a mutable one, using ARGB_8888 when its config is
		// unknown, and the immutable one is recycled.
		if (!transformed.isMutable()) {
			Bitmap.Config config = transformed.getConfig() != null ? transformed.getConfig() : Bitmap.Config.ARGB_8888;
			Bitmap mutableCopy = transformed.copy(config, true);
			transformed.recycle();
			transformed = mutableCopy;
		}
		Log.i("test", "loaded bitmap width=" + transformed.getWidth() + ", height=" + transformed.getHeight());

		if (wrapResult)
			wrapper = new LoadedImage(transformed, new BitmapPair(transformed));
		else
			wrapper = new LoadedImage(transformed, null);

		result = createResult(true, true, null, wrapper);
		return null;
	}

	/**
	 * Returns the largest power of two strictly below scale, and at least 1: scale 5 gives 4,
	 * scale 4 gives 2, scale 2 gives 1.
	 */
	private static int calculateSampleSize(double scale) {
		int sampleSize = 1;
		while (sampleSize * 2 < scale) {
			sampleSize *= 2;
		}

		return sampleSize;
	}

	/**
	 * A SecurityException is counted through ExternalContentHelper and turned into null, while
	 * FileNotFoundException reaches the caller.
	 */
	private InputStream openStream(Uri uri) throws FileNotFoundException {
		InputStream result;
		try {
			result = context.getContentResolver().openInputStream(uri);
		}
		catch (SecurityException e) {
			ExternalContentHelper.incSecurityExceptionOccurrences(context);
			result = null;
		}

		return result;
	}

	private Bitmap loadBitmap(Uri uri) {
		InputStream inputStream = null;
		try {
			inputStream = openStream(uri);
		}
		catch (FileNotFoundException e) {
			// ignored, returns null
		}

		if (inputStream == null)
			return null;

		try {
			BitmapFactory.Options decodeOptions;

			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, decodeOptions);
			// A stream the decoder can't read as an image reports no positive size here, so null
			// is returned.
			if (decodeOptions.outWidth <= 0 || decodeOptions.outHeight <= 0)
				return null;

			// the bounds pass consumed the stream, so reopen it
			try {
				inputStream.close();
				inputStream = openStream(uri);
			}
			catch (IOException e) {
				// ignored
			}

			if (inputStream == null)
				return null;

			Bitmap scaled = null;
			Bitmap original = null;

			double scale = 1;
			int sampleSize;

			// Budget in bytes is maxMemory minus used heap plus 2 MiB, minus a reserve of
			// max(maxMemory/10, 4 MiB), floored at 6 MiB, then split at 4 bytes per pixel and
			// divided by 6. With 64 MiB max and 20 MiB used this gives about 1.56 million pixels,
			// so a 4000x3000 photo gets scale about 2.78.
			long requiredAdditionalMemory = 2 * 1024 * 1024;
			long minFreeHeapMemory = Math.max(Runtime.getRuntime().maxMemory() / 10, 4 * 1024 * 1024);
			long lessMemoryLimit = Math.max(6 * 1024 * 1024, (Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() + requiredAdditionalMemory) - minFreeHeapMemory));
			long maxPixelsNumber = lessMemoryLimit / 4;
			long neededPixelsNumber = (long) (maxPixelsNumber / 6.0);
			int width = decodeOptions.outWidth;
			int height = decodeOptions.outHeight;
			if (width * height >= neededPixelsNumber) {
				scale = Math.sqrt((1.0 * width * height) / neededPixelsNumber);
			}

			// A full-size decode is tried only when the image fits the budget; if it runs out of
			// memory, scale 2 halves each side, with sample size 1 and a resize.
			if (scale == 1.0) {
				try {
					original = BitmapFactory.decodeStream(inputStream);
					return original;
				}
				catch (OutOfMemoryError e) {
					Log.i("LoadImageTask debug", "oom with scale=" + scale, e);
					scale = 2.0;
					// the failed decode consumed the stream, so reopen it
					try {
						inputStream.close();
						inputStream = openStream(uri);
					}
					catch (IOException ignored) {}
				}
			}

			decodeOptions.inJustDecodeBounds = false;

			int dstWidth = (int) (decodeOptions.outWidth / scale);
			int dstHeight = (int) (decodeOptions.outHeight / scale);

			// The decoder subsamples by a power of two no larger than scale, and
			// createScaledBitmap then reaches the exact size, so the 4000x3000 case decodes at
			// 2000x1500 and resizes to about 1440x1080.
			sampleSize = calculateSampleSize(scale);

			Log.i("LoadImageTask debug", "maxPixelsNumber=" + maxPixelsNumber + ", scale=" + scale + ", outWidth=" + decodeOptions.outWidth + ", outHeight=" + decodeOptions.outHeight);
			Log.i("LoadImageTask debug", "dstWidth=" + dstWidth + ", dstHeight=" + dstHeight + ", prescale=" + sampleSize);
			Log.i("LoadImageTask debug", "maxMemory=" + Runtime.getRuntime().maxMemory() + ", totalMemory=" + Runtime.getRuntime().totalMemory() + ", freeMemory=" + Runtime.getRuntime().freeMemory());

			try {
				decodeOptions.inSampleSize = sampleSize;
				original = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
				if (original != null) {
					scaled = Bitmap.createScaledBitmap(original, dstWidth, dstHeight, false);
				}
			}
			catch (OutOfMemoryError e) {
				// After running out of memory in the decode or the resize, the bitmap from
				// decodeRetry is returned as decoded, without the resize to dstWidth by dstHeight.
				scaled = decodeRetry(uri, inputStream, decodeOptions);
			}
			finally {
				// createScaledBitmap may return its input, so the decoded bitmap is recycled only
				// when it is a different object from what is returned.
				if (original != null && original != scaled)
					original.recycle();
			}

			return scaled;
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException ignored) {}
			}
		}
	}

	/**
	 * Before each attempt it closes the current stream and opens a fresh one, then doubles
	 * inSampleSize, so a first size of 2 tries 4, 8, 16 and so on. It stops when a decode runs
	 * without running out of memory, even if that decode returns null. It returns null if no
	 * stream can be opened.
	 */
	private Bitmap decodeRetry(Uri uri, InputStream originalInput, BitmapFactory.Options options) {
		Bitmap result = null;
		InputStream inputStream = originalInput;

		while (true) {
			try {
				inputStream.close();
				inputStream = openStream(uri);
			}
			catch (IOException e) {
			}

			if (inputStream == null)
				break;

			try {
				options.inSampleSize *= 2;
				result = BitmapFactory.decodeStream(inputStream, null, options);
			}
			catch (OutOfMemoryError e) {
				// try again with a doubled sample size
				continue;
			}
			break;
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			}
			catch (IOException e) {
			}
		}

		return result;
	}

	/**
	 * The Downloads directory is created if missing, and any IOException from the download gives
	 * null instead of a file URI.
	 */
	private Uri downloadUri(Uri uri) {
		File outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		outputDir.mkdirs();

		File file;
		try {
			file = ExternalContentHelper.download(uri, outputDir);
		}
		catch (IOException e) {
			Log.e("LoadImageTask", "Bitmap downloading has failed", e);
			return null;
		}

		return Uri.fromFile(file);
	}

	/**
	 * Wraps the success flag, error message and data payload into a ResultHolder.
	 */
	private static ResultHolder createResult(boolean finished, boolean success, String errorMsg, Object data) {
		ResultHolder result = new ResultHolder(true, success, errorMsg);
		result.setData(data);
		return result;
	}

	/**
	 * Builds a matrix for the image's EXIF orientation, and any exception while finding the path
	 * or reading EXIF leaves the identity matrix.
	 */
	private static Matrix readExifMatrix(Context context, Uri uri) {
		Matrix extraTransform = new Matrix();

		try {
			context.getContentResolver().notifyChange(uri, null);
			String path = uri.getPath();
			// a gallery pick gives a content uri: read the file path from the media store
			Cursor cursor = "content".equals(uri.getScheme()) ? context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null) : null;
			if (cursor != null) {
				// With no row, path stays the URI's own path.
				if (cursor.moveToFirst()) path = cursor.getString(0);
				cursor.close();
			}
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL: {
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_90: {
					extraTransform.postRotate(90);
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_180: {
					extraTransform.postRotate(180);
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_270: {
					extraTransform.postRotate(270);
					break;
				}
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
					extraTransform.postScale(-1, 1);
					break;
				}
				case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
					extraTransform.postScale(1, -1);
					break;
				}
				// Post operations apply after earlier ones, so transpose rotates by 90 and then
				// mirrors horizontally, and transverse does the same after a 270 degree turn.
				case ExifInterface.ORIENTATION_TRANSPOSE: {
					extraTransform.postRotate(90);
					extraTransform.postScale(-1, 1);
					break;
				}
				case ExifInterface.ORIENTATION_TRANSVERSE: {
					extraTransform.postRotate(270);
					extraTransform.postScale(-1, 1);
					break;
				}
			}

			Log.i("test", "Exif orientation: " + orientation);
		}
		catch (Exception e) {
			Log.e("LoadImageTask", "Failed to obtain photo rotation", e);
		}

		return extraTransform;
	}

	/**
	 * Example with a 3000x4000 source, EXIF ROTATE_90 and no target size: mapped bounds span x
	 * from -4000 to 0, so the result is 4000x3000. The canvas is shifted right by 4000 before the
	 * rotation is applied, which lands the rotated image inside the frame.
	 */
	private Bitmap transformBitmap(Bitmap source, Uri uri) {
		RectF initialRect = new RectF(0, 0, source.getWidth(), source.getHeight());

		Matrix transform = readExifMatrix(context, uri);
		if (rotation != null)
			transform.postRotate(rotation.degrees);

		// The bounds are measured after rotation, then a post scale makes those rotated bounds
		// exactly targetSize, which may change the aspect ratio.
		if (targetSize != null) {
			transform.mapRect(initialRect);
			transform.postScale(targetSize.x / initialRect.width(), targetSize.y / initialRect.height());
		}

		// The bounds are mapped again after any scaling so their final top-left offset can be
		// cancelled in the translate below.
		initialRect.set(0, 0, source.getWidth(), source.getHeight());
		transform.mapRect(initialRect);

		int targetWidth = (targetSize == null ? Math.round(initialRect.width()) : targetSize.x);
		int targetHeight = (targetSize == null ? Math.round(initialRect.height()) : targetSize.y);

		Bitmap result;

		// Either branch only yields a mutable bitmap of the right size, because its pixels are
		// cleared before drawing.
		if (source.getWidth() == targetWidth && source.getHeight() == targetHeight) {
			Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
			result = source.copy(config, true);
		}
		else {
			result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
		}

		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// The translate comes before concat, so it applies after the matrix and moves the mapped
		// bounds' top-left corner to the origin.
		canvas.translate(-initialRect.left, -initialRect.top);
		canvas.concat(transform);

		Rect from = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF to = new RectF(0, 0, source.getWidth(), source.getHeight());

		canvas.drawBitmap(source, from, to, null);

		try {
			canvas.setBitmap(null);
		} catch (NullPointerException ignore) {
		}

		// The source is freed once its pixels have been drawn into the new bitmap.
		if (result != source)
			source.recycle();

		return result;
	}
}
