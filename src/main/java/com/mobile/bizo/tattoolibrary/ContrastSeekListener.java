/*
 * Links a seek bar to the contrast of the tattoo currently selected in the effect view, converting
 * through the fragment's alphaConverter in both directions. The first drag or reset pushes the
 * contrast once and refreshes the undo button.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class ContrastSeekListener implements SeekBarChangeHandler {
	private EffectFragment fragment;
	/**
	 * Starts true and is cleared by the first finishEdit call and never set again, so the contrast
	 * is pushed at most once per instance.
	 */
	private boolean pending;

	ContrastSeekListener(EffectFragment fragment) {
		this.fragment = fragment;
		this.pending = true;
	}

	@Override
	public final void onReset() {
		// Pushes first so the stored contrast is the value held before it is reset to 1.
		finishEdit();
		fragment.effectView.setTattooContrast(1);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress) {
		final float value = fragment.alphaConverter.progressToValue(progress, seekBar.getMax());
		fragment.effectView.setTattooContrast(value);
	}

	@Override
	public final int mapProgress(SeekBar seekBar) {
		return fragment.alphaConverter.valueToProgress(fragment.effectView.getCurrentTattoo().getContrast(), seekBar.getMax());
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
				tattoo.pushContrast();
			}
			fragment.refreshUndoButton();
		}
	}
}
