/*
 * Connects the controller's seek bar to the player. While the user drags, progress updates stop
 * and the controls stay up; each user move seeks the player; release restarts updates and the
 * normal 3-second timeout.
 */
package com.mobile.bizo.bgeraser;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	private VideoControllerView controller;

	SeekBarListener(final VideoControllerView owner)
	{
		controller = owner;
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar bar)
	{
		// 3600000 ms is one hour, so the controls stay up throughout the drag.
		controller.show(3600000);
		controller.dragging = true;
		// 2: progress update message
		controller.handler.removeMessages(2);
	}

	@Override
	public final void onProgressChanged(final SeekBar bar, final int progress, final boolean fromuser)
	{
		if (controller.player != null && fromuser)
		{
			// Progress is read as thousandths of the duration: 250 on a 60000 ms video seeks to
			// 15000 ms. The long math keeps duration times progress from overflowing int.
			long newposition = (long) controller.player.getDuration() * progress / 1000L;
			controller.player.seekTo((int) newposition);
			if (controller.currentTimeLabel != null)
			{
				controller.currentTimeLabel.setText(controller.formatTime((int) newposition));
			}
		}
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar bar)
	{
		controller.dragging = false;
		controller.setProgress();
		controller.updatePausePlay();
		controller.show(3000);
		// Restarts the progress-update loop that onStartTrackingTouch removed.
		controller.handler.sendEmptyMessage(2);
	}
}
