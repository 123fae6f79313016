/*
 * Click handler that toggles playback through the controller, then keeps the controls visible for
 * another 3 seconds.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener
{
	private VideoControllerView controller;

	PlayPauseClickListener(final VideoControllerView owner)
	{
		controller = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		controller.doPauseResume();
		controller.show(3000);
	}
}
