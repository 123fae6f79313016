/*
 * Touch handler that toggles the video controller between shown and hidden. Returning false leaves
 * the event for other handlers.
 */
package com.mobile.bizo.bgeraser;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener
{
	private TutorialFragment fragment;

	VideoTouchListener(final TutorialFragment owner)
	{
		fragment = owner;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		if (fragment.controller.isShowing())
		{
			fragment.controller.hide();
		}
		else
		{
			fragment.controller.show();
		}
		return false;
	}
}
