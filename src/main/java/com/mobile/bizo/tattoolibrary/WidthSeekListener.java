/*
 * Links a seek bar to the width scale of the tattoo currently selected in the effect view,
 * converting through the fragment's scaleConverter in both directions. The first drag or reset
 * pushes the width once and refreshes the undo button.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class WidthSeekListener implements SeekBarChangeHandler {
	private EffectFragment fragment;
	/**
	 * Starts true and is cleared by the first finishEdit call and never set again, so the width is
	 * pushed at most once per instance.
	 */
	private boolean pending;

	WidthSeekListener(EffectFragment fragment) {
		this.fragment = fragment;
		this.pending = true;
	}

	@Override
	public final void onReset() {
		// Pushes first so the stored width is the value held before the reset to a scale of 1.
		finishEdit();
		fragment.effectView.setTattooWidth(1);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress) {
		final float value = fragment.scaleConverter.progressToValue(progress, seekBar.getMax());
		fragment.effectView.setTattooWidth(value);
	}

	@Override
	public final int mapProgress(SeekBar seekBar) {
		return fragment.scaleConverter.valueToProgress(fragment.effectView.getCurrentTattoo().getWidth(), seekBar.getMax());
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
				tattoo.pushWidth();
			}
			fragment.refreshUndoButton();
		}
	}
}
