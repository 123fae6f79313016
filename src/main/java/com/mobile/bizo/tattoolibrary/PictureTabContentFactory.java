package com.mobile.bizo.tattoolibrary;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

/**
 * Creates the content of a category tab and registers its grid in the activity.
 *
 */
final class PictureTabContentFactory implements TabHost.TabContentFactory {
	private PicsActivity activity;
	
	/**
     * Category shown in the tab
     */
    private final GalleryCategory category;

    /**
     * Number of columns in grid to lay category onto.
     */
    private final int columnCount;

    /**
     * Pixel size of picture bounding box in grid.
     */
    private final int cellSize;

    /**
     * Tag value to bounded tab.
     */
    private final String tabTag;

    /**
     * Constructor of factory producing views for tab host.
     * @param activity - parent activity
     * @param category - category shown in the tab
     * @param columnCount - number of columns in grid to lay category onto.
     * @param cellSize - pixel size of picture bounding box in grid.
     * @param tabTag - tag of the tab
     */
	PictureTabContentFactory(PicsActivity activity, GalleryCategory category, int columnCount, int cellSize, String tabTag) {
		this.activity = activity;
		this.category = category;
		this.columnCount = columnCount;
		this.cellSize = cellSize;
		this.tabTag = tabTag;
	}
	
	/**
	 * Creates the view of the tab and stores its grid under the tab tag.
	 */
	@Override
	public final View createTabContent(String tag) {
		ViewGroup tabView = activity.createPage(tag, this.category, this.columnCount, new Point(cellSize, cellSize));
		activity.gridViews.put(tabTag, PicsActivity.findGridView(tabView));
        return tabView;
	}
}
