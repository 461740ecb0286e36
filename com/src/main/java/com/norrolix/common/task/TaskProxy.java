package com.norrolix.common.task;

import java.util.List;

/**
 * 代理任务: 作为另一任务的一部分在别的线程中执行. 名称、类型和提交监听器取自被代理的任务,
 * 出错和进度消息交给被代理的任务.
 */
public abstract class TaskProxy extends Task {

	protected Task task;

	public TaskProxy(Task task) {
		super(task.getTaskName());
		this.task = task;
	}

	public Task getTask() {
		return task;
	}

	@Override
	public int getTaskType() {
		return task.getTaskType();
	}

	@Override
	public void taskUpdated(String message) {
		task.taskUpdated(message);
	}

	@Override
	public void taskFailed(Throwable t) {
		task.taskFailed(t);
	}

	@Override
	public List<TaskRunnerListener> getTaskRunnerListeners() {
		return task.getTaskRunnerListeners();
	}
}
