/*
 * Base billing activity that ties the Batch unlock SDK into the activity lifecycle once a subclass
 * supplies a key through getBatchKey. Redeemed codes, automatic offers and restores all pass
 * through handleUnlockedFeatures into onBatchFeatureUnlocked, which subclasses override. Failures
 * map through handleBatchError to hooks that show toasts. A redemption started by the user shows a
 * non-cancelable progress dialog, which hideBatchVeryfingDialog later dismisses.
 */
package com.mobile.bizo.key;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.batch.android.Batch;
import com.batch.android.BatchRestoreListener;
import com.batch.android.Config;
import com.batch.android.FailReason;
import com.batch.android.Feature;
import com.mobile.bizo.billing.BillingActivity;

import java.util.List;

public abstract class BatchActivity extends BillingActivity {
	/**
	 * Dialog id shared by showDialog, onCreateDialog and dismissDialog for the verifying spinner.
	 */
	protected static final int BATCH_VERIFYING_UNLOCK_DIALOG_ID = 1723948106;
	
	private ProgressDialog verifyingUnlockKeyDialog;
	/**
	 * One restore listener per activity, reused for every restore call.
	 */
	private BatchRestoreListener restoreListener = new RestoreResultListener(this);
	
	protected String getBatchKey() {
		return null;
	}
	
	protected boolean isBatchEnabled() {
		// The default key is null, so Batch stays inactive and every lifecycle hook below skips
		// its Batch call until a subclass returns a key.
		return getBatchKey() != null;
	}
	
	protected boolean isBatchRestoreNeeded() {
		return true;
	}
		
	/**
	 * Fallback for a feature reference the subclass does not handle; restored is true when the
	 * feature came from a restore and false when it came from an automatic offer.
	 */
	protected void onBatchFeatureUnlocked(String featureReference, boolean restored) {
    	showToastOnUI(getString(R.string.batch_unknown_feature) + " featureName=" + featureReference + ", restored=" + restored);
	}
	
	protected void onBatchFeatureRestoreNeeded() {
		restoreBatchOffers();
	}
	
	protected void onBatchConnectionError() {
		showToastOnUI(getString(R.string.batch_error_connection));
	}
	
	protected void onBatchKeyError() {
		showToastOnUI(getString(R.string.batch_error_key));
	}
	
	protected void onBatchServerError() {
		showToastOnUI(getString(R.string.batch_error_server));
	}
	
	public String getBatchVeryfingMessage() {
		return getString(R.string.batch_veryfing);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = null;
		
		// The spinner cannot be cancelled by touch or the back button, so it stays until it is
		// dismissed in code.
		if(id==BATCH_VERIFYING_UNLOCK_DIALOG_ID) {
			verifyingUnlockKeyDialog = new ProgressDialog(this);
			verifyingUnlockKeyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			verifyingUnlockKeyDialog.setCanceledOnTouchOutside(false);
			verifyingUnlockKeyDialog.setCancelable(false);
			verifyingUnlockKeyDialog.setIndeterminate(true);
			verifyingUnlockKeyDialog.setMessage(getBatchVeryfingMessage());
			result = verifyingUnlockKeyDialog;
		}else {
			result = super.onCreateDialog(id, args);
		}
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(isBatchEnabled()) {
			Batch.setConfig(new Config(getBatchKey()));
		}
	}
	
	@Override
	protected void onDestroy() {
		if(isBatchEnabled()) {
			Batch.onDestroy(this);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(isBatchEnabled()) {
			// The unlock listener is registered before Batch.onStart, so it is in place when the
			// session starts. A restore follows on every start unless isBatchRestoreNeeded is
			// overridden to return false.
			Batch.Unlock.setUnlockListener(new UnlockOfferListener(this));
			Batch.onStart(this);
			
			if(isBatchRestoreNeeded()) {
				restoreBatchOffers();
			}
		}
	}
	
	@Override
	protected void onStop() {
		if(isBatchEnabled()) {
			Batch.onStop(this);
		}
		
		super.onStop();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if(isBatchEnabled()) {
			Batch.onNewIntent(this, intent);
		}
		
		super.onNewIntent(intent);
	}
	
	final void handleUnlockedFeatures(List<Feature> features, boolean restored) {
		for(Feature feature: features) {
			onBatchFeatureUnlocked(feature.getReference(), restored);
		}
	}
	
	/**
	 * INVALID_CODE and MISMATCH_CONDITIONS count as key errors; any reason other than these and
	 * NETWORK_ERROR goes to the server-error hook.
	 */
	protected void handleBatchError(FailReason reason) {
		if(reason==FailReason.NETWORK_ERROR) {
			onBatchConnectionError();
		}else if(reason==FailReason.INVALID_CODE ||
				reason==FailReason.MISMATCH_CONDITIONS) {
			onBatchKeyError();
		}else {
			onBatchServerError();
		}
	}
	
	protected void restoreBatchOffers() {
		restoreBatchOffers(restoreListener);
	}
	
	private void restoreBatchOffers(BatchRestoreListener batchRestoreListener) {
		Batch.Unlock.restore(batchRestoreListener);
	}
	
	public void unlockWithBatchCodeAsync(String code, boolean isUserAction, UnlockCallback unlockCallback) {
		// The spinner appears only for user actions, so background redemptions run without it.
		if(isUserAction) showDialog(BATCH_VERIFYING_UNLOCK_DIALOG_ID);
		Batch.Unlock.redeemCode(code, new BatchRedeemListener(this, unlockCallback, isUserAction));
	}
	
	public synchronized void showBatchUnlockDialog(boolean wasNotVerified, UnlockCallback unlockCallback) {
		final EditText input = new EditText(this);
		
		new AlertDialog.Builder(this)
    	.setTitle(R.string.unlock_dialog_title)
    	.setMessage(R.string.unlock_dialog_message)
    	.setView(input)
    	.setPositiveButton(R.string.unlock_dialog_button_ok, new UnlockDialogClickListener(this, input, wasNotVerified, unlockCallback))
    	.setNegativeButton(R.string.unlock_dialog_button_cancel, null)
    	.create()
    	.show();
	}
	
	/**
	 * dismissDialog throws when the dialog was never shown; the throwable is swallowed so this
	 * method can be called in either case.
	 */
	final void hideBatchVeryfingDialog() {
		try {
			dismissDialog(BATCH_VERIFYING_UNLOCK_DIALOG_ID);
		}catch (Throwable t) {			
		}
	}
}
