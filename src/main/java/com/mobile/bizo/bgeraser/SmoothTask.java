/*
 * Background task that feathers the image's alpha by blurring the mask, scaling the original alpha
 * by it and writing the result into inputMat and the bitmap.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.mobile.bizo.tattoolibrary.AsyncLoadTask;
import com.mobile.bizo.tattoolibrary.ResultHolder;

import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public final class SmoothTask extends AsyncLoadTask
{
	private Bitmap bitmap;
	private Mat inputMat;
	private Mat maskMat;
	private Mat workMat;
	private Mat alphaMat;
	private int level;
	private List channels;
	private int sigma;

	public SmoothTask(Context context, Bitmap bitmap, Mat inputMat, Mat maskMat, Mat workMat, Mat alphaMat, List channels, int level, int sigma)
	{
		super(context, context.getString(2131361897));
		this.bitmap = bitmap;
		this.inputMat = inputMat;
		this.maskMat = maskMat;
		this.workMat = workMat;
		this.alphaMat = alphaMat;
		this.channels = channels;
		this.level = level;
		// the passed sigma value is ignored
		this.sigma = 0;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// With sigma 0, OpenCV derives the Gaussian sigma from the kernel size level.
		Imgproc.GaussianBlur(maskMat, workMat, new Size(level, level), sigma);
		Core.split(inputMat, channels);
		Mat tmpMat = (Mat) channels.get(3);
		// Scaling by 1/255 means mask 255 keeps alpha and lower values fade it; for example, alpha
		// 200 with mask 128 gives about 100.
		Core.multiply(alphaMat, workMat, tmpMat, 1.0f / 255);
		channels.set(3, tmpMat);
		Core.merge(channels, inputMat);
		Log.i("test", "timer manual rows newFg start");
		int[] pixels = new int[inputMat.cols()];
		byte[] data = new byte[pixels.length * 4];
		for (int i = 0; i < inputMat.rows(); i++)
		{
			inputMat.get(i, 0, data);
			for (int j = 0; j < inputMat.cols(); j++)
			{
				// Adding 256 and taking the remainder turns a signed Java byte into 0 to 255, so
				// -1 becomes 255; bytes are read in R, G, B, A order.
				int alpha = ((data[j * 4 + 3] + 256) % 256);
				int red = ((data[j * 4] + 256) % 256);
				int green = ((data[j * 4 + 1] + 256) % 256);
				int blue = ((data[j * 4 + 2] + 256) % 256);
				pixels[j] = Color.argb(alpha, red, green, blue);
			}
			// Writes row i only, so the matrix must be no wider and no taller than the bitmap.
			bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, i, pixels.length, 1);
		}
		Log.i("test", "timer manual rows newFg end");
		result = new ResultHolder(true, true, null);
		return null;
	}
}
