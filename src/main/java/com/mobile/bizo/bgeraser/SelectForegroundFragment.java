/*
 * Fragment where the user marks the foreground area of a bitmap in a SelectImageView, with undo,
 * clear and apply buttons wired to listeners that read its package-visible fields. The bitmap may
 * arrive before or after the view exists, and refreshView pushes it into the view once both are
 * present. Before that, it replays any selection state saved across recreation. The host activity
 * must implement OnSelectForegroundCallback, which receives the result on apply.
 */
package com.mobile.bizo.bgeraser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mobile.bizo.tattoolibrary.BaseAdFragment;

public final class SelectForegroundFragment extends BaseAdFragment
{
	protected Bitmap bitmap;
	SelectImageView selectView;
	private Button undoButton;
	private Button clearButton;
	private Button applyButton;
	OnSelectForegroundCallback callback;
	/**
	 * Selection read from the saved bundle, held until the view can take it, then cleared so it is
	 * applied only once.
	 */
	private SelectionState savedState;

	public final void setBitmap(final Bitmap bmp)
	{
		bitmap = bmp;
		refreshView();
	}

	/**
	 * Called from both setBitmap and onCreateView, so whichever runs last delivers the bitmap.
	 */
	private synchronized void refreshView()
	{
		if (selectView != null)
		{
			if (savedState != null)
			{
				selectView.restoreState(bitmap, savedState);
				savedState = null;
			}
			else
			{
				selectView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.select_foreground, null);

		if (savedInstanceState != null)
		{
			savedState = savedInstanceState.getParcelable("SELECT_FOREGROUND_SAVE_IMAGE");
		}

		selectView = (SelectImageView) view.findViewById(R.id.select_image_view);
		undoButton = (Button) view.findViewById(R.id.selection_undo_button);
		undoButton.setOnClickListener(new UndoClickListener(this));
		clearButton = (Button) view.findViewById(R.id.selection_clear_button);
		clearButton.setOnClickListener(new ClearClickListener(this));
		applyButton = (Button) view.findViewById(R.id.selection_apply_button);
		applyButton.setOnClickListener(new ApplyClickListener(this));

		refreshView();

		return view;
	}

	public final void releaseBitmap()
	{
		if (selectView != null)
		{
			selectView.setImageBitmap(null);
		}
		if (bitmap != null)
		{
			// The view is detached above first so it no longer holds the bitmap being recycled.
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (selectView != null)
		{
			outState.putParcelable("SELECT_FOREGROUND_SAVE_IMAGE", selectView.getSave());
		}
	}

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// Casting here fails at attach time, with a clearer message, if the host lacks the
			// callback.
			callback = (OnSelectForegroundCallback) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnSelectForegroundCallback");
		}
	}
}
