// Stand-in for the Batch SDK BatchPushReceiver (the push receiver whose declaration PushModule looks for); no push ever arrives here.
package com.batch.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatchPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
