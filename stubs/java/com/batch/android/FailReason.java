// Stand-in for the Batch SDK FailReason (why an unlock call failed).
package com.batch.android;

public enum FailReason {
	NETWORK_ERROR, INVALID_CODE, MISMATCH_CONDITIONS
}
