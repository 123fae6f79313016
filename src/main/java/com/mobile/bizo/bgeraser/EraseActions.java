package com.mobile.bizo.bgeraser;

public interface EraseActions {
	void setResult(EraseResult result);

	void showRadiusDialog(RadiusController controller);

	void showTutorialVideo();
}
