package com.mobile.bizo.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text shrinks (never below what fits, never above the max size) to fit its width.
 */
public class TextFitTextView extends TextView {
	private float maxSize;
	private TextSizeAdjuster adjuster;

	public TextFitTextView(Context context) {
		super(context);
		maxSize = getTextSize();
	}

	public TextFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = getTextSize();
	}

	public TextFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxSize = getTextSize();
	}

	/**
	 * @param maxSize largest text size in pixels
	 */
	public void setMaxSize(float maxSize) {
		this.maxSize = maxSize;
		refit();
	}

	void setAdjuster(TextSizeAdjuster adjuster) {
		this.adjuster = adjuster;
	}

	/**
	 * @return largest size (up to the max size) at which the widest line of the text fits the width
	 */
	float getFittingSize() {
		return getFittingSize(this, maxSize);
	}

	static float getFittingSize(TextView view, float maxSize) {
		int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		CharSequence text = view.getText();
		if (width <= 0 || text == null || text.length() == 0) {
			return maxSize;
		}
		TextPaint paint = new TextPaint(view.getPaint());
		paint.setTextSize(maxSize);
		float widest = 0;
		for (String line : text.toString().split("\n")) {
			widest = Math.max(widest, paint.measureText(line));
		}
		if (widest <= width) {
			return maxSize;
		}
		float size = maxSize * width / widest;
		paint.setTextSize(size);
		for (String line : text.toString().split("\n")) {
			while (size > 1 && paint.measureText(line) > width) {
				size -= 0.5f;
				paint.setTextSize(size);
			}
		}
		return size;
	}

	private void refit() {
		if (maxSize <= 0) {
			return; // still in the TextView constructor
		}
		if (adjuster != null) {
			adjuster.refit();
		} else {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getFittingSize());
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
