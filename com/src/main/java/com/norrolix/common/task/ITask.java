package com.norrolix.common.task;

import java.util.List;

/**
 * 任务
 */
public interface ITask extends Runnable {

	String getTaskName();

	/** 任务类型(由具体任务定义) */
	int getTaskType();

	TaskStatus getTaskStatus();

	/** 开始时间(毫秒), 未开始时为0 */
	long getStartTime();

	/** 结束时间(毫秒), 未结束时为0 */
	long getEndTime();

	/** 本任务依赖的任务: 它们都完成后本任务才能执行 */
	List<ITask> getDependentTasks();

	/** 增加本任务依赖的任务 */
	void addDependentTask(ITask task);

	/** 本任务执行中产生的新任务, 没有时为null */
	List<ITask> getNewTasks();

	Object getData(String key);

	void setData(String key, Object value);

	void addTaskListener(ITaskListener listener);

	void removeAllTaskListeners();

	/** 取消任务 */
	void cancel(String cause);

	/** 复位为等待执行 */
	void reset();
}
