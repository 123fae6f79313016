package com.mobile.bizo.key;

import com.batch.android.FailReason;

public interface UnlockCallback {
	public void onUnlockSuccess(String id);
	/**
	 * @return true if the failure was handled, so the default error message is not shown
	 */
	public boolean onUnlockFailed(String id, FailReason reason);
	public void onRestoreNeeded(String id);
}
