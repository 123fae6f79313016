/*
 * Once the tutorial video is prepared, marks the fragment ready, applies its layout, attaches the
 * controller and seeks to the stored position.
 */
package com.mobile.bizo.bgeraser;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
	private TutorialFragment fragment;

	VideoPreparedListener(final TutorialFragment owner)
	{
		fragment = owner;
	}

	@Override
	public final void onPrepared(final MediaPlayer mp)
	{
		fragment.prepared = true;
		fragment.applyLayout();
		fragment.controller.setMediaPlayer(fragment);
		fragment.controller.setAnchorView(fragment.anchorView);
		fragment.videoView.seekTo(fragment.videoPosition);
		// Position 0 starts playback; a nonzero stored position is restored in the paused state.
		if (fragment.videoPosition == 0)
		{
			fragment.videoView.start();
		}
		else
		{
			fragment.videoView.pause();
		}
		fragment.controller.show();
	}
}
