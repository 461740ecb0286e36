package com.norrolix.common.task;

import java.util.concurrent.Future;

/**
 * 任务提交到{@link TaskRunner}时的监听器(登记在任务上)
 */
public interface TaskRunnerListener {

	void beforeTaskSubmit(ITask task);

	void afterTaskSubmit(ITask task, Future<TaskStatus> future);
}
