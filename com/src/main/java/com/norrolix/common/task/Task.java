package com.norrolix.common.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务基类. {@link #run()}依次调用{@link #taskStarted()}、{@link #beforeRun()}、{@link #doRun()}、
 * {@link #afterRun()}和{@link #taskEnded()}; 出错时调用{@link #taskFailed(Throwable)}(可重试时调用{@link #retry()}).
 * 任务在执行中自己结束(失败、取消)后不再改变状态. 状态变化通知给任务监听器.
 */
public abstract class Task implements ITask {

	protected String taskName;

	protected volatile TaskStatus taskStatus = TaskStatus.WAITING;

	protected volatile long startTime;

	protected volatile long endTime;

	protected List<ITask> dependentTasks = new ArrayList<ITask>();

	protected List<ITask> newTasks;

	/** 任务数据 */
	private Object taskData;

	private final Map<String, Object> data = Collections.synchronizedMap(new HashMap<String, Object>());

	private final List<ITaskListener> listeners = new CopyOnWriteArrayList<ITaskListener>();

	private final List<TaskRunnerListener> taskRunnerListeners = new CopyOnWriteArrayList<TaskRunnerListener>();

	public Task() {
	}

	public Task(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * 任务的执行内容
	 */
	protected abstract void doRun() throws Throwable;

	protected void beforeRun() throws Throwable {
	}

	protected void afterRun() throws Throwable {
	}

	/**
	 * 是否异步(在执行器的线程池中)执行; 默认在分发线程中同步执行
	 */
	public boolean isAsync() {
		return false;
	}

	@Override
	public int getTaskType() {
		return 0;
	}

	@Override
	public void run() {
		if (taskStatus == TaskStatus.CANCELED) {
			return;
		}
		try {
			taskStarted();
			beforeRun();
			doRun();
			afterRun();
			if (!isTerminated()) {
				taskEnded();
			}
		} catch (Throwable t) {
			if (!isTerminated()) {
				if (needRetryConnect()) {
					retry();
				} else {
					taskFailed(t);
				}
			}
		}
	}

	/**
	 * 出错后是否重试; 默认不重试
	 */
	protected boolean needRetryConnect() {
		return false;
	}

	/**
	 * 重试执行
	 */
	protected void retry() {
		run();
	}

	/**
	 * 是否已结束(完成、出错或取消)
	 */
	protected boolean isTerminated() {
		return taskStatus == TaskStatus.FINISHED || taskStatus == TaskStatus.ERROR || taskStatus == TaskStatus.CANCELED;
	}

	public void taskStarted() {
		taskStatus = TaskStatus.RUNNING;
		startTime = System.currentTimeMillis();
		endTime = 0;
		for (ITaskListener listener : listeners) {
			listener.taskStarted(new TaskEvent(this));
		}
	}

	/**
	 * 通知执行中的消息
	 */
	public void taskUpdated(String message) {
		for (ITaskListener listener : listeners) {
			listener.taskUpdated(new TaskEvent(this, message));
		}
	}

	public void taskEnded() {
		taskEnded(null);
	}

	/**
	 * 任务完成
	 * 
	 * @param warn 警告信息, 没有时为null
	 */
	public void taskEnded(String warn) {
		taskStatus = TaskStatus.FINISHED;
		endTime = System.currentTimeMillis();
		for (ITaskListener listener : listeners) {
			listener.taskEnded(new TaskEvent(this, warn));
		}
	}

	public void taskFailed(Throwable t) {
		taskStatus = TaskStatus.ERROR;
		endTime = System.currentTimeMillis();
		for (ITaskListener listener : listeners) {
			listener.taskFailed(new TaskEvent(this, t == null ? null : t.getMessage(), t));
		}
	}

	public void taskCanceled(String cause) {
		taskStatus = TaskStatus.CANCELED;
		endTime = System.currentTimeMillis();
		for (ITaskListener listener : listeners) {
			listener.taskCanceled(new TaskEvent(this, cause));
		}
	}

	/**
	 * 取消未结束的任务; 执行中的任务应检查状态后自行停止
	 */
	@Override
	public void cancel(String cause) {
		if (!isTerminated()) {
			taskCanceled(cause);
		}
	}

	@Override
	public void reset() {
		taskStatus = TaskStatus.WAITING;
		startTime = 0;
		endTime = 0;
	}

	protected void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	@Override
	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(TaskStatus taskStatus) {
		this.taskStatus = taskStatus;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public List<ITask> getDependentTasks() {
		return dependentTasks;
	}

	@Override
	public void addDependentTask(ITask task) {
		dependentTasks.add(task);
	}

	public void addDependentTasks(List<ITask> tasks) {
		dependentTasks.addAll(tasks);
	}

	@Override
	public List<ITask> getNewTasks() {
		return newTasks;
	}

	public Object getData() {
		return taskData;
	}

	public void setData(Object data) {
		this.taskData = data;
	}

	@Override
	public Object getData(String key) {
		return data.get(key);
	}

	@Override
	public void setData(String key, Object value) {
		data.put(key, value);
	}

	@Override
	public void addTaskListener(ITaskListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeAllTaskListeners() {
		listeners.clear();
	}

	public void addTaskRunnerListener(TaskRunnerListener listener) {
		taskRunnerListeners.add(listener);
	}

	public List<TaskRunnerListener> getTaskRunnerListeners() {
		return taskRunnerListeners;
	}

	/**
	 * 生成可显示的任务({@link BaseShowableTask})
	 */
	public BaseShowableTask toShowableTask(String taskObjId, String executeId, String id, TaskEvent event) {
		return toShowableTask(taskObjId, executeId, id, event, BaseShowableTask.class);
	}

	/**
	 * 生成可显示的任务
	 * 
	 * @param taskObjId 任务所属对象的编号
	 * @param executeId 执行编号
	 * @param id 任务编号
	 * @param event 任务事件, 可为null
	 * @param showableTaskClass 可显示任务的类(须有无参构造器)
	 */
	public BaseShowableTask toShowableTask(String taskObjId, String executeId, String id, TaskEvent event,
			Class<? extends BaseShowableTask> showableTaskClass) {
		BaseShowableTask showableTask;
		try {
			showableTask = showableTaskClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(showableTaskClass.getName(), e);
		}
		showableTask.setId(id);
		showableTask.setTaskObjId(taskObjId);
		showableTask.setExecuteId(executeId);
		showableTask.setTaskName(taskName);
		refreshShowableTask(showableTask, event);
		return showableTask;
	}

	/**
	 * 用任务的当前状态更新可显示的任务. 耗时为结束时间减开始时间, 执行中时为负的开始时间(显示方加上当前时间).
	 * 执行中的消息作为状态消息, 其它消息作为执行消息.
	 */
	public void refreshShowableTask(BaseShowableTask showableTask, TaskEvent event) {
		showableTask.setTaskStatus(taskStatus);
		showableTask.setTime(endTime - startTime);
		if (event != null) {
			if (taskStatus == TaskStatus.RUNNING) {
				showableTask.setStatusMsg(event.getMessage());
			} else {
				showableTask.setExecutorMsg(event.getMessage());
			}
			if (event.getException() != null) {
				showableTask.setException(event.getException());
			}
		}
	}

	@Override
	public String toString() {
		return taskName;
	}
}
