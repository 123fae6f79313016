/*
 * Effect option holding one width float, saved as "width=<value>" and applied through the view's
 * setTattooWidth.
 */
package com.mobile.bizo.tattoolibrary;

public final class WidthOption extends EffectOption {
	private float width;

	public WidthOption(float width) {
		this.width = width;
	}

	public WidthOption(String saveString) {
		super();
		String value = stripPrefix(saveString);

		// Reads back what getValueString wrote; for example, "width=1.25" restores 1.25f.
		width = Float.parseFloat(value);
	}

	@Override
	protected String getValueString() {
		return String.valueOf(width);
	}

	@Override
	protected String getName() {
		return "width";
	}

	@Override
	public int getLabelResId() {
		return 2131361978;
	}

	@Override
	public void applyTo(EffectView effectView) {
		effectView.setTattooWidth(width);
	}
}
