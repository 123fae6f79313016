/*
 * Gives a button the shrink-to-fit text of TextFitTextView.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button whose text shrinks to fit its width.
 */
public class TextFitButton extends TextFitTextView {

	public TextFitButton(Context context) {
		this(context, null);
	}

	public TextFitButton(Context context, AttributeSet attrs) {
		// Passing the button style attribute makes it look like a button while all fitting stays
		// in the superclass.
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public TextFitButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
