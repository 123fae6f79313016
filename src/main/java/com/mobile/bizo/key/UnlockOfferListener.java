/*
 * Forwards the features of an automatic Batch offer to the activity as non-restored unlocks.
 */
package com.mobile.bizo.key;

import android.util.Log;

import com.batch.android.BatchUnlockListener;
import com.batch.android.Offer;

final class UnlockOfferListener implements BatchUnlockListener {
	private BatchActivity keyActivity;
	
	UnlockOfferListener(BatchActivity keyActivity) {
		this.keyActivity = keyActivity;
	}
	
	@Override
	public final void onRedeemAutomaticOffer(Offer offer) {
		Log.i("batch", "onRedeemAutomaticOffer");
		keyActivity.handleUnlockedFeatures(offer.getFeatures(), false);
	}
}
