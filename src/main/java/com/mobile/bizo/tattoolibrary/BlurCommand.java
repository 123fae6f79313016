/*
 * Holds a blur strength, rebuilds it from serialized text, reports it under the name "blur", and
 * applies it as the tattoo blur of an EffectView.
 */
package com.mobile.bizo.tattoolibrary;

public final class BlurCommand extends EffectOption {
    private float amount;

    public BlurCommand(float amount) {
        this.amount = amount;
    }

    public BlurCommand(String data) {
        super();
        // Float.parseFloat throws NumberFormatException if the stripped text isn't a number, so
        // malformed data fails construction.
        this.amount = Float.parseFloat(stripPrefix(data));
    }

    @Override
    protected final String getValueString() {
        return String.valueOf(this.amount);
    }

    @Override
    protected final String getName() {
        return "blur";
    }

    @Override
    public final int getLabelResId() {
        return 2131362030;
    }

    @Override
    public final void applyTo(EffectView effectView) {
        effectView.setTattooBlur(this.amount);
    }
}
