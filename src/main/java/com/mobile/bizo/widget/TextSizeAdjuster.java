package com.mobile.bizo.widget;

import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a group of TextFitTextViews one common text size: the largest at which every one of them fits.
 */
public class TextSizeAdjuster {
	private final List<TextFitTextView> views = new ArrayList<TextFitTextView>();
	private float maxTextSize;

	/**
	 * @param maxTextSize largest text size of the group in pixels
	 */
	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
		for (TextFitTextView view : views) {
			view.setMaxSize(maxTextSize);
		}
	}

	public void addView(TextFitTextView view) {
		if (!views.contains(view)) {
			views.add(view);
			view.setAdjuster(this);
			if (maxTextSize > 0) {
				view.setMaxSize(maxTextSize);
			}
		}
		refit();
	}

	public void adjust(TextFitTextView... views) {
		for (TextFitTextView view : views) {
			addView(view);
		}
	}

	void refit() {
		if (views.isEmpty()) {
			return;
		}
		float size = Float.MAX_VALUE;
		for (TextFitTextView view : views) {
			size = Math.min(size, view.getFittingSize());
		}
		for (TextFitTextView view : views) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
