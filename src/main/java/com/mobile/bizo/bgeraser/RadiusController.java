/*
 * Reads and sets a float value, and reports the minimum and maximum bounds for it.
 */
package com.mobile.bizo.bgeraser;

public interface RadiusController
{
    public abstract float getMaxValue();

    public abstract float getMinValue();

    public abstract float getValue();

    public abstract void setValue(float f);
}
