package com.mobile.bizo.bgeraser;

public interface EraseActions {
	void setResult(EraseResult result);

	void setRadiusController(RadiusController controller);

	void reset();
}
