// Stand-in for OpenCV for Android's OpenCVLoader: loads the desktop OpenCV native library bundled with org.openpnp:opencv.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader
{
	private static boolean loaded;

	public static synchronized boolean initDebug()
	{
		if (!loaded)
		{
			try
			{
				nu.pattern.OpenCV.loadLocally();
				loaded = true;
			}
			catch (Throwable e)
			{
				Log.e("OpenCVLoader", "Cannot load the OpenCV native library", e);
			}
		}
		return loaded;
	}

	public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback)
	{
		boolean result = initDebug();
		callback.onManagerConnected(result ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
		return result;
	}
}
