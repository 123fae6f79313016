package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Click listener of the effect fragment's navigation button
 */
final class EffectNavClickListener implements View.OnClickListener {
	private EffectFragment fragment;
	
	EffectNavClickListener(EffectFragment frag) {
		fragment = frag;
	}
	
	/**
	 * Executes the appropriate response based on whether
	 * the editor is in photo or tattoo mode
	 */
	@Override
	public final void onClick(View v) {
		fragment.dismissUndoBars();
		
		if(fragment.isPhotoMode()) {
			fragment.showSelectTattooToast();
		} else if(fragment.isTattooMode() && fragment.effectView.getActiveTattooIndex() > 0) {
			fragment.deleteTattoo();
		}
	}
}
