// Stand-in for the Batch SDK BatchRestoreListener (restore of unlocked features).
package com.batch.android;

import java.util.List;

public interface BatchRestoreListener {
	void onRestoreSucceed(List<Feature> features);

	void onRestoreFailed(FailReason reason);
}
