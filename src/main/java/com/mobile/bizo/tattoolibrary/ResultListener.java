package com.mobile.bizo.tattoolibrary;

import java.io.File;

/**
 * Receives the actions of EditorFragment on a saved picture.
 */
public interface ResultListener {
	void onShareRequested(EditorFragment fragment, File file);

	void onGalleryPhotoDeleted(File file);

	/** The picture could not be shown */
	void onPhotoRetry();
}
