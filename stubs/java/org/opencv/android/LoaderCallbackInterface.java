// Stand-in for OpenCV for Android's LoaderCallbackInterface (the OpenCV Manager callback).
package org.opencv.android;

public interface LoaderCallbackInterface
{
	int SUCCESS = 0;
	int INIT_FAILED = 0xff;

	void onManagerConnected(int status);
}
