package com.mobile.bizo.common;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskHelper {
    /**
     * Starts the asynchronous task on the thread pool executor when running on
     * Android 3.0 and higher, otherwise with the normal execute call.
     * 
     * @param asyncTask
     *            task to execute
     * @param params
     *            parameters passed to the task
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void executeAsyncTaskParallel(AsyncTask asyncTask,
        Object... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            asyncTask.execute(params);
    }
}
