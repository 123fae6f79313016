/*
 * Lists two effect modes, PHOTO and TATTOO, carrying no extra data.
 */
package com.mobile.bizo.tattoolibrary;

public enum EffectMode {
	PHOTO, TATTOO;
	
}
