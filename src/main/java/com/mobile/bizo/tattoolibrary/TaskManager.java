/*
 * Runs LoaderCallback tasks one at a time from a FIFO queue, with one non-cancelable spinner
 * ProgressDialog that is shown when a task reports progress. enqueue adds an entry and starts it
 * if nothing is running. When the running task calls onResult, the dialog is dismissed, the head
 * entry is removed, its data goes to the outer listener, and the next entry starts. The running
 * entry stays at the head of the queue, so each started task must call onResult exactly once.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedList;

public final class TaskManager implements LoaderListener {
	private Dialog progressDialog;
	private LoaderCallback currentTask;
	private LinkedList queue;
	private LoaderListener listener;
	
	public TaskManager(Context context, LoaderListener listener) {
		this.queue = new LinkedList();
		this.listener = listener;
		
		ProgressDialog d = new ProgressDialog(context);
		d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		d.setCancelable(false);
		d.setCanceledOnTouchOutside(false);
		this.progressDialog = d;
	}

	public final synchronized void enqueue(LoaderCallback loader, Object data) {
		enqueueEntry(loader, true, data);
	}
	
	private synchronized void enqueueEntry(LoaderCallback loader, boolean dimmed,
			                               Object data) {
		TaskEntry entry = new TaskEntry(loader, true, data);
		this.queue.add(entry);
		startNextTask();
	}
	
	private boolean startNextTask() {
		boolean result = false;
		
		// A non-null currentTask means a task is running, and this guard keeps tasks strictly
		// sequential.
		if(!this.queue.isEmpty() && this.currentTask == null) {
			TaskEntry entry = (TaskEntry) this.queue.getFirst();
			this.currentTask = entry.getTask();
			// load(this) registers the manager as the task's listener before start(), so results
			// and progress come back here.
			this.currentTask.load(this);
			boolean dimmed = entry.isDimBehind();
			
			Window dlgWindow = this.progressDialog.getWindow();
			if(dlgWindow != null) {
				if(dimmed) {
					dlgWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				} else {
					dlgWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
			}
			this.currentTask.start();
			result = true;
		}
		
		return result;
	}

	@Override
	public final synchronized void onResult(LoaderCallback task, ResultHolder result, Object data) {
		// Dismiss may throw if the dialog's window is gone, and such errors are swallowed so that
		// the queue still advances.
		try { this.progressDialog.dismiss(); } catch(Throwable t) {}

		TaskEntry entry = (TaskEntry) this.queue.removeFirst();
		this.currentTask = null;
		this.listener.onResult(task, result, entry.getData());
		startNextTask();
	}

	@Override
	public final void onProgress(String message) {
		// A null message keeps the previous text; the dialog appears only on the first progress
		// report, not when the task starts.
		if(message != null && this.progressDialog instanceof ProgressDialog) {
			((ProgressDialog) this.progressDialog).setMessage(message);
		}
		if(!this.progressDialog.isShowing()) {
			try {
				this.progressDialog.show();
			} catch (Throwable e) {
				Log.e("TaskManager", "Cannot show ProgressDialog: " + e.getMessage());
			}
		}
	}

	public final void hideProgress() {
		try { this.progressDialog.dismiss(); } catch(Throwable t) {}
	}
}
