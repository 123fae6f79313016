package com.mobile.bizo.tattoolibrary;

/**
 * Opens the last saved picture in another app.
 */
public interface SavedPhotoListener {
	void viewSavedPhoto();
}
