/*
 * Click handler that seeks the player 15 seconds ahead, refreshes the progress display and shows
 * the controls for 3 seconds. It does nothing when no player is set.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener
{
	private VideoControllerView controller;

	ForwardClickListener(final VideoControllerView owner)
	{
		controller = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		if (controller.player != null)
		{
			int newpos = controller.player.getCurrentPosition() + 15000;
			controller.player.seekTo(newpos);
			controller.setProgress();
			controller.show(3000);
		}
	}
}
