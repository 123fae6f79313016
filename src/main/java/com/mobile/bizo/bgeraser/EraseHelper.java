/*
 * Cuts a foreground object out of a picture with OpenCV GrabCut. The segmentation runs on a
 * downscaled copy and is scaled back up into a full-size mask. initGrabCut must run first, because
 * it builds every Mat and Bitmap the other methods use. refineMask turns the erase-layer strokes
 * into GrabCut hints and reruns the cut. composeResult paints the mask-layer regions over the mask
 * and renders the final cutout into temp. saveState writes raw pixel rows to files and their
 * metadata to SharedPreferences, and the preferences constructor reads them back.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public final class EraseHelper
{
	/**
	 * Source image; refreshMask reloads foreground from it every time the mask changes.
	 */
	private Bitmap picture;
	/**
	 * foreground is the full-size RGBA cutout, also reused as scratch when converting temp to a
	 * Mat; fgMask is the full-size single-channel mask where 255 means keep.
	 */
	private Mat foreground, fgMask;
	/**
	 * image is the cutout shown after each cut; temp is a same-size scratch bitmap for hint
	 * painting and holds the composed result.
	 */
	private Bitmap image, temp;
	/**
	 * GrabCut colour models; they are never persisted, so the restoring constructor creates them
	 * empty.
	 */
	private Mat bgModel, fgModel;
	/**
	 * miniMat is the downscaled RGB picture; miniOrgMask keeps the labels of the first cut and is
	 * never overwritten, serving as the base for hints and for reset; the other three are scratch
	 * buffers.
	 */
	private Mat miniMat, miniOrgMask, miniResult, miniScratch, miniThreshold;
	/**
	 * Selection rectangle in downscaled coordinates, passed to every grabCut call.
	 */
	private org.opencv.core.Rect miniBounding;

	/**
	 * eraseLayer (history id 0) holds KEEP/REMOVE/UNSELECT hint strokes; maskLayer (id 1) holds
	 * manual mask regions applied only in composeResult.
	 */
	private ActionHistory eraseLayer, maskLayer;

	/**
	 * Stores the picture only; the segmentation state stays null until initGrabCut runs.
	 */
	public EraseHelper(Context context, Bitmap picture)
	{
		super();
		this.picture = picture;
		eraseLayer = createEraseLayer(context, false);
		maskLayer = createMaskLayer(context, false);
	}

	/**
	 * Rebuilds state written by saveState and throws RuntimeException if any saved piece is
	 * missing or unreadable.
	 */
	public EraseHelper(Context context, SharedPreferences preferences)
	{
		super();
		picture = loadBitmap(preferences, "picture");
		foreground = loadMat(preferences, "foreground");
		fgMask = loadMat(preferences, "fgMask");
		image = loadBitmap(preferences, "image");
		temp = loadBitmap(preferences, "temp");
		miniMat = loadMat(preferences, "miniMat");
		miniOrgMask = loadMat(preferences, "miniOrgMask");
		bgModel = new Mat();
		fgModel = new Mat();
		{
			// The bounding rectangle is stored as four ints guarded by its own saved flag.
			if (!preferences.getBoolean("miniBoundingSaved", false))
			{
				Log.e("EraseHelper", "loadMiniBounding failed, nothing to load ");
				miniBounding = null;
			}
			else
			{
				miniBounding = new org.opencv.core.Rect(preferences.getInt("miniBoundingX", 0), preferences.getInt("miniBoundingY", 0),
						preferences.getInt("miniBoundingWidth", 0), preferences.getInt("miniBoundingHeight", 0));
			}
		}
		if (picture == null || foreground == null || fgMask == null || image == null || temp == null || miniMat == null
				|| miniOrgMask == null || bgModel == null || fgModel == null || miniBounding == null)
		{
			throw new RuntimeException("Failed to load EraseHelper from SharedPreferences");
		}
		// Scratch Mats are not persisted, so they are recreated empty here.
		miniResult = new Mat();
		miniScratch = new Mat();
		miniThreshold = new Mat();
		eraseLayer = createEraseLayer(context, true);
		maskLayer = createMaskLayer(context, true);
	}

	private ActionHistory createEraseLayer(Context context, boolean fromSaved)
	{
		return new ActionHistory(context, 0, new ModeRegionFactory(this), fromSaved);
	}

	private ActionHistory createMaskLayer(Context context, boolean fromSaved)
	{
		return new ActionHistory(context, 1, new ActionSource()
		{
			@Override
			public Action getAction(int ordinal)
			{
				// The stored ordinal is mapped back to a ManualMode to rebuild each region.
				return new MaskRegion(EraseView.ManualMode.fromOrdinal(ordinal));
			}
		}, fromSaved);
	}

	public ActionHistory getEraseLayer()
	{
		return eraseLayer;
	}

	public ActionHistory getMaskLayer()
	{
		return maskLayer;
	}

	public Bitmap getPicture()
	{
		return picture;
	}

	public Bitmap getImage()
	{
		// Throws IllegalStateException until initGrabCut has created the image.
		if (image == null)
			throw new java.lang.IllegalStateException("Call initGrabcut first!");
		return image;
	}

	/**
	 * Example scale: a 1000x800 picture has 800000 pixels, so sqrt(36864/800000) ≈ 0.2147 and the
	 * mini image is about 215x172; smaller pictures keep scale 1.
	 */
	public void initGrabCut(Rect r)
	{
		// scale down to at most 192 * 192 = 36864 pixels
		float scale = (float) Math.min(1.0, Math.sqrt(36864f / (long) (picture.getHeight() * picture.getWidth())));

		foreground = new Mat(picture.getHeight(), picture.getWidth(), CvType.CV_8UC4, new Scalar(0, 0, 0, 0));
		Utils.bitmapToMat(picture, foreground);

		miniMat = new Mat();
		Imgproc.resize(foreground, miniMat, new Size(), scale, scale, Imgproc.INTER_LINEAR);
		// grabCut takes an 8-bit 3-channel image, so the alpha channel is dropped.
		Imgproc.cvtColor(miniMat, miniMat, Imgproc.COLOR_RGBA2RGB);
		// Adjust for out-of-range selection
		RectF selection = new RectF(Math.max(r.left, 0.01f * picture.getWidth()), Math.max(r.top, 0.01f * picture.getHeight()),
				Math.min(r.right, 0.99f * picture.getWidth()), Math.min(r.bottom, 0.99f * picture.getHeight()));
		// The selection is first clamped to 1%..99% of the picture so it stays inside the image;
		// for example a left edge of -20 on a 1000-wide picture becomes 10, which at scale 0.2147
		// gives x = 2.
		miniBounding = new org.opencv.core.Rect((int) (selection.left * scale), (int) (selection.top * scale), (int) (selection.width() * scale),
				(int) (selection.height() * scale));
		miniOrgMask = new Mat();
		miniResult = new Mat();
		miniScratch = new Mat();
		miniThreshold = new Mat();

		bgModel = new Mat();
		fgModel = new Mat();

		Log.i("test","timer grabcut start");
		// One iteration initialised from the rectangle fills miniOrgMask with per-pixel labels;
		// pixels outside the rectangle become GC_BGD.
		Imgproc.grabCut(miniMat, miniOrgMask, miniBounding, bgModel, fgModel, 1, Imgproc.GC_INIT_WITH_RECT);
		Log.i("test","timer grabcut emd");
		fgMask = new Mat(foreground.size(), miniOrgMask.type());
		Imgproc.resize(miniOrgMask, fgMask, fgMask.size(), 0, 0, Imgproc.INTER_CUBIC);

		// Pixels whose upscaled label equals GC_PR_FGD become 255 and all others become 0, giving
		// the binary fgMask.
		Core.compare(fgMask, new Scalar(Imgproc.GC_PR_FGD), fgMask, Core.CMP_EQ);
		refreshMask();

		// Both bitmaps match the picture size so the Mat and Bitmap conversions line up.
		image = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(foreground, image);

		temp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/*
	 * Reload foreground from picture, masked by fgMask
	 */
	private void refreshMask()
	{
		// Inverting first makes setTo clear every pixel where fgMask is not exactly 255; the
		// second inversion restores fgMask for callers.
		Core.bitwise_not(fgMask, fgMask);
		Utils.bitmapToMat(picture, foreground);
		foreground.setTo(new Scalar(0, 0, 0, 0), fgMask);
		Core.bitwise_not(fgMask, fgMask);
	}

	public void refineMask()
	{
		// White (255) in the red channel means no hint for that pixel.
		Canvas canvas = new Canvas(temp);
		canvas.drawColor(Color.WHITE);
		// Apply hints to temp canvas
		Map<EraseView.EraseMode, Integer> colors = new HashMap<EraseView.EraseMode, Integer>();
		// KEEP paints red 1, which equals GC_FGD, and REMOVE paints 0, which equals GC_BGD, so the
		// painted values are used directly as labels; UNSELECT paints white back.
		colors.put(EraseView.EraseMode.KEEP, Color.rgb(1, 1, 1));
		colors.put(EraseView.EraseMode.REMOVE, Color.rgb(0, 0, 0));
		colors.put(EraseView.EraseMode.UNSELECT, Color.WHITE);
		canvas.save();
		for (EraseAction action : (List<EraseAction>) eraseLayer.getActions())
		{
			// Strokes are drawn in history order, each clipped to its own path, so a later stroke
			// overrides an earlier one where they overlap.
			canvas.clipPath(action.getPath(), Region.Op.REPLACE);
			canvas.drawColor(colors.get(action.mode), action.mode.porterDuffMode);
		}
		canvas.restore();
		// Replace and re-calculate mask
		try
		{
			canvas.setBitmap(null);
		}
		catch (NullPointerException ex)
		{
		}
		// foreground is reused here to hold the painted hints; refreshMask rebuilds it at the end.
		Utils.bitmapToMat(temp, foreground);
		// Nearest-neighbour scaling keeps hint values exact instead of blending them into new
		// labels.
		Imgproc.resize(foreground, miniScratch, miniOrgMask.size(), 0, 0, Imgproc.INTER_NEAREST);
		List<Mat> rgba = new ArrayList<Mat>(miniScratch.channels());
		Core.split(miniScratch, rgba);
		// Hinted pixels are the ones equal to GC_BGD (0) or GC_FGD (1); anti-aliased hint edges are not hints
		Core.compare(rgba.get(0), new Scalar(2), miniThreshold, Core.CMP_LT);
		// Hints are always merged onto the first-cut labels, not onto the previous refinement. For
		// example, a KEEP pixel becomes label 1, and an unhinted pixel (red 255) keeps its
		// original label.
		miniOrgMask.copyTo(miniResult);
		rgba.get(0).copyTo(miniResult, miniThreshold);
		rgba = new ArrayList<Mat>(miniResult.channels());
		// rgba.get(0) is the merged label mask as its own Mat, which grabCut then updates in
		// place.
		Core.split(miniResult, rgba);

		Imgproc.grabCut(miniMat, rgba.get(0), miniBounding, bgModel, fgModel, 1, Imgproc.GC_INIT_WITH_MASK);

		// Definite and probable foreground labels both become 255 in miniResult.
		Core.compare(rgba.get(0), new Scalar(Imgproc.GC_FGD), miniScratch, Core.CMP_EQ);
		Core.compare(rgba.get(0), new Scalar(Imgproc.GC_PR_FGD), miniThreshold, Core.CMP_EQ);
		Core.bitwise_or(miniScratch, miniThreshold, miniResult);
		Imgproc.resize(miniResult, fgMask, foreground.size(), 0, 0, Imgproc.INTER_CUBIC);
		// Cubic upscaling softens edges, and thresholding at 128 turns the mask back into 0/255.
		Core.compare(fgMask, new Scalar(128), fgMask, Core.CMP_GE);

		foreground.setTo(new Scalar(0, 0, 0, 0));
		refreshMask();
		// The refreshed cutout is copied into the displayed image.
		Utils.matToBitmap(foreground, image);
	}

	public EraseResult composeResult()
	{
		// Re-render mask layer (currently in fgMask)
		Utils.matToBitmap(fgMask, temp);
		Canvas canvas = new Canvas(temp);
		for (MaskRegion region : (List<MaskRegion>) maskLayer.getActions())
		{
			canvas.clipPath(region.getPath(), Region.Op.REPLACE);
			// SRC replaces the pixels inside each region with the mode's colour; later regions win
			// where they overlap.
			canvas.drawColor(region.mode.cvMaskColor, PorterDuff.Mode.SRC);
		}
		// Read the edited mask back into fgMask
		Utils.bitmapToMat(temp, foreground);
		// The grey level becomes the new fgMask, so after refreshMask only pixels that read back
		// as exactly 255 stay visible.
		Imgproc.cvtColor(foreground, fgMask, Imgproc.COLOR_RGBA2GRAY);
		refreshMask();
		// temp now holds the final cutout that getResult wraps.
		Utils.matToBitmap(foreground, temp);
		try
		{
			canvas.setBitmap(null);
		}
		catch (NullPointerException ex)
		{
		}
		return getResult();
	}

	/*
	 * Restore the cut-out of the first grabcut (before any hints)
	 */
	public void reset()
	{
		// Repeats the upscale-and-compare step of initGrabCut from the stored first-cut labels,
		// ignoring all hints; the action layers are not touched.
		Imgproc.resize(miniOrgMask, fgMask, foreground.size(), 0, 0, Imgproc.INTER_CUBIC);
		Core.compare(fgMask, new Scalar(Imgproc.GC_PR_FGD), fgMask, Core.CMP_EQ);
		refreshMask();
		Utils.matToBitmap(foreground, image);
	}

	public EraseResult getResult()
	{
		// The live temp, foreground and fgMask fields are passed in, so later calls change what
		// they contain.
		return new EraseResult(temp, foreground, fgMask);
	}

	/**
	 * Frees the bitmaps and clears both histories' persisted data; after this, saveState returns
	 * false because picture is null.
	 */
	public void recycle()
	{
		if (picture != null)
		{
			picture.recycle();
			picture = null;
		}
		if (image != null)
		{
			image.recycle();
			image = null;
		}
		if (temp != null)
		{
			temp.recycle();
			temp = null;
		}
		eraseLayer.clearPersisted();
		maskLayer.clearPersisted();
	}

	/**
	 * Each piece is written to its own file under the app files directory, and the result is true
	 * only if every write and the bounding rectangle succeeded.
	 */
	public boolean saveState(Context context, SharedPreferences preferences)
	{
		// do not try to save uninitialized grabcut
		if (picture == null || foreground == null)
			return false;
		boolean result = true;
		result &= saveBitmap(preferences, picture, "picture", new File(context.getFilesDir(), "picture"));
		result &= saveMat(preferences, foreground, "foreground", new File(context.getFilesDir(), "foreground"));
		result &= saveMat(preferences, fgMask, "fgMask", new File(context.getFilesDir(), "fgMask"));
		result &= saveBitmap(preferences, image, "image", new File(context.getFilesDir(), "image"));
		result &= saveBitmap(preferences, temp, "temp", new File(context.getFilesDir(), "temp"));
		result &= saveMat(preferences, miniMat, "miniMat", new File(context.getFilesDir(), "miniMat"));
		result &= saveMat(preferences, miniOrgMask, "miniOrgMask", new File(context.getFilesDir(), "miniOrgMask"));

		boolean miniBoundingStatus = miniBounding != null;
		if (miniBoundingStatus)
		{
			preferences.edit().putInt("miniBoundingX", miniBounding.x).putInt("miniBoundingY", miniBounding.y)
					.putInt("miniBoundingWidth", miniBounding.width).putInt("miniBoundingHeight", miniBounding.height).commit();
		}
		// The flag is written even when false, so any stale bounding values are ignored on load.
		preferences.edit().putBoolean("miniBoundingSaved", miniBoundingStatus).commit();

		// bgModel, fgModel, miniResult, miniScratch, miniThreshold are not saved
		result &= miniBoundingStatus;
		return result;
	}

	/**
	 * Metadata is committed before the data, and the saved flag is committed last: false on any
	 * failure, so loadMat skips a half-written file.
	 */
	private boolean saveMat(SharedPreferences preferences, Mat mat, String savedKey, File dataFile)
	{
		boolean result = false;
		if (mat.isContinuous())
		{
			String dataPath = dataFile.getAbsolutePath();
			int elemSize = (int) mat.elemSize();
			preferences.edit().putInt(rowsKey(savedKey), mat.rows()).putInt(colsKey(savedKey), mat.cols())
					.putInt(typeKey(savedKey), mat.type()).putInt(elemSizeKey(savedKey), elemSize).putString(dataPathKey(savedKey), dataPath)
					.commit();
			// One row is elemSize * cols bytes; for example an 8UC4 Mat 1000 columns wide writes
			// 4000 bytes per row.
			byte[] buff = new byte[elemSize * mat.cols()];
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(dataPath);
				for (int i = 0; i < mat.rows(); i++)
				{
					mat.get(i, 0, buff);
					fos.write(buff);
				}
				result = true;
			}
			catch (Exception e)
			{
				Log.e("EraseHelper", "saveMat exception ", e);
			}
			finally
			{
				try
				{
					// Close failures are ignored, including a stream that never opened.
					fos.close();
				}
				catch (Exception ee)
				{
				}
			}
		}
		else
		{
			Log.e("EraseHelper", "saveMat exception, mat is not continuous");
		}
		preferences.edit().putBoolean(savedFlagKey(savedKey), result).commit();
		return result;
	}

	/**
	 * Returns null when the flag is unset, when any metadata value is missing (defaults -1) or
	 * when reading fails.
	 */
	private Mat loadMat(SharedPreferences preferences, String savedKey)
	{
		Mat result = null;
		if (!preferences.getBoolean(savedFlagKey(savedKey), false))
		{
			Log.e("EraseHelper", "loadMat failed, nothing to load ");
		}
		else
		{
			int rows = preferences.getInt(rowsKey(savedKey), -1);
			int cols = preferences.getInt(colsKey(savedKey), -1);
			int type = preferences.getInt(typeKey(savedKey), -1);
			int elemSize = preferences.getInt(elemSizeKey(savedKey), -1);
			String dataPath = preferences.getString(dataPathKey(savedKey), null);
			if (rows >= 0 && cols >= 0 && type >= 0 && elemSize >= 0 && dataPath != null)
			{
				byte[] buff = new byte[elemSize * cols];
				Mat mat = new Mat(rows, cols, type);
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(dataPath);
					for (int i = 0; i < rows; i++)
					{
						// readFully reads a whole row or throws, so a truncated file makes the
						// method return null.
						new DataInputStream(fis).readFully(buff);
						mat.put(i, 0, buff);
					}
					result = mat;
				}
				catch (Exception e)
				{
					Log.e("EraseHelper", "loadMat exception ", e);
				}
				finally
				{
					try
					{
						fis.close();
					}
					catch (Exception ee)
					{
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only ARGB_8888 bitmaps are written; the type key holds the Config ordinal, and each pixel
	 * takes 4 bytes in A, R, G, B order.
	 */
	private boolean saveBitmap(SharedPreferences preferences, Bitmap bitmap, String savedKey, File dataFile)
	{
		boolean result = false;
		if (bitmap.getConfig() == Bitmap.Config.ARGB_8888)
		{
			String dataPath = dataFile.getAbsolutePath();
			preferences.edit().putInt(rowsKey(savedKey), bitmap.getHeight()).putInt(colsKey(savedKey), bitmap.getWidth())
					.putInt(typeKey(savedKey), bitmap.getConfig().ordinal()).putInt(elemSizeKey(savedKey), 4)
					.putString(dataPathKey(savedKey), dataPath).commit();
			int[] pixels = new int[bitmap.getWidth()];
			byte[] buff = new byte[pixels.length * 4];
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(dataPath);
				for (int row = 0; row < bitmap.getHeight(); ++row)
				{
					bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, row, bitmap.getWidth(), 1);
					for (int i = 0; i < pixels.length; ++i)
					{
						buff[4 * i] = (byte) Color.alpha(pixels[i]);
						buff[4 * i + 1] = (byte) Color.red(pixels[i]);
						buff[4 * i + 2] = (byte) Color.green(pixels[i]);
						buff[4 * i + 3] = (byte) Color.blue(pixels[i]);
					}
					fos.write(buff);
				}
				result = true;
			}
			catch (Exception e)
			{
				Log.e("EraseHelper", "saveBitmap exception ", e);
			}
			finally
			{
				try
				{
					fos.close();
				}
				catch (Exception ee)
				{
				}
			}
		}
		else
		{
			Log.e("EraseHelper", "saveBitmap exception, only ARGB_8888 is supported");
		}
		preferences.edit().putBoolean(savedFlagKey(savedKey), result).commit();
		return result;
	}

	/**
	 * Always rebuilds an ARGB_8888 bitmap; type and elemSize are only checked for being
	 * non-negative.
	 */
	private Bitmap loadBitmap(SharedPreferences preferences, String savedKey)
	{
		Bitmap result = null;
		if (!preferences.getBoolean(savedFlagKey(savedKey), false))
		{
			Log.e("EraseHelper", "loadBitmap failed, nothing to load ");
		}
		else
		{
			int rows = preferences.getInt(rowsKey(savedKey), -1);
			int cols = preferences.getInt(colsKey(savedKey), -1);
			int type = preferences.getInt(typeKey(savedKey), -1);
			int elemSize = preferences.getInt(elemSizeKey(savedKey), -1);
			String dataPath = preferences.getString(dataPathKey(savedKey), null);
			if (rows >= 0 && cols >= 0 && type >= 0 && elemSize >= 0 && dataPath != null)
			{
				int[] pixels = new int[cols];
				byte[] buff = new byte[pixels.length * 4];
				Bitmap bmp = Bitmap.createBitmap(cols, rows, Bitmap.Config.ARGB_8888);
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(dataPath);
					for (int row = 0; row < rows; ++row)
					{
						new DataInputStream(fis).readFully(buff);
						for (int col = 0; col < cols; ++col)
							pixels[col] = Color.argb((buff[4 * col] + 256) % 256, (buff[4 * col + 1] + 256) % 256,
									(buff[4 * col + 2] + 256) % 256, (buff[4 * col + 3] + 256) % 256);
						bmp.setPixels(pixels, 0, bmp.getWidth(), 0, row, cols, 1);
					}
					result = bmp;
				}
				catch (Exception e)
				{
					Log.e("EraseHelper", "loadBitmap exception ", e);
					// A partly filled bitmap is freed on failure, and null is returned.
					bmp.recycle();
				}
				finally
				{
					try
					{
						fis.close();
					}
					catch (Exception ee)
					{
					}
				}
			}
		}
		return result;
	}

	/**
	 * Metadata keys are the saved key plus a suffix; for example "fgMask" gives "fgMask_rows".
	 */
	private static String rowsKey(String savedKey)
	{
		return savedKey + "_rows";
	}

	private static String colsKey(String savedKey)
	{
		return savedKey + "_cols";
	}

	private static String typeKey(String savedKey)
	{
		return savedKey + "_type";
	}

	private static String elemSizeKey(String savedKey)
	{
		return savedKey + "_elemSize";
	}

	private static String dataPathKey(String savedKey)
	{
		return savedKey + "_dataPath";
	}

	/**
	 * Set after each save attempt and checked first by both loaders.
	 */
	private static String savedFlagKey(String savedKey)
	{
		return savedKey + "_saved";
	}
}
