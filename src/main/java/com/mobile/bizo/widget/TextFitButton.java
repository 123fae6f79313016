package com.mobile.bizo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button whose text shrinks to fit its width.
 */
public class TextFitButton extends Button {
	private float maxSize;

	public TextFitButton(Context context) {
		super(context);
		maxSize = getTextSize();
	}

	public TextFitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = getTextSize();
	}

	public TextFitButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxSize = getTextSize();
	}

	private void refit() {
		if (maxSize > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, TextFitTextView.getFittingSize(this, maxSize));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refit();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refit();
	}
}
