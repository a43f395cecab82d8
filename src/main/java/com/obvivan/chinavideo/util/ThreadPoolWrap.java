package com.obvivan.chinavideo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's one pool for background work: server calls and socket start.
 */
public class ThreadPoolWrap {

	private static ThreadPoolWrap instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static synchronized ThreadPoolWrap getThreadPool() {
		if (instance == null) {
			instance = new ThreadPoolWrap();
		}
		return instance;
	}

	public void executeTask(Runnable task) {
		pool.execute(task);
	}

	/** Drops a task that is still waiting for a thread. */
	public void removeTask(Runnable task) {
		((ThreadPoolExecutor) pool).remove(task);
	}
}
