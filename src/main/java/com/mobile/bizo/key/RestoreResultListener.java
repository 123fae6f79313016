/*
 * Receives Batch restore results for a BatchActivity and passes restored features on as restored
 * unlocks. A failed restore is only logged and never reaches handleBatchError.
 */
package com.mobile.bizo.key;

import android.util.Log;

import com.batch.android.BatchRestoreListener;
import com.batch.android.FailReason;
import com.batch.android.Feature;

import java.util.List;

final class RestoreResultListener implements BatchRestoreListener {
	private BatchActivity keyActivity;
	
	RestoreResultListener(BatchActivity keyActivity) {
		this.keyActivity = keyActivity;
	}
	
	@Override
	public final void onRestoreSucceed(List<Feature> features) {
		Log.i("batch", "onRestoreSucceed");
		keyActivity.handleUnlockedFeatures(features, true);
	}
	
	@Override
	public final void onRestoreFailed(FailReason reason) {
		Log.i("batch", "onRestoreFailed with reason: "+reason);
	}
}
