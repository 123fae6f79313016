/*
 * Click handler that clears the current selection by calling clear on the fragment's
 * SelectImageView.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class ClearClickListener implements android.view.View.OnClickListener
{
	private SelectForegroundFragment fragment;

	ClearClickListener(final SelectForegroundFragment owner)
	{
		fragment = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		fragment.selectView.clear();
	}
}
