/*
 * Click handler that asks the fragment's SelectImageView to undo a selection step.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class UndoClickListener implements android.view.View.OnClickListener
{
	private SelectForegroundFragment fragment;

	UndoClickListener(final SelectForegroundFragment owner)
	{
		fragment = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		fragment.selectView.undo();
	}
}
