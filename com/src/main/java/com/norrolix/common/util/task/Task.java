package com.norrolix.common.util.task;

import com.norrolix.common.util.RunStatus;

/**
 * 由{@link TaskExecutor}运行的任务：依赖的任务都成功后依次调用beforeRun、doRun、afterRun。
 */
public class Task {

	/** 依赖的任务 */
	public Task[] tasks;

	public volatile RunStatus status = RunStatus.WAIT;

	/** 运行出错时的异常 */
	public Exception exception;

	public Task() {
		this(new Task[0]);
	}

	public Task(Task[] tasks) {
		this.tasks = tasks;
	}

	protected void beforeRun() throws Exception {
	}

	protected void doRun() throws Exception {
	}

	protected void afterRun() throws Exception {
	}

	/** 运行出错 */
	public Task exception(Exception e) {
		this.exception = e;
		this.status = RunStatus.FAIL;
		return this;
	}

	/** 运行超时 */
	public Task timeout(Exception e) {
		this.status = RunStatus.TIMEOUT;
		return this;
	}

	/** 取消（依赖的任务没有成功时） */
	public Task cancel() {
		this.status = RunStatus.CANCEL;
		return this;
	}

	/** 报告进度，由子类转发 */
	public Task progress(TaskProgress progress) {
		return this;
	}

	/** 依赖都成功时运行本任务，否则取消；doRun没有设定结果时记为成功 */
	void run() {
		if (tasks != null) {
			for (Task task : tasks) {
				if (task.status != RunStatus.SUCC) {
					cancel();
					return;
				}
			}
		}
		try {
			status = RunStatus.RUN;
			beforeRun();
			doRun();
			afterRun();
			if (status == RunStatus.RUN) {
				status = RunStatus.SUCC;
			}
		} catch (Exception e) {
			exception(e);
		}
	}
}
