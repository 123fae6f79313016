// Stand-in for the Batch SDK BatchPushService (the push service whose declaration PushModule looks for); no push ever arrives here.
package com.batch.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BatchPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
