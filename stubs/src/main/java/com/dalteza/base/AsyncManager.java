/*
 * Each task runs 10 ms after execute, one at a time, on one daemon thread.
 */
package com.dalteza.base;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the platform's AsyncManager: runs tasks shortly after, on another thread.
 */
public class AsyncManager {

	private static final AsyncManager ME = new AsyncManager();

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "async-manager");
		thread.setDaemon(true);
		return thread;
	});

	public static AsyncManager me() {
		return ME;
	}

	public void execute(TimerTask task) {
		executor.schedule(task, 10, TimeUnit.MILLISECONDS);
	}
}
