/*
 * Callbacks for the start, failure and successful result of loading a tattoo design.
 */
package com.mobile.bizo.tattoolibrary;

public interface OptionSelectionListener {
	void onTattooLoadStarted();
	void onTattooLoadFailed();
	void onTattooLoaded(Picture design);
}
