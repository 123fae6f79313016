package com.mobile.bizo.key;

import android.util.Log;

import com.batch.android.BatchCodeListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Offer;

/**
 * Result of redeeming a Batch code: only an offer given by Batch unlocks its features,
 * a refused code is reported as refused (to the UnlockCallback first, then as a Batch error).
 */
final class BatchRedeemListener implements BatchCodeListener {
	private BatchActivity activity;
	private UnlockCallback unlockCallback;
	private boolean isUserAction;
	
	BatchRedeemListener(BatchActivity activity, UnlockCallback unlockCallback, boolean isUserAction) {
		this.activity = activity;
		this.unlockCallback = unlockCallback;
		this.isUserAction = isUserAction;
	}
	
	@Override
	public final void onRedeemCodeSuccess(String code, Offer offer) {
		Log.i("batch", "onRedeemCodeSuccess");
		if(isUserAction) activity.hideBatchVeryfingDialog();
		activity.handleUnlockedFeatures(offer.getFeatures(), false);
		
		if(unlockCallback!=null) {
			unlockCallback.onUnlockSuccess(code);
		}
	}
	
	@Override
	public final void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo info) {
		Log.i("batch", "onRedeemCodeFailed with reason: "+reason);
		if(isUserAction) activity.hideBatchVeryfingDialog();
		
		if(unlockCallback==null || !unlockCallback.onUnlockFailed(code, reason)) {
			activity.handleBatchError(reason);
		}
	}
}
