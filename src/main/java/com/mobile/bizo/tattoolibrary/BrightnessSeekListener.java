/*
 * Links a seek bar to the brightness of the tattoo currently selected in the effect view,
 * converting through the fragment's brightness converter in both directions. Before the first drag
 * or reset, the tattoo's brightness is pushed once and the undo button is refreshed.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBarChangeHandler {
	private EffectFragment fragment;
	/**
	 * Starts true and is cleared by the first finishEdit call and never set again, so each
	 * instance pushes brightness at most once.
	 */
	private boolean pending;

	BrightnessSeekListener(EffectFragment fragment) {
		this.fragment = fragment;
		this.pending = true;
	}

	@Override
	public final void onReset() {
		// Pushes first so the stored state is the brightness before it is reset to 0.
		finishEdit();
		fragment.effectView.setTattooBrightness(0);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress) { 
		final float value = fragment.brightnessConverter.progressToValue(progress, seekBar.getMax());
		fragment.effectView.setTattooBrightness(value);
	}

	@Override
	public final int mapProgress(SeekBar seekBar) {
		final float value = fragment.effectView.getCurrentTattoo().getBrightness();
		return fragment.brightnessConverter.valueToProgress(value, seekBar.getMax());
	}

	@Override
	public final void onTrackingStart() {
		finishEdit();
	}

	private void finishEdit() {
		if (pending) {
			pending = false;
			TattooEditor tattoo = fragment.effectView.getCurrentTattoo();
			if (tattoo != null) {
				tattoo.pushBrightness();
			}
			fragment.refreshUndoButton();
		}
	}
}
