package com.norrolix.common.task;

/**
 * 任务事件监听器
 */
public interface ITaskListener {

	void taskStarted(TaskEvent event);

	/** 任务执行过程中的进度/消息更新 */
	void taskUpdated(TaskEvent event);

	void taskEnded(TaskEvent event);

	void taskFailed(TaskEvent event);

	void taskCanceled(TaskEvent event);
}
