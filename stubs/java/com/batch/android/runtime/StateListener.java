// Stand-in for the Batch SDK runtime StateListener.
package com.batch.android.runtime;

public interface StateListener {
	void onState(SdkState state);
}
