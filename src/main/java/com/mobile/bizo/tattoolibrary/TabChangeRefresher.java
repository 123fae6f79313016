package com.mobile.bizo.tattoolibrary;

import android.widget.GridView;
import android.widget.TabHost;

/**
 * Redraws the grid of a tab when it becomes the current tab.
 *
 */
final class TabChangeRefresher implements TabHost.OnTabChangeListener {
	private PicsActivity activity;
	
	/**
	 * inner constructor
	 * @param activity - parent activity to obtain data sources
	 */
	TabChangeRefresher(PicsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onTabChanged(String tabId) {
		//redraw the grid of the selected tab
		((GridView)activity.gridViews.get(tabId)).invalidateViews();
	}
}
