/*
 * Effect option holding one height float, saved as "height=<value>" and applied through the view's
 * setTattooHeight.
 */
package com.mobile.bizo.tattoolibrary;

public final class HeightOption extends EffectOption {
	private float height;

	public HeightOption(float height) {
		this.height = height;
	}

	public HeightOption(String saveString) {
		super();
		String value = stripPrefix(saveString);

		// Reads back what getValueString wrote; for example, "height=0.75" restores 0.75f.
		height = Float.parseFloat(value);
	}

	@Override
	protected String getValueString() {
		return String.valueOf(height);
	}

	@Override
	protected String getName() {
		return "height";
	}

	@Override
	public int getLabelResId() {
		return 2131361977;
	}

	@Override
	public void applyTo(EffectView effectView) {
		effectView.setTattooHeight(height);
	}
}
