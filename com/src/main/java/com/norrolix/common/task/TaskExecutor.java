package com.norrolix.common.task;

import com.norrolix.common.cutil.CDateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行器: 按依赖关系(DAG)分发任务. 依赖的任务都允许执行({@link #canBeRunTask(ITask, ITask)}, 默认为已完成)后
 * 任务才执行; 依赖的任务出错或被取消(且没有未结束的依赖任务)时该任务被取消. 一轮分发由
 * {@link #doDispatchTasks(List, List, List, List)}完成. 异步任务交给{@link TaskRunner}的线程池, 同步任务在分发线程中
 * 执行. 任务执行中产生的新任务({@link ITask#getNewTasks()})在其完成后加入分发. 预先标记为FINISHED的任务不再执行.
 * <p>
 * 执行顺序: {@link #before(boolean)}, {@link #createTaskRunner()}, {@link #prepareTasks(List)},
 * {@link #doExecute(List, boolean)}(分发结束时调用{@link #afterTasksFinished(boolean)}), {@link #after()}.
 */
public class TaskExecutor {

	/** 默认并发数 */
	private static final int DEFAULT_CONCURRENCY = 4;

	protected TaskRunner taskRunner;

	/** 分发线程 */
	protected ExecutorService taskDispatcher;

	protected List<ITaskListener> taskListeners = new CopyOnWriteArrayList<ITaskListener>();

	protected List<ITaskExecutorListener> executorListeners = new CopyOnWriteArrayList<ITaskExecutorListener>();

	/** 当前分发的任务 */
	protected List<ITask> executingTasks = new CopyOnWriteArrayList<ITask>();

	protected volatile int taskCount;
	protected volatile int finishedCount;
	protected volatile int failedCount;
	protected volatile int canceledCount;
	protected int taskIndex;

	protected volatile long startTime;
	protected volatile long endTime;
	protected volatile long totalTime;

	/** 全部任务是否成功(没有出错或取消的任务) */
	protected volatile boolean successful = true;
	/** 是否已被取消 */
	protected volatile boolean canceled;
	/** 是否继续分发 */
	protected volatile boolean shouldContinue = true;
	/** 是否回滚执行 */
	protected volatile boolean rollback;
	/** 上一轮分发或等待以来是否有任务结束(完成、出错、取消) */
	protected volatile boolean hasTaskStateChanged;

	private final Object finishLock = new Object();

	public TaskExecutor() {
	}

	public void addTaskListener(ITaskListener listener) {
		taskListeners.add(listener);
	}

	public void addExecuteListener(ITaskExecutorListener listener) {
		executorListeners.add(listener);
	}

	/**
	 * 异步执行
	 */
	public void execute(List<ITask> tasks) throws Exception {
		execute(tasks, true);
	}

	/**
	 * 执行任务(任务先复位为等待执行)
	 * 
	 * @param async 为true时在分发线程中执行, 本方法立即返回
	 */
	public void execute(List<ITask> tasks, boolean async) throws Exception {
		rollback = false;
		if (tasks != null) {
			for (ITask task : tasks) {
				task.reset();
			}
		}
		run(tasks, async, false);
	}

	/**
	 * 异步重试执行(任务状态由调用者设置, 已完成的任务不再执行)
	 */
	public void retryExecute(List<ITask> tasks) throws Exception {
		retryExecute(tasks, true);
	}

	public void retryExecute(List<ITask> tasks, boolean async) throws Exception {
		rollback = false;
		run(tasks, async, true);
	}

	/**
	 * 异步回滚执行
	 */
	public void rollbackExecute(List<ITask> tasks) throws Exception {
		rollbackExecute(tasks, true);
	}

	/**
	 * 回滚执行(任务状态和回滚标记由调用者设置)
	 */
	public void rollbackExecute(List<ITask> tasks, boolean async) throws Exception {
		rollback = true;
		run(tasks, async, false);
	}

	private void run(List<ITask> tasks, boolean async, boolean retry) throws Exception {
		before(retry);
		createTaskRunner();
		startTime = System.currentTimeMillis();
		prepareTasks(tasks);
		try {
			doExecute(tasks, async);
		} finally {
			after();
		}
	}

	/**
	 * 执行前: 复位计数和标记, 创建分发线程
	 */
	protected void before(boolean retry) {
		resetCount(retry);
		canceled = false;
		shouldContinue = true;
		successful = true;
		endTime = 0;
		totalTime = 0;
		executingTasks.clear();
		createTaskDispatcher();
	}

	/**
	 * 复位计数; 重试时保留完成数(预先标记为完成的任务计入其中)
	 */
	protected void resetCount(boolean retry) {
		taskCount = 0;
		failedCount = 0;
		canceledCount = 0;
		if (!retry) {
			finishedCount = 0;
			taskIndex = 0;
		}
	}

	protected void createTaskRunner() {
		taskRunner = new TaskRunner(DEFAULT_CONCURRENCY);
	}

	protected void createTaskDispatcher() {
		taskDispatcher = Executors.newSingleThreadExecutor();
	}

	protected void prepareTasks(List<ITask> tasks) {
		if (tasks == null || tasks.size() == 0) {
			return;
		}
		for (ITask task : tasks) {
			taskCount++;
			prepareTask(task);
		}
		beforeTasksStarted(tasks);
	}

	/**
	 * 登记任务: 编号(数据"i")并由执行器监听其事件
	 */
	protected void prepareTask(ITask task) {
		task.setData("i", taskIndex++);
		task.removeAllTaskListeners();
		task.addTaskListener(new TaskListener(this));
	}

	protected void beforeTasksStarted(List<ITask> tasks) {
		for (ITaskExecutorListener listener : executorListeners) {
			listener.executeStarted(tasks);
		}
	}

	protected void afterTasksFinished(boolean successful) {
		endTime = System.currentTimeMillis();
		totalTime = endTime - startTime;
		for (ITaskExecutorListener listener : executorListeners) {
			listener.executeFinished(successful);
		}
	}

	/**
	 * 执行后: 分发线程不再接受新的工作(已提交的继续执行)
	 */
	protected void after() {
		if (taskDispatcher != null) {
			taskDispatcher.shutdown();
		}
	}

	protected void doExecute(final List<ITask> tasks, boolean async) throws Exception {
		if (async) {
			taskDispatcher.submit(() -> dispatchTasks(tasks));
		} else {
			dispatchTasks(tasks);
		}
	}

	/**
	 * 一次分发要处理的任务数
	 */
	protected int getDispatchTaskCount(List<ITask> tasks) {
		return taskCount;
	}

	/**
	 * 按依赖关系分发任务直到没有可做的事, 然后调用{@link #afterTasksFinished(boolean)}. 每一轮调用
	 * {@link #doDispatchTasks(List, List, List, List)}, 从待分发的任务中去掉本轮处理的任务, 加入已完成任务产生的新任务;
	 * 本轮没有处理任务、没有任务状态变化且异步任务都已结束时, 先分发留到最后的任务(finalTasks), 没有时结束.
	 * 停止分发({@link #shouldContinue}为false)时不再分发, 只等待已开始的异步任务.
	 */
	protected void dispatchTasks(List<ITask> tasks) {
		List<ITask> pending = new ArrayList<ITask>();
		if (tasks != null) {
			pending.addAll(tasks);
		}
		executingTasks.addAll(pending);
		Set<ITask> known = Collections.newSetFromMap(new IdentityHashMap<ITask, Boolean>());
		known.addAll(pending);
		List<ITask> processedTasks = new ArrayList<ITask>();
		List<ITask> asyncTasks = new ArrayList<ITask>(getDispatchTaskCount(tasks));
		List<ITask> finalTasks = new ArrayList<ITask>();
		try {
			while (shouldContinue) {
				int count = processedTasks.size();
				doDispatchTasks(pending, processedTasks, asyncTasks, finalTasks);
				pending.removeAll(processedTasks.subList(count, processedTasks.size()));
				boolean idle = processedTasks.size() == count && !hasTaskStateChanged && allTerminated(asyncTasks);
				if (idle) {
					// 等异步任务的结束事件处理完, 再取它们产生的新任务
					taskRunner.awaitTasksTermination(asyncTasks);
					idle = !hasTaskStateChanged;
				}
				if (addNewTasks(processedTasks, pending, known)) {
					continue;
				}
				if (!idle) {
					waitTaskFinish();
				} else if (finalTasks.isEmpty()) {
					break;
				} else {
					pending.addAll(finalTasks);
					finalTasks.clear();
				}
			}
			taskRunner.awaitTasksTermination(asyncTasks);
		} finally {
			taskRunner.shutdown();
			afterTasksFinished(successful);
		}
	}

	/**
	 * 一轮分发: 处理taskContainers中的任务. 已结束的任务只记为已处理; 依赖的任务都允许执行({@link #canBeRunTask(ITask, ITask)})
	 * 时执行(异步任务提交后加入asyncTasks), 依赖的任务中没有未结束的而有出错或取消的时取消它. 执行、取消或跳过的任务加入
	 * processedTasks. 开始时复位{@link #hasTaskStateChanged}.
	 * 
	 * @param taskContainers 待分发的任务(子类可放任务容器, 自己展开)
	 * @param processedTasks 已处理的任务(整个分发过程累积)
	 * @param asyncTasks 已提交异步执行的任务
	 * @param finalTasks 留到其它任务都处理完后再分发的任务
	 */
	protected void doDispatchTasks(List<ITask> taskContainers, List<ITask> processedTasks, List<ITask> asyncTasks,
			List<ITask> finalTasks) {
		hasTaskStateChanged = false;
		for (ITask task : taskContainers) {
			if (!shouldContinue) {
				break;
			}
			if (isTerminated(task)) {
				processedTasks.add(task);
				continue;
			}
			ITask failedTask = null;
			boolean waiting = false;
			for (ITask dependentTask : task.getDependentTasks()) {
				if (canBeRunTask(task, dependentTask)) {
					continue;
				}
				TaskStatus status = dependentTask.getTaskStatus();
				if (status == TaskStatus.CANCELED || status == TaskStatus.ERROR) {
					failedTask = dependentTask;
				} else {
					waiting = true;
					break;
				}
			}
			if (waiting) {
				continue;
			}
			processedTasks.add(task);
			if (failedTask != null) {
				task.cancel(getCancelMsg(failedTask));
			} else if (canceled || task.getTaskStatus() == TaskStatus.CANCELING) {
				task.cancel(getCancelMsg(null));
			} else if (task instanceof Task && ((Task) task).isAsync()) {
				taskRunner.asyncRun(task);
				asyncTasks.add(task);
			} else {
				taskRunner.syncRun(task);
			}
		}
	}

	/**
	 * 依赖的任务dependentTask是否允许task执行; 默认为依赖的任务已完成
	 */
	protected boolean canBeRunTask(ITask task, ITask dependentTask) {
		return dependentTask.getTaskStatus() == TaskStatus.FINISHED;
	}

	/**
	 * 把已完成任务产生的、尚未分发的新任务加入待分发的任务(未登记的先登记)
	 * 
	 * @return 是否加入了新任务
	 */
	private boolean addNewTasks(List<ITask> processedTasks, List<ITask> pending, Set<ITask> known) {
		boolean added = false;
		for (ITask task : processedTasks) {
			if (task.getTaskStatus() != TaskStatus.FINISHED || task.getNewTasks() == null) {
				continue;
			}
			for (ITask newTask : task.getNewTasks()) {
				if (known.add(newTask)) {
					if (newTask.getData("i") == null) {
						taskCount++;
						prepareTask(newTask);
					}
					pending.add(newTask);
					executingTasks.add(newTask);
					added = true;
				}
			}
		}
		return added;
	}

	private static boolean isTerminated(ITask task) {
		TaskStatus status = task.getTaskStatus();
		return status == TaskStatus.FINISHED || status == TaskStatus.ERROR || status == TaskStatus.CANCELED;
	}

	private static boolean allTerminated(List<ITask> tasks) {
		for (ITask task : tasks) {
			if (!isTerminated(task)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 等待任务状态变化(最多等待一小段时间), 然后复位{@link #hasTaskStateChanged}
	 */
	protected void waitTaskFinish() {
		synchronized (finishLock) {
			try {
				if (!hasTaskStateChanged) {
					finishLock.wait(100);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			hasTaskStateChanged = false;
		}
	}

	private void notifyTaskFinish() {
		synchronized (finishLock) {
			hasTaskStateChanged = true;
			finishLock.notifyAll();
		}
	}

	/**
	 * 取消消息
	 * 
	 * @param dependentTask 出错或被取消的依赖任务; 为null时表示用户取消
	 */
	protected String getCancelMsg(ITask dependentTask) {
		if (dependentTask == null) {
			return "canceled by user";
		}
		return "canceled because " + dependentTask.getTaskName() + " was not finished";
	}

	/**
	 * 取消任务; tasks为null时取消全部(尚未执行的任务不再执行)
	 */
	public void cancel(List<ITask> tasks, String msg) {
		if (tasks == null) {
			canceled = true;
			for (ITask task : executingTasks) {
				task.cancel(msg);
			}
		} else {
			for (ITask task : tasks) {
				task.cancel(msg);
			}
		}
		notifyTaskFinish();
	}

	/**
	 * 停止执行器: 取消全部任务, 关闭线程
	 */
	public void shutdown() {
		canceled = true;
		shouldContinue = false;
		if (taskRunner != null) {
			taskRunner.shutdown();
		}
		if (taskDispatcher != null) {
			taskDispatcher.shutdownNow();
		}
		notifyTaskFinish();
	}

	protected void taskStarted(TaskEvent event) {
		for (ITaskListener listener : taskListeners) {
			listener.taskStarted(event);
		}
	}

	protected void taskUpdated(TaskEvent event) {
		for (ITaskListener listener : taskListeners) {
			listener.taskUpdated(event);
		}
	}

	protected void taskEnded(TaskEvent event) {
		synchronized (this) {
			// async tasks end on the pool's threads
			finishedCount++;
		}
		for (ITaskListener listener : taskListeners) {
			listener.taskEnded(event);
		}
		notifyTaskFinish();
	}

	protected void taskFailed(TaskEvent event) {
		synchronized (this) {
			failedCount++;
		}
		successful = false;
		for (ITaskListener listener : taskListeners) {
			listener.taskFailed(event);
		}
		notifyTaskFinish();
	}

	protected void taskCanceled(TaskEvent event) {
		synchronized (this) {
			canceledCount++;
		}
		successful = false;
		for (ITaskListener listener : taskListeners) {
			listener.taskCanceled(event);
		}
		notifyTaskFinish();
	}

	/**
	 * 执行结果(时间为"yyyy-MM-dd HH:mm:ss")
	 */
	public TaskExecutorResult getExecutorResult(String id, String executeId, boolean isFinished) {
		TaskExecutorResult result = new TaskExecutorResult();
		result.setId(id);
		result.setExecuteId(executeId);
		result.setTaskCount(taskCount);
		result.setFinishedCount(finishedCount);
		result.setFailedCount(failedCount);
		result.setCanceledCount(canceledCount);
		result.setStartTime(startTime > 0 ? CDateUtil.getDateString(startTime, 2) : null);
		result.setEndTime(endTime > 0 ? CDateUtil.getDateString(endTime, 2) : null);
		result.setTotalTime(getTotalTime());
		result.setFinished(isFinished);
		result.setSuccessful(isFinished && successful);
		return result;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public int getCanceledCount() {
		return canceledCount;
	}

	/**
	 * 已执行结束(完成、出错或取消)的任务数
	 */
	public int getTaskHaveExecuted() {
		return finishedCount + failedCount + canceledCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * 总耗时; 未结束时为到现在的耗时
	 */
	public long getTotalTime() {
		if (endTime > 0) {
			return totalTime;
		}
		return startTime > 0 ? System.currentTimeMillis() - startTime : 0;
	}

	/**
	 * 把任务事件转给执行器
	 */
	public static class TaskListener implements ITaskListener {

		private final TaskExecutor executor;

		public TaskListener(TaskExecutor executor) {
			this.executor = executor;
		}

		@Override
		public void taskStarted(TaskEvent event) {
			executor.taskStarted(event);
		}

		@Override
		public void taskUpdated(TaskEvent event) {
			executor.taskUpdated(event);
		}

		@Override
		public void taskEnded(TaskEvent event) {
			executor.taskEnded(event);
		}

		@Override
		public void taskFailed(TaskEvent event) {
			executor.taskFailed(event);
		}

		@Override
		public void taskCanceled(TaskEvent event) {
			executor.taskCanceled(event);
		}
	}
}
