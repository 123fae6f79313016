package com.mobile.bizo.bgeraser;

import android.graphics.Color;
import android.graphics.PorterDuff;

public enum EraseView$EraseMode {
	KEEP(Color.argb(128, 0, 255, 0), PorterDuff.Mode.SRC), REMOVE(Color.argb(128, 255, 0, 0), PorterDuff.Mode.SRC), UNSELECT(0, PorterDuff.Mode.SRC);

	public final int maskColor;
	public final PorterDuff.Mode porterDuffMode;

	private EraseView$EraseMode(int maskColor, PorterDuff.Mode porterDuffMode) {
		this.maskColor = maskColor;
		this.porterDuffMode = porterDuffMode;
	}

	public static EraseView$EraseMode fromOrdinal(int ordinal) {
		try {
			return values()[ordinal];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Unknown enum value :" + ordinal);
		}
	}

}
