package com.mobile.bizo.undobar;

/**
 * Told what became of an undo bar: its undo button was tapped, it timed out, or it was cleared by the code.
 */
public interface UndoBarListener {
	void onUndo();

	void onHide();

	void onClear();
}
