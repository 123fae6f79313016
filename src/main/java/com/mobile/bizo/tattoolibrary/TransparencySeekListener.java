/*
 * Links a seek bar to the opacity of the tattoo currently selected in the effect view, using a
 * linear mapping between progress and opacity. The first drag or reset pushes the opacity once and
 * refreshes the undo button.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.SeekBar;

final class TransparencySeekListener implements SeekBarChangeHandler {
	private EffectFragment fragment;
	/**
	 * Starts true and is cleared by the first finishEdit call and never set again, so the opacity
	 * is pushed at most once per instance.
	 */
	private boolean pending;

	TransparencySeekListener(EffectFragment fragment) {
		this.fragment = fragment;
		this.pending = true;
	}

	@Override
	public final void onReset() {
		finishEdit();
		fragment.effectView.setTattooTransparency(EffectFragment.getDefaultOpacity());
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress) {
		// Linear mapping: progress 75 on a bar with max 100 gives opacity 0.75.
		fragment.effectView.setTattooTransparency(progress / (float) seekBar.getMax());
	}
	
	@Override
	public final int mapProgress(SeekBar seekBar) {
		final float value = fragment.effectView.getCurrentTattoo().getOpacity();
		// The cast truncates, so an opacity of 0.756 on a bar with max 100 gives progress 75.
		return (int) (value * seekBar.getMax());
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
				tattoo.pushOpacity();
			}

			fragment.refreshUndoButton();
		}
	}
}
