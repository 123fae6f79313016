/*
 * Handles taps on effect list items by hiding the fragment's options panel, then passing the
 * tapped item's order and inverted hasOrder flag to selectTattoo.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

final class EffectItemClickListener implements AdapterView.OnItemClickListener {
	private EffectFragment fragment;

	EffectItemClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter must hold BitmapItem entries, or this cast throws.
		BitmapItem item = (BitmapItem) parent.getItemAtPosition(position);
		fragment.getOptionsPanel().hide();
		fragment.selectTattoo(!item.hasOrder, item.order);
	}
}
