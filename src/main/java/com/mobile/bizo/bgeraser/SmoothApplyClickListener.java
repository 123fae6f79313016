/*
 * Click handler that hands the fragment's current bitmap to its callback as the smoothed result.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class SmoothApplyClickListener implements View.OnClickListener
{
	private SmoothFragment fragment;

	SmoothApplyClickListener(final SmoothFragment owner)
	{
		fragment = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		fragment.callback.onSmoothBitmap(fragment.bitmap);
	}
}
