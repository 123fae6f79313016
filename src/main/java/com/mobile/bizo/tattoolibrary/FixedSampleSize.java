package com.mobile.bizo.tattoolibrary;

/**
 * The same sample size for every image.
 */
final class FixedSampleSize implements SampleSizeCalculator {
	private final int sampleSize;

	FixedSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	@Override
	public final int calculateSampleSize(int width, int height) {
		return sampleSize;
	}
}
