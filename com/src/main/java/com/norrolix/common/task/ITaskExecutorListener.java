package com.norrolix.common.task;

import java.util.List;

/**
 * 任务执行器监听器
 */
public interface ITaskExecutorListener {

	/** 一批任务开始执行 */
	void executeStarted(List<ITask> tasks);

	/** 全部任务执行结束 */
	void executeFinished(boolean successful);
}
