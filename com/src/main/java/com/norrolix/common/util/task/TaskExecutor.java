package com.norrolix.common.util.task;

import com.norrolix.common.util.MiscUtil;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 并行运行一组任务，每个任务在其依赖的任务结束后才开始；{@link #start()}在全部任务结束后返回。
 */
public class TaskExecutor {

	private final Task[] tasks;

	public TaskExecutor(Task[] tasks) {
		this.tasks = tasks;
	}

	public void start() {
		final Map<Task, CountDownLatch> finished = new IdentityHashMap<Task, CountDownLatch>();
		for (Task task : tasks) {
			finished.put(task, new CountDownLatch(1));
		}
		for (final Task task : tasks) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (task.tasks != null) {
							for (Task dependency : task.tasks) {
								CountDownLatch latch = finished.get(dependency);
								if (latch != null) {
									MiscUtil.await(latch);
								}
							}
						}
						task.run();
					} finally {
						finished.get(task).countDown();
					}
				}
			}, "task-" + task.getClass().getSimpleName());
			thread.setDaemon(true);
			thread.start();
		}
		for (CountDownLatch latch : finished.values()) {
			MiscUtil.await(latch);
		}
	}
}
