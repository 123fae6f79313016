// Stand-in for the Batch SDK TaskExecutor: runs the tasks one after another on a background thread.
package com.batch.android.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public final class TaskExecutor {
	private static TaskExecutor instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "com.batch.android.tasks");
			thread.setDaemon(true);
			return thread;
		}
	});

	private TaskExecutor() {
	}

	public static synchronized TaskExecutor getInstance(Context context) {
		if (instance == null)
			instance = new TaskExecutor();
		return instance;
	}

	public Future<?> submit(NamedTask task) {
		return executor.submit(task);
	}
}
