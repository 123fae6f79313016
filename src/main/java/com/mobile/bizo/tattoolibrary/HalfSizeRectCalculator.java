package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

/**
 * RectTransformer that maps to the upper left quarter of the destination area.
 */
final class HalfSizeRectCalculator implements RectTransformer {
	/**
	 * Inner constructor
	 */
	HalfSizeRectCalculator(PicsActivity parent) {
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final RectF mapRect(RectF source, int destinationWidth,
			int destinationHeight) {
		return new RectF(0, 0, destinationWidth / 2f, destinationHeight / 2f);
	}
}
