/*
 * Base for background loads that report through a LoaderListener. start runs the task, load may
 * attach a listener before or after the work ends, and onPostExecute hands the result to it.
 * Subclasses are expected to fill the result field during the background work.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.AsyncTask;

public abstract class AsyncLoadTask extends AsyncTask<Object, Object, Object> implements LoaderCallback {
    protected Context context;
    protected ResultHolder result;
    protected LoaderListener callback;
    protected String progressMessage;
    
    public AsyncLoadTask(Context context, String progressMessage) {
        this.context = context;
        this.progressMessage = progressMessage;
    }
    
    @Override
    public final void start() {
        execute((Void)null);
    }
    
    @Override
    public final void load(LoaderListener callback) {
        this.callback = callback;
        if(callback != null) {
            callback.onProgress(progressMessage);
            // A listener attached after the result is already finished gets it at once; otherwise
            // it waits for onPostExecute.
            if(result != null && result.isFinished()) {
                callback.onResult(this, result, null);
            }
        }
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // With no listener yet, the result is kept so a later load can deliver it; after delivery
        // both are cleared, so it is reported only once.
        if(callback != null) {
            callback.onResult(this, this.result, null);
            this.result = null;
            callback = null;
        }
        super.onPostExecute(result);
    }
}
