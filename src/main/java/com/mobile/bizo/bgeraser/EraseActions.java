/*
 * Callbacks the erase screen uses to deliver results and open dialogs.
 */
package com.mobile.bizo.bgeraser;

public interface EraseActions {
	void onEraseResult(EraseResult result);

	void showRadiusDialog(RadiusController controller);

	void showTutorialVideo();
}
