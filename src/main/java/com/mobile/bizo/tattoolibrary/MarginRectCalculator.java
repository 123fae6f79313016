package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

/**
 * RectTransformer that places a rectangle in the upper right corner of the destination area,
 * moved inwards by {@link #MARGIN_PADDING} of the source size.
 *
 */
final class MarginRectCalculator implements RectTransformer {
	/**
	 * Margin relative to the source size
	 */
	private static final float MARGIN_PADDING = 0.02f;
	
	/**
	 * Inner constructor
	 */
	MarginRectCalculator(PicsActivity parent) {
	}
			
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public final RectF mapRect(RectF source, int destinationWidth, int destinationHeight) {
		float xOffset = destinationWidth - source.width() * MARGIN_PADDING;
		float yOffset = source.height() * MARGIN_PADDING;
		return new RectF(xOffset - destinationWidth / 4f,
				yOffset,
				xOffset, 
				yOffset + destinationHeight * 0.3f);
	}
}
