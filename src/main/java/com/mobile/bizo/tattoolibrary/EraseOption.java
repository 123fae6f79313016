/*
 * Effect option with no value, saved as "erase=", that calls undoPath on the view's current
 * tattoo.
 */
package com.mobile.bizo.tattoolibrary;

public final class EraseOption extends EffectOption {
	@Override
	protected String getValueString() {
		return "";
	}

	@Override
	protected String getName() {
		return "erase";
	}

	@Override
	public int getLabelResId() {
		return 2131361973;
	}

	@Override
	public void applyTo(EffectView effectView) {
		TattooEditor tattoo = effectView.getCurrentTattoo();
		// With no current tattoo nothing happens; otherwise the view is invalidated so it redraws.
		if(tattoo != null) {
			tattoo.undoPath();
			effectView.invalidate();
		}
	}
}
