// Stand-in for OpenCV for Android's BaseLoaderCallback: there is no OpenCV Manager here, so a failed status is only logged.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface
{
	public BaseLoaderCallback(Context context)
	{
	}

	@Override
	public void onManagerConnected(int status)
	{
		if (status != SUCCESS)
		{
			Log.e("OpenCVLoader/BaseLoaderCallback", "OpenCV loading failed, status " + status);
		}
	}
}
