/*
 * Click handler that acts on the erase view according to the fragment's current mode.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class EraseModeApplyListener implements View.OnClickListener {
	private EraseFragment fragment;

	EraseModeApplyListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Erase-mask and manual-edit modes act only when their undo check passes; move mode calls
		// undo unchecked.
		if (fragment.mode == EraseFragment.Mode.ERASE_MASK && fragment.eraseView.canUndoErase()) {
			fragment.eraseView.applyMask();
		} else if (fragment.mode == EraseFragment.Mode.MANUAL_EDIT && fragment.eraseView.canUndoManual()) {
			fragment.eraseView.undoManual();
		} else if (fragment.mode == EraseFragment.Mode.MOVE) {
			fragment.eraseView.undo();
		}
		fragment.updateMaskToggle();
	}
}
