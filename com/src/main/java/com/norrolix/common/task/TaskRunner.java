package com.norrolix.common.task;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务运行器: 在线程池中异步运行任务, 或在当前线程中同步运行. 不是多线程模式时线程池只有一个线程.
 * {@link #shutdown()}之后再提交任务时重新创建线程池.
 */
public class TaskRunner {

	private int maxThreads;

	private boolean multiThread = true;

	private ThreadPoolExecutor executor;

	private final Map<ITask, Future<TaskStatus>> futures = new ConcurrentHashMap<ITask, Future<TaskStatus>>();

	public TaskRunner(int maxThreads) {
		this.maxThreads = Math.max(1, maxThreads);
	}

	/**
	 * 异步运行: 提交前后通知任务上的{@link TaskRunnerListener}
	 */
	public Future<TaskStatus> asyncRun(final ITask task) {
		List<TaskRunnerListener> listeners = task instanceof Task ? ((Task) task).getTaskRunnerListeners() : null;
		if (listeners != null) {
			for (TaskRunnerListener listener : listeners) {
				listener.beforeTaskSubmit(task);
			}
		}
		Future<TaskStatus> future = getExecutor().submit(() -> {
			task.run();
			return task.getTaskStatus();
		});
		futures.put(task, future);
		if (listeners != null) {
			for (TaskRunnerListener listener : listeners) {
				listener.afterTaskSubmit(task, future);
			}
		}
		return future;
	}

	/**
	 * 在当前线程中运行: 运行前也通知任务上的{@link TaskRunnerListener#beforeTaskSubmit}(无Future, 不通知afterTaskSubmit)
	 */
	public TaskStatus syncRun(ITask task) {
		if (task instanceof Task) {
			for (TaskRunnerListener listener : ((Task) task).getTaskRunnerListeners()) {
				listener.beforeTaskSubmit(task);
			}
		}
		task.run();
		return task.getTaskStatus();
	}

	/**
	 * 中断异步运行的任务
	 */
	public void cancel(ITask task) {
		Future<TaskStatus> future = futures.remove(task);
		if (future != null) {
			future.cancel(true);
		}
	}

	/**
	 * 等待这些任务(已异步提交的)运行结束
	 */
	public void awaitTasksTermination(List<ITask> tasks) {
		if (tasks == null) {
			return;
		}
		for (ITask task : tasks.toArray(new ITask[0])) {
			Future<TaskStatus> future = futures.get(task);
			if (future == null) {
				continue;
			}
			try {
				future.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} catch (ExecutionException | CancellationException e) {
				// 任务自己报告错误
			}
			futures.remove(task, future);
		}
	}

	public synchronized int getMaxThreads() {
		return maxThreads;
	}

	public synchronized void setMaxThreads(int maxThreads) {
		this.maxThreads = Math.max(1, maxThreads);
		resize();
	}

	public synchronized void setMultiThread(boolean multiThread) {
		this.multiThread = multiThread;
		resize();
	}

	/**
	 * 关闭线程池, 已提交的任务继续运行完
	 */
	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	private int getPoolSize() {
		return multiThread ? maxThreads : 1;
	}

	private synchronized ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(getPoolSize(), getPoolSize(), 60L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
		return executor;
	}

	private void resize() {
		if (executor == null) {
			return;
		}
		int size = getPoolSize();
		if (size > executor.getMaximumPoolSize()) {
			executor.setMaximumPoolSize(size);
			executor.setCorePoolSize(size);
		} else {
			executor.setCorePoolSize(size);
			executor.setMaximumPoolSize(size);
		}
	}
}
