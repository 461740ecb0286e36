package com.norrolix.agent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The agent's shared thread pool. Threads are daemon, like {@link AgentThread}, so pending work
 * does not keep the JVM alive after the plugin ends.
 */
public class AgentExecutorService {

	private static final ExecutorService INSTANCE = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "AgentExecutorService");
		t.setDaemon(true);
		return t;
	});

	public static ExecutorService getInstance() {
		return INSTANCE;
	}

	public static void execute(Runnable task) {
		INSTANCE.execute(task);
	}

	public static Future<?> submit(Runnable task) {
		return INSTANCE.submit(task);
	}

	public static <T> Future<T> submit(Callable<T> task) {
		return INSTANCE.submit(task);
	}
}
