package com.mobile.bizo.tattoolibrary;

/**
 * Receives the choice made in PhotoSourceDialog.
 */
public interface PhotoSourceListener {
	void pickFromGallery(PhotoSourceDialog dialog);

	void captureFromCamera(PhotoSourceDialog dialog);
}
