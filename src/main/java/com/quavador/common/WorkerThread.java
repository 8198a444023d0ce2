package com.quavador.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread that runs the tasks given to it in order. The thread is named after the
 * names it was made with.
 */
public class WorkerThread {
	private final ExecutorService executor;

	public WorkerThread(final String[] names) {
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, String.join("-", names));
				t.setDaemon(true);
				return t;
			}
		});
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	/**
	 * Lets queued tasks finish and takes no new ones.
	 */
	public void shutdown() {
		executor.shutdown();
	}
}
