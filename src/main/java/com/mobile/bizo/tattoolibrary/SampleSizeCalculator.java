package com.mobile.bizo.tattoolibrary;

/**
 * Chooses the BitmapFactory sample size for an image of the given size.
 */
public interface SampleSizeCalculator {
	int calculateSampleSize(int width, int height);
}
