/*
 * Click handler that seeks the player 5 seconds back, refreshes progress and shows the controls
 * for 3 seconds. It does nothing when no player is set.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class RewindClickListener implements View.OnClickListener
{
	private VideoControllerView controller;

	RewindClickListener(final VideoControllerView owner)
	{
		controller = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		if (controller.player != null)
		{
			int newpos = controller.player.getCurrentPosition() - 5000;
			controller.player.seekTo(newpos);
			controller.setProgress();
			controller.show(3000);
		}
	}
}
