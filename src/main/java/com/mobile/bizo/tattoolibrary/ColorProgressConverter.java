package com.mobile.bizo.tattoolibrary;

import android.graphics.Color;

/**
 * Converts a slider progress to a colour of the hue circle (full saturation and value) and back.
 */
final class ColorProgressConverter {
	private final float[] hsv = new float[3];

	public Integer progressToValue(int progress, int maxProgress) {
		float hue = maxProgress > 0 ? 360f * progress / maxProgress : 0f;
		return Color.HSVToColor(new float[] {Math.min(hue, 359.9f), 1f, 1f});
	}

	public int valueToProgress(int color, int maxProgress) {
		Color.colorToHSV(color, hsv);
		return Math.round(hsv[0] / 360f * maxProgress);
	}
}
