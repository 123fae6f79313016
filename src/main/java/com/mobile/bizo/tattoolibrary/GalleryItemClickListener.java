/*
 * Handles a tap on a gallery item by passing the file at that position to the fragment's
 * FileSelectionListener, or by showing a toast if the file no longer exists on storage.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	private GalleryFragment fragment;
	
	GalleryItemClickListener(GalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		File file = fragment.files[position];
		if (file.exists()) {
			fragment.callback.onFileSelected(file);
		} else {
			Toast.makeText(fragment.getActivity(), R.string.file_not_exists, Toast.LENGTH_SHORT).show();
		}
		// The scroll position is saved on every tap, whether or not the file existed.
		fragment.scrollPosition = fragment.getScrollPosition();
	}
}
