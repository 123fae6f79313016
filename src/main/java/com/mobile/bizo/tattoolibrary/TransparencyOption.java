/*
 * Effect option holding one transparency float, saved as "transparency=<value>" and applied
 * through the view's setTattooTransparency.
 */
package com.mobile.bizo.tattoolibrary;

public final class TransparencyOption extends EffectOption {
	private float transparency;

	public TransparencyOption(float transparency) {
		this.transparency = transparency;
	}

	public TransparencyOption(String saveString) {
		super();
		String value = stripPrefix(saveString);

		// Reads back what getValueString wrote; for example, 0.5f saves as "transparency=0.5" and
		// restores as 0.5f.
		transparency = Float.parseFloat(value);
	}

	@Override
	protected String getValueString() {
		return String.valueOf(transparency);
	}

	@Override
	protected String getName() {
		return "transparency";
	}

	@Override
	public int getLabelResId() {
		return 2131361974;
	}

	@Override
	public void applyTo(EffectView effectView) {
		effectView.setTattooTransparency(transparency);
	}
}
