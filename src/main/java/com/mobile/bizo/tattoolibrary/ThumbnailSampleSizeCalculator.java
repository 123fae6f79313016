/*
 * Picks a power-of-two decode sample size from two limits, one keeping the image near targetSize
 * per side and one bounding the pixel count by scale, and returns the larger.
 */
package com.mobile.bizo.tattoolibrary;

final class ThumbnailSampleSizeCalculator implements SampleSizeCalculator {
  private final int targetSize;
  private final float scale;
  
  ThumbnailSampleSizeCalculator(GalleryFragment callback, int targetSize, float scale) {
    this.targetSize = targetSize;
    this.scale = scale;
  }
  
  private static double log2(double x) {
    return Math.log(x) / Math.log(2.0);
  }
  
  @Override
  public final int calculateSampleSize(int w, int h) {
    double ratio1 = Math.sqrt(1.0 * w / targetSize * h / targetSize);
    // For 1024 by 1024 and targetSize 256, ratio1 is 4, so sample1 is 4; a ratio below 1 gives a
    // fraction that truncates to 0 and is raised to 1.
    int sample1 = Math.max(1, (int) Math.pow(2, Math.floor(log2(ratio1))));
    
    double ratio2 = Math.sqrt(w * 4 * h / scale);
    // This limit rounds up: with scale 1048576, ratio2 is sqrt(4194304 / 1048576) = 2, so sample2
    // is 2 and the result is max(4, 2) = 4.
    int sample2 = Math.max(1, (int) Math.pow(2, Math.ceil(log2(ratio2))));

    return Math.max(sample1, sample2);
  }
}
