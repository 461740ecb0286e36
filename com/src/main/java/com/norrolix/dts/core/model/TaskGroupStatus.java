/*
 * Tracks the progress of a group of tasks of one type, on top of the per-type counts kept by
 * BaseSummary. The total is read as getCount(-1), and the success, fail and cancel figures are the
 * counts under the matching TaskStatus ordinals. executed grows whenever updateCount reports one
 * of those three final statuses. updateStartTime opens a timing window only when the group is not
 * already running, and updateCount closes it as soon as executed equals the total, adding the
 * elapsed milliseconds to totalTime and setting startTime back to -1, so totalTime sums over
 * repeated runs.
 */
package com.norrolix.dts.core.model;

import com.norrolix.common.task.TaskStatus;

import java.math.BigDecimal;

/**
 * 任务组状态。
 */
public class TaskGroupStatus extends BaseSummary{
    
	private static final long serialVersionUID = -8669707529203495846L;

	/** 任务类型。 */
	private int taskType;
	
	/** 已执行的数目。*/
	private long executed = 0;
	
	/** 任务组开始时间。 */
	private long startTime = -1;
	
	/** 任务组总时间。 */
	private long totalTime = 0;
	
	/** 是否正在运行?*/
	private boolean running;
	
	/**
	 * 创建一个新任务组状态。
	 */
	public TaskGroupStatus() {
		
	}
	
	/**
	 * 创建一个新任务组状态。
	 */
	public TaskGroupStatus(int taskType) {
		this.taskType = taskType;
	}
	
	/**
	 * 获得任务类型。
	 * @return 任务类型。
	 */
	public int getTaskType() {
		return taskType;
	}

	/**
	 * 返回任务总数。
	 */
	@Override
	public long getTotal() {
		return getCount(-1);
	}

	/**
	 * 返回已执行数目。
	 */
	public long getExecuted() {
		return executed;
	}

	/**
	 * 返回未执行数目。
	 */
	public long getPending() {
		// Derived, not stored: for example, a total of 10 with 4 executed gives 6.
		return getTotal() - executed;
	}

	/**
	 * 返回成功数目。
	 */
	public long getSuccess() {
		return getCount(TaskStatus.FINISHED.ordinal());
	}

	/**
	 * 返回失败数目。
	 */
	public long getFail() {
		return getCount(TaskStatus.ERROR.ordinal());
	}
	
	/**
	 * 返回取消数目。
	 */
	public long getCancel() {
		return getCount(TaskStatus.CANCELED.ordinal());
	}
	
	/**
	 * 设置任务类型。
	 * @param taskType 任务类型。
	 */
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	
	/**
	 * 增加已经执行数量。
	 * @param increment 要增加的数量。
	 */
	public void addExecuted(long increment) {
		executed += increment;
	}

	/**
	 * 
	 * @return 任务组开始时间。
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * 设置任务组开始时间。
	 * @param startTime 任务组开始时间。
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 返回任务组总时间。
	 * @return 任务组总时间。
	 */
	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * 设置任务组总时间。
	 * @param totalTime 总时间。
	 */
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * 累加任务组时间。
	 * @param increment
	 */
	public void addTotalTime(long increment) {
		totalTime += increment;
	}

	/**
	 * 
	 * @return 任务组正在运行?
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 设置任务组是否正在运行。
	 * @param running 如果正在运行为true，否则为false。
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * 获得百分比。
	 * 
	 * @return 百分比。
	 */
	public double getProcess() {
		// An empty group reports 0 instead of dividing by zero.
		if (getTotal() == 0) {
			return 0;
		}
		// A percentage rounded half-up to two decimals: 1 of 3 executed gives 33.333… and then
		// 33.33.
		return new BigDecimal(((float) executed) * 100.0 / getTotal()).
				setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/* (non-Javadoc)
	 * @see com.norrolix.dts.core.model.BaseSummary#getKey()
	 */
	@Override
	public int getKey() {
		return taskType;
	}
	
	/* (non-Javadoc)
	 * @see com.norrolix.dts.core.model.BaseSummary#updateCount(int, long)
	 */
	@Override
	public void updateCount(int type, long increment) {
		// The base counts are updated first, before executed and the completion check below read
		// them.
		super.updateCount(type, increment);
		if (type == TaskStatus.FINISHED.ordinal() || type==TaskStatus.CANCELED.ordinal() || type==TaskStatus.ERROR.ordinal()) {
			addExecuted(increment);
		}
		// Checked on every update, not only on final statuses. When the counts match but no window
		// is open (startTime below 0), only running is cleared.
		if(executed==getTotal()){
			setRunning(false);
			if (startTime < 0) return;
			addTotalTime(System.currentTimeMillis()-startTime);	
			setStartTime(-1);
		}
	}
	
	/**
	 * 更新开始时间。
	 * @param startTime
	 */
	@Override
	public void updateStartTime(long startTime) {
		// Calls made while the group is running are ignored, so the first start time of a run is
		// kept until updateCount closes the window.
		if (isRunning()) return;
		this.startTime = startTime;		
		setRunning(true);
		
	}
}
