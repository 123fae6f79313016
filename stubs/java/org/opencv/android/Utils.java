// Stand-in for OpenCV for Android's Utils: converts Bitmap ARGB pixels to/from Mat RGBA bytes (colours not premultiplied).
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils
{
	/**
	 * Fills mat (re-created as CV_8UC4, the bitmap's size) with the bitmap's RGBA pixels.
	 */
	public static void bitmapToMat(Bitmap bitmap, Mat mat)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] data = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++)
		{
			int color = pixels[i];
			data[i * 4] = (byte) (color >> 16);
			data[i * 4 + 1] = (byte) (color >> 8);
			data[i * 4 + 2] = (byte) color;
			data[i * 4 + 3] = (byte) (color >>> 24);
		}
		mat.create(height, width, CvType.CV_8UC4);
		mat.put(0, 0, data);
	}

	/**
	 * Writes a CV_8UC4 (RGBA), CV_8UC3 (RGB) or CV_8UC1 (gray) mat of the bitmap's size into the bitmap.
	 */
	public static void matToBitmap(Mat mat, Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int channels = mat.channels();
		if (mat.cols() != width || mat.rows() != height)
		{
			throw new IllegalArgumentException("Mat and Bitmap sizes differ");
		}
		if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4))
		{
			throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4");
		}
		byte[] data = new byte[width * height * channels];
		mat.get(0, 0, data);
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++)
		{
			int red = data[i * channels] & 0xff;
			int green = channels == 1 ? red : data[i * channels + 1] & 0xff;
			int blue = channels == 1 ? red : data[i * channels + 2] & 0xff;
			int alpha = channels == 4 ? data[i * channels + 3] & 0xff : 0xff;
			pixels[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
