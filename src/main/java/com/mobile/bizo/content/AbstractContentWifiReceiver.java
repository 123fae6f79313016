/*
 * Starts a content download when a connectivity broadcast reports a connected network, using the
 * ContentHelper that a subclass supplies.
 */
package com.mobile.bizo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class AbstractContentWifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		// A broadcast without the network-info extra, or one reporting a disconnected network, is
		// ignored.
		if (networkInfo != null && networkInfo.isConnected()) {
			ContentHelper contentHelper = getContentHelper();
			contentHelper.startDownload(context);
		}
	}

	public abstract ContentHelper getContentHelper();
	
}
