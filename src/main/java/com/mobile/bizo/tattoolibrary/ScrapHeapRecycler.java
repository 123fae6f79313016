package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AbsListView;

/**
 * ScrapHeapRecycler clears the bitmaps of grid items moved to the scrap heap.
 *
 */
final class ScrapHeapRecycler implements AbsListView.RecyclerListener {
	/**
	 *
	 * @param parent - parent to obtain data sources
	 */
	ScrapHeapRecycler(PicsActivity parent) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onMovedToScrapHeap(final View view) {
		if(view instanceof GridPictureImageView) {
            ((GridPictureImageView)view).setBitmaps(null, null, null);
		}
	}
}
