/*
 * Handles a click on one smoothing level button: it moves the selection to that button and hands
 * the host a SmoothTask built from the fragment's current matrices and this button's kernel size.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;
import android.widget.Button;

final class SmoothLevelClickListener implements View.OnClickListener
{
	SmoothFragment fragment;
	private final Button button;
	private final int index;
	private final int level;

	SmoothLevelClickListener(final SmoothFragment owner, final int index, final Button button, final int level)
	{
		this.fragment = owner;
		this.index = index;
		this.button = button;
		this.level = level;
	}

	@Override
	public final void onClick(final View v)
	{
		// Clicking the already selected button does nothing, so the same level is not recomputed.
		if (fragment.selectedButton() != v)
		{
			if (fragment.selectedButton() != null)
			{
				fragment.selectedButton().setSelected(false);
			}
			fragment.selectedIndex = index;
			button.setSelected(true);
			SmoothTask task = new SmoothTask(fragment.getActivity(), fragment.bitmap, fragment.inputMat, fragment.maskMat, fragment.workMat, fragment.alphaMat,
					fragment.channels, level, 0);
			fragment.callback.runSmoothTask(task, new InvalidateRunnable(this));
		}
	}
}
