package com.mobile.bizo.bgeraser;

import android.graphics.Color;

public enum EraseView$ManualMode {
	KEEP(Color.argb(255, 255, 255, 255)), REMOVE(Color.argb(255, 0, 0, 0));

	public final int cvMaskColor;

	private EraseView$ManualMode(int maskColor) {
		this.cvMaskColor = maskColor;
	}

	public static EraseView$ManualMode fromOrdinal(int ordinal) {
		try {
			return values()[ordinal];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Unknown enum value :" + ordinal);
		}
	}

}
