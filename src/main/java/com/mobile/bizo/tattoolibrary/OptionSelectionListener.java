package com.mobile.bizo.tattoolibrary;

public interface OptionSelectionListener {
	void onPanelOpened();
	void onPanelClosed();
	void onDesignSelected(Picture design);
}
