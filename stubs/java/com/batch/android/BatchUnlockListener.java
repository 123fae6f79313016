// Stand-in for the Batch SDK BatchUnlockListener (automatic offers).
package com.batch.android;

public interface BatchUnlockListener {
	void onRedeemAutomaticOffer(Offer offer);
}
