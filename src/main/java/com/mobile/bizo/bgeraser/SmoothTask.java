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
	private Mat fg;
	private Mat in;
	private Mat out;
	private Mat out2;
	private int level;
	private List channels;
	private int sigma;

	public SmoothTask(Context context, Bitmap croppedMapVar, Mat inputMatVar, Mat maskMatVar, Mat outMatVar, Mat resultMatVar, List channelsVar, int levelVar, int sigmaVar)
	{
		super(context, context.getString(2131361897));
		bitmap = croppedMapVar;
		fg = inputMatVar;
		in = maskMatVar;
		out = outMatVar;
		out2 = resultMatVar;
		channels = channelsVar;
		level = levelVar;
		// the passed sigma value is ignored
		sigma = 0;
	}

	@Override
	protected Object doInBackground(Object... arg0)
	{
		Size sizeVar = new Size(level, level);
		Imgproc.GaussianBlur(in, out, sizeVar, sigma);
		Core.split(fg, channels);
		Mat tmpMat = (Mat) channels.get(3);
		Core.multiply(out2, out, tmpMat, 1.0f / 255);
		channels.set(3, tmpMat);
		Core.merge(channels, fg);
		Log.i("test", "timer manual rows newFg start");
		int[] pixels = new int[fg.cols()];
		byte[] data = new byte[pixels.length * 4];
		for (int i = 0; i < fg.rows(); i++)
		{
			fg.get(i, 0, data);
			for (int j = 0; j < fg.cols(); j++)
			{
				int alpha = ((data[j * 4 + 3] + 256) % 256);
				int red = ((data[j * 4] + 256) % 256);
				int green = ((data[j * 4 + 1] + 256) % 256);
				int blue = ((data[j * 4 + 2] + 256) % 256);
				int pixel = Color.argb(alpha, red, green, blue);
				pixels[j] = pixel;
			}
			bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, i, pixels.length, 1);
		}
		Log.i("test", "timer manual rows newFg end");
		result = new ResultHolder(true, true, null);
		return null;
	}
}
