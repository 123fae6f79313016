/*
 * Starts the intent a plus-one click supplies as an activity for result from the fragment, with
 * request code 4401; a null intent is ignored.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

final class PlusOneResultListener implements PlusOneButton.OnPlusOneClickListener {
	private MenuFragment fragment;
	
	PlusOneResultListener(MenuFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public final void onPlusOneClick(Intent intent) {
    	if(intent != null) {
    		fragment.startActivityForResult(intent, 4401);
    	}
    }
}
