/*
 * Playback operations a video controller needs from its media source: transport, position,
 * buffering and seek capabilities.
 */
package com.mobile.bizo.bgeraser;

public interface VideoControls
{
	void start();

	void pause();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int i);

	boolean isPlaying();

	int getBufferPercentage();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();
}
