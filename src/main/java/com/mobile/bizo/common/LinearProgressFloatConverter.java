package com.mobile.bizo.common;

/**
 * Converts a progress (0..maxProgress) to a float value and back. The value grows linearly from min to mid over the
 * first half of the progress and from mid to max over the second half.
 */
public class LinearProgressFloatConverter {
    private final float min;
    private final float mid;
    private final float max;

    public LinearProgressFloatConverter(float min, float max) {
        this(min, (min + max) / 2f, max);
    }

    public LinearProgressFloatConverter(float min, float mid, float max) {
        this.min = min;
        this.mid = mid;
        this.max = max;
    }

    public Float progressToValue(int progress, int maxProgress) {
        float half = maxProgress / 2f;
        if (progress <= half) {
            return min + (mid - min) * progress / half;
        } else {
            return mid + (max - mid) * (progress - half) / (maxProgress - half);
        }
    }

    public int valueToProgress(Float value, int maxProgress) {
        float half = maxProgress / 2f;
        if (value <= mid) {
            return Math.round(half * (value - min) / (mid - min));
        } else {
            return Math.round(half + (maxProgress - half) * (value - mid) / (max - mid));
        }
    }
}
