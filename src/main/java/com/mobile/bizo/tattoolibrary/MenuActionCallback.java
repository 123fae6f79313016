/*
 * Callback for menu selections, with a separate no-argument method for each handled item position.
 */
package com.mobile.bizo.tattoolibrary;

public interface MenuActionCallback {
	
	public void onSeventhItemSelected();
	public void onSixthItemSelected();
	public void onEighthItemSelected();
	public void onFirstItemSelected();
	public void onSecondItemSelected();
	public void onThirdItemSelected();
	public void onFifthItemSelected();
}
