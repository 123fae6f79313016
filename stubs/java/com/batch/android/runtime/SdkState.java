// Stand-in for the Batch SDK runtime SdkState.
package com.batch.android.runtime;

public enum SdkState {
	OFF, READY
}
