package com.mobile.bizo.tattoolibrary;

/**
 * Brightness changing command
 */
public final class BrightnessCommand extends EffectOption {
    /**
     * New brightness amount value
     */
    private float amount;

    /**
     * Constructor of brightness command.
     * @param amount - value to be set as new brightness
     */
    public BrightnessCommand(float amount) {
        this.amount = amount;
    }

    /**
     * Restores the command from its string form.
     * @param data - command value in string form.
     */
    public BrightnessCommand(String data) {
        super();
        this.amount = Float.parseFloat(stripPrefix(data));
    }

    @Override
    protected final String getValueString() {
        return String.valueOf(this.amount);
    }

    @Override
    protected final String getName() {
        return "brightness";
    }

    @Override
    public final int getLabelResId() {
        return 2131362028;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.setTattooBrightness(this.amount);
    }
}
