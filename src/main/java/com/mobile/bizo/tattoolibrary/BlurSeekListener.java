/*
 * Links a seek bar to the blur of the tattoo currently selected in the effect view. The fragment's
 * size converter turns progress into a blur value, and back again when the bar is positioned. The
 * first touch or reset pushes the tattoo's blur state once and refreshes the undo button.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class BlurSeekListener implements SeekBarChangeHandler {
	private EffectFragment fragment;
	/**
	 * Starts true and is cleared by the first finishEdit call and never set again, so each
	 * instance pushes the blur state at most once.
	 */
	private boolean pending;

	BlurSeekListener(EffectFragment fragment) {
		this.fragment = fragment;
		this.pending = true;
	}

	@Override
	public final void onReset() {
		// Runs before the reset so the blur held before the reset is pushed, not the value 0.01
		// written next.
		finishEdit();
		fragment.effectView.setTattooBlur(0.01f);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress) {
		float value = fragment.sizeConverter.progressToValue(progress, seekBar.getMax());
		fragment.effectView.setTattooBlur(value);
	}

	@Override
	public final int mapProgress(SeekBar seekBar) {
		return fragment.sizeConverter.valueToProgress(fragment.effectView.getCurrentTattoo().getBlur(), seekBar.getMax());
	}

	@Override
	public final void onTrackingStart() {
		finishEdit();
	}

	private void finishEdit() {
		if (pending) {
		    pending = false;
		    TattooEditor tattoo = fragment.effectView.getCurrentTattoo();
		    if(tattoo != null) {
                tattoo.pushBlur();
		    }
		    fragment.refreshUndoButton();
		}
	}
}
