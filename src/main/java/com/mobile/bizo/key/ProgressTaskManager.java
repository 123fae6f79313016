/*
 * Links one KeyTask at a time to the UI. start registers this manager as listener before
 * executing, and onProgress lazily builds one non-cancelable spinner dialog that later calls
 * reuse. onResult hides the dialog, clears the task and forwards the result, while detachTask
 * unregisters so the task's callbacks stop reaching this manager.
 */
package com.mobile.bizo.key;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

/**
 * Runs a KeyTask showing a progress dialog and hands its result to a KeyResultHandler.
 * The task is detached before a configuration change and attached again to the new activity.
 */
final class ProgressTaskManager implements KeyTaskListener {
	private Activity activity;
	private KeyResultHandler resultHandler;
	private KeyTask task;
	private ProgressDialog progressDialog;
	private String message;
	
	ProgressTaskManager(Activity activity, KeyResultHandler resultHandler) {
		this.activity = activity;
		this.resultHandler = resultHandler;
	}
	
	final void start(KeyTask task) {
		this.task = task;
		// The listener is set before execute2 so that no early progress or result is missed.
		task.setListener(this);
		task.execute2();
	}
	
	final void attachTask(KeyTask task) {
		this.task = task;
		task.setListener(this);
	}
	
	final void detachTask() {
		if(task!=null) {
			// Late callbacks from the detached task no longer reach this manager.
			task.setListener(null);
			task = null;
		}
		hideProgress();
	}
	
	final boolean hasTask() {
		return task!=null;
	}
	
	final void hideProgress() {
		if(progressDialog!=null) {
			// Any exception from dismiss is swallowed so hiding never fails; the dialog object is
			// kept for reuse.
			try { progressDialog.dismiss(); } catch(Throwable t) {}
		}
	}
	
	@Override
	public final void onProgress(String message, Integer progress) {
		// A null message keeps the text from the previous call.
		if(message!=null) {
			this.message = message;
		}
		
		if(progressDialog==null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(this.message);
		
		if(!progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Throwable e) {
				// A failed show is logged, not thrown, so the task keeps running.
				Log.e("ProgressTaskManager", "Cannot show ProgressDialog: " + e.getMessage());
			}
		}
	}
	
	@Override
	public final void onResult(TaskResult result) {
		hideProgress();
		// The task is cleared before the handler runs, so hasTask is already false there.
		task = null;
		resultHandler.handleResult(result);
	}
}
