package com.mobile.bizo.undobar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds and shows an undo bar on an activity. show() shows it; it goes away when its undo button is tapped
 * (onUndo), when its time is up (onHide) or when clear() clears it (onClear).
 */
public final class UndoBar implements View.OnClickListener, Runnable {
	private final Activity activity;
	private int messageResId;
	/**
	 * Without style(), the bar reads "Undo" and stays 5 seconds.
	 */
	private UndoBarController.UndoBarStyle style = UndoBarController.UNDO_STYLE;
	private UndoBarListener listener;
	private UndoBarController bar;

	public UndoBar(Activity activity) {
		this.activity = activity;
	}

	public final UndoBar message(int messageResId) {
		this.messageResId = messageResId;
		return this;
	}

	public final UndoBar style(UndoBarController.UndoBarStyle style) {
		this.style = style;
		return this;
	}

	public final UndoBar listener(UndoBarListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Shows the bar.
	 */
	public final void show() {
		// A show while the bar is up does nothing; the first message and timer stay.
		if (bar != null) {
			return;
		}
		bar = new UndoBarController(activity);
		bar.messageView.setText(messageResId);
		bar.undoButton.setText(style.buttonText);
		bar.undoButton.setOnClickListener(this);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// run() hides the bar once the style's duration is up.
		bar.postDelayed(this, style.duration);
	}

	/**
	 * Clears the bar if it is shown.
	 */
	public final void clear() {
		// remove() is true only for the first of clear, tap or timeout, so the listener hears
		// exactly one of them.
		if (remove() && listener != null) {
			listener.onClear();
		}
	}

	@Override
	public final void onClick(View v) {
		if (remove() && listener != null) {
			listener.onUndo();
		}
	}

	@Override
	public final void run() {
		if (remove() && listener != null) {
			listener.onHide();
		}
	}

	private boolean remove() {
		if (bar == null) {
			return false;
		}
		// Stops the timer so a bar removed by a tap or clear does not report onHide later.
		bar.removeCallbacks(this);
		((ViewGroup) bar.getParent()).removeView(bar);
		bar = null;
		return true;
	}
}
