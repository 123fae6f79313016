/*
 * Runnable that asks the effect view of its listener's fragment to redraw by invalidating it.
 */
package com.mobile.bizo.bgeraser;

final class InvalidateRunnable implements Runnable
{
	private SmoothLevelClickListener holder;

	InvalidateRunnable(final SmoothLevelClickListener owner)
	{
		holder = owner;
	}

	@Override
	public final void run()
	{
		holder.fragment.effectView.invalidate();
	}
}
