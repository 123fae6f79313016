package com.mobile.bizo.undobar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar shown at the bottom of the screen: a message and an undo button.
 */
public final class UndoBarController extends LinearLayout {
	/**
	 * The undo style: an "Undo" button, shown for 5 seconds.
	 */
	public static final UndoBarStyle UNDO_STYLE = new UndoBarStyle("Undo", 5000L);

	final TextView messageView;
	final Button undoButton;

	UndoBarController(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// ARGB: alpha 0xE0 (224 of 255, about 88 % opaque) over dark grey.
		setBackgroundColor(0xE0222222);
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		// Width 0 with weight 1 gives the message all the width the button leaves.
		addView(messageView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		undoButton = new Button(context);
		addView(undoButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Button text and how long the bar stays, in ms.
	 */
	public static final class UndoBarStyle {
		final CharSequence buttonText;
		final long duration;

		UndoBarStyle(CharSequence buttonText, long duration) {
			this.buttonText = buttonText;
			this.duration = duration;
		}
	}
}
