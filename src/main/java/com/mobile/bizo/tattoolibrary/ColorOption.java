/*
 * Effect option holding a multiply and an add color, saved as "color=mul,add" and applied as the
 * tattoo's colors.
 */
package com.mobile.bizo.tattoolibrary;

public final class ColorOption extends EffectOption {
	private int mulColor;
	private int addColor;

	public ColorOption(int mulColor, int addColor) {
		this.mulColor = mulColor;
		this.addColor = addColor;
	}

	public ColorOption(String saveString) {
		super();
		// Splits at the first comma only; for example, "color=-1, 0" gives -1 and 0 after
		// trimming.
		String[] values = stripPrefix(saveString).split(",", 2);

		mulColor = Integer.parseInt(values[0].trim());
		addColor = Integer.parseInt(values[1].trim());
	}

	@Override
	protected String getValueString() {
		// Colors are written as signed decimal ints, so opaque white, 0xFFFFFFFF, appears as -1.
		return mulColor + "," + addColor;
	}

	@Override
	protected String getName() {
		return "color";
	}

	@Override
	public int getLabelResId() {
		return 2131361979;
	}

	@Override
	public void applyTo(EffectView effectView) {
		effectView.setTattooColors(mulColor, addColor);
	}
}
