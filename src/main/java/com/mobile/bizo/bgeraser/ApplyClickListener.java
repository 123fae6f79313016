/*
 * Handles the apply button of the foreground-selection screen. If the selected area is usable, it
 * passes the fragment's bitmap and that area to the fragment's callback; otherwise it shows an
 * error toast.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

final class ApplyClickListener implements android.view.View.OnClickListener
{
	private SelectForegroundFragment fragment;

	ApplyClickListener(final SelectForegroundFragment owner)
	{
		fragment = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		RectF rect = fragment.selectView.getSelectedOrgArea();
		// The area must overlap the unit square (0,0)-(1,1) and have positive width and height.
		// RectF.intersects is strict, so a rect such as (1.0,0,1.5,0.5), which only touches the
		// edge, is rejected.
		boolean correct = RectF.intersects(rect, new RectF(0, 0, 1, 1)) && rect.width() > 0 && rect.height() > 0;
		if (correct)
		{
			RectF selectedArea = fragment.selectView.getSelectedOrgArea();
			fragment.selectView.getRotationAngle();
			fragment.callback.onForegroundSelected(fragment.bitmap, selectedArea);
		}
		else
		{
			Toast toast = Toast.makeText(fragment.getActivity(), R.string.pleaseSelectForegroundError, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
