/*
 * Names the app's screens, one constant per fragment kind.
 */
package com.mobile.bizo.tattoolibrary;

public enum FragmentTag {
	MENU,
	GALLERY,
	PRO_VERSION,
	PHOTO_SOURCE,
	MORE_APPS,
	EFFECT,
	RESULT_PHOTO,
	SHARE,
	SETTINGS,
	TATTOO;
}
