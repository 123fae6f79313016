/*
 * Starts the content download when a boot broadcast arrives, using whichever ContentHelper the
 * concrete subclass returns from getContentHelper.
 */
package com.mobile.bizo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbstractContentBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ContentHelper contentHelper = getContentHelper();
		contentHelper.startDownload(context);
	}

	public abstract ContentHelper getContentHelper();
	
}
