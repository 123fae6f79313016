package com.mobile.bizo.bgeraser;

public enum EraserMainActivity$EraserFragmentTag {
	SELECT, ERASE, SMOOTH, TUTORIAL
}
