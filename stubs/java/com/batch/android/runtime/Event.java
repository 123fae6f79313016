// Stand-in for the Batch SDK runtime Event (what Batch dispatches to the modules: the activity's new intent).
package com.batch.android.runtime;

import android.content.Intent;

public final class Event {
	public final Intent intent;

	public Event(Intent intent) {
		this.intent = intent;
	}
}
