/*
 * Host hook called when tutorial video playback reports an error.
 */
package com.mobile.bizo.bgeraser;

public interface OnTutorialCallback
{
	public void onTutorialError();
}
