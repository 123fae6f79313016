/*
 * Links a vertical seek bar to the tattoo's two colors: a multiply color and an add color. Which
 * one the bar edits depends on whether the tattoo is colored, and the other one is held at black.
 * The options panel's color converter maps between progress and color in both directions. The
 * first drag or reset pushes the colors once and refreshes the undo button.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Color;
import android.widget.SeekBar;

final class ColorSeekListener implements SeekBarChangeHandler {
	private EffectFragment fragment;
	/**
	 * Starts true and is cleared by the first finishEdit call and never set again, so the colors
	 * are pushed at most once per instance.
	 */
	private boolean pending;

	ColorSeekListener(EffectFragment fragment) {
		this.fragment = fragment;
		this.pending = true;
	}

	@Override
	public final void onReset() {
		finishEdit();
		fragment.effectView.setTattooColors(Color.WHITE, Color.BLACK);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress) {
		final TattooEditor tattoo = fragment.effectView.getCurrentTattoo();
		// The cast requires the bar to be a VerticalSeekBar. Progress changes made while the bar
		// is not being tracked are ignored, such as setting the bar's position from mapProgress.
		final boolean isTouched = ((VerticalSeekBar) seekBar).isTracking();
		if (!isTouched || tattoo == null) return;

		final int color = (Integer) fragment.getOptionsPanel().getColorConverter().progressToValue(progress, seekBar.getMax());
		// On a colored tattoo the picked color becomes the multiply color and the add color is
		// black. On an uncolored tattoo the picked color becomes the add color and the multiply
		// color is black.
		final int mul = tattoo.isColored() ? color : Color.BLACK;
		final int add = !tattoo.isColored() ? color : Color.BLACK;
		fragment.effectView.setTattooColors(mul, add);
	}
	
	@Override
	public final int mapProgress(SeekBar seekBar) {
		final TattooEditor tattoo = fragment.effectView.getCurrentTattoo();
		// Reads back whichever of the two colors onProgressChanged writes for this kind of tattoo.
		final int value = tattoo.isColored() ? tattoo.getMulColor() : tattoo.getAddColor();
		return fragment.getOptionsPanel().getColorConverter().valueToProgress(value, seekBar.getMax());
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
				tattoo.pushColors();
			}

			fragment.refreshUndoButton();
		}
	}
}
