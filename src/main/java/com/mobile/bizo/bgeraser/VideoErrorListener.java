/*
 * On a media error, notifies the tutorial callback and dismisses the fragment, even after state
 * save. It returns true to mark the error as handled.
 */
package com.mobile.bizo.bgeraser;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener
{
	private TutorialFragment fragment;

	VideoErrorListener(final TutorialFragment owner)
	{
		fragment = owner;
	}

	@Override
	public final boolean onError(final MediaPlayer mp, final int what, final int extra)
	{
		fragment.callback.onTutorialError();
		fragment.dismissAllowingStateLoss();
		return true;
	}
}
