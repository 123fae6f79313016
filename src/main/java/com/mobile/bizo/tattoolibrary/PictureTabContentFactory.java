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
     * Pixel spacing between the cells of the grid.
     */
    private final int spacing;

    /**
     * Pixel width of a column of the grid.
     */
    private final int columnWidth;

    /**
     * Tag value to bounded tab.
     */
    private final String tabTag;

    /**
     * Constructor of factory producing views for tab host.
     * @param activity - parent activity
     * @param category - category shown in the tab
     * @param spacing - pixel spacing between the cells of the grid.
     * @param columnWidth - pixel width of a column of the grid.
     * @param tabTag - tag of the tab
     */
	PictureTabContentFactory(PicsActivity activity, GalleryCategory category, int spacing, int columnWidth, String tabTag) {
		this.activity = activity;
		this.category = category;
		this.spacing = spacing;
		this.columnWidth = columnWidth;
		this.tabTag = tabTag;
	}
	
	/**
	 * Creates the view of the tab and stores its grid under the tab tag.
	 */
	@Override
	public final View createTabContent(String tag) {
		// Cells are square because the column width is used for both sides of the cell size.
		ViewGroup tabView = activity.createPage(tag, this.category, this.spacing, new Point(columnWidth, columnWidth));
		// The grid is stored under the tag given to the constructor. The tag passed in here is
		// only forwarded to createPage.
		activity.gridViews.put(tabTag, PicsActivity.findGridView(tabView));
        return tabView;
	}
}
