/*
 * Ignores progress messages and forwards each loader result to the TaskCompletionListener carried
 * as the task's user data.
 */
package com.mobile.bizo.tattoolibrary;

final class EmptyTaskListener implements LoaderListener {

    EmptyTaskListener(MainActivity activity) {
    }

    @Override
    public final void onProgress(String message) {
    }

    @Override
    public final void onResult(LoaderCallback task, ResultHolder result, Object userData) {
        if (userData instanceof TaskCompletionListener) {
            TaskCompletionListener callback = (TaskCompletionListener) userData;
            callback.onTaskResult(task, result);
            return;
        }
        // Any other user data, null included, ends here, so every task run with this listener must
        // be started with a completion listener as its user data.
        throw new ClassCastException("UserData should be an instance of OnTaskCompleteCallback");
    }
}
