/*
 * Effect option holding one contrast float, saved as "contrast=<value>" and applied through the
 * view's setTattooContrast.
 */
package com.mobile.bizo.tattoolibrary;

public final class ContrastOption extends EffectOption {
	private float contrast;

	public ContrastOption(float contrast) {
		this.contrast = contrast;
	}

	public ContrastOption(String saveString) {
		super();
		String value = stripPrefix(saveString);

		// Float.parseFloat reads back exactly what String.valueOf wrote; for example, 1.5f saves
		// as "contrast=1.5" and restores as 1.5f.
		contrast = Float.parseFloat(value);
	}

	@Override
	protected String getValueString() {
		return String.valueOf(contrast);
	}

	@Override
	protected String getName() {
		return "contrast";
	}

	@Override
	public int getLabelResId() {
		return 2131362027;
	}

	@Override
	public void applyTo(EffectView effectView) {
		effectView.setTattooContrast(contrast);
	}
}
