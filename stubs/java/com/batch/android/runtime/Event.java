// Stand-in for the Batch SDK runtime Event (what Batch dispatches to the modules on the activity's new intent).
package com.batch.android.runtime;

public final class Event {
}
