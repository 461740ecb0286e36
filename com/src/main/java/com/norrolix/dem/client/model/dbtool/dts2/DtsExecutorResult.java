/*
 * Carries the progress and outcome of one migration run back to the client: whether it started,
 * success and finished flags, task counts by state, start and end times with a total time, the
 * executor id, and any new tasks to add to the result view with the id they need. Every field is a
 * plain value set by whoever reports the run; no method derives one from another, so the reporter
 * must keep counts and flags consistent.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import java.io.Serializable;

public class DtsExecutorResult implements Serializable {
	/**
	 * DM DTS的执行事件向外报告消息的domain
	 */
	public static final String DTS_EXECUTOR_MESSAGE_DOMAIN = "dts_executor_message_domain";

	/**
	 * 是否已启动。后台执行任务有可能在一开始就失败
	 */
	private boolean start = false;

	/**
	 * 此次执行产生了的新的任务，需要添加到结果展示界面
	 */
	private DtsShowableTask[] newTasks;

	/**
	 * 新任务需要的ID
	 */
	private String transformId;

	/**
	 * Starts false, so a result that is never marked reports failure even when no task failed.
	 */
	protected boolean successful = false;

	/**
	 * The count fields are independent; nothing here checks that the failed, canceled and finished
	 * counts add up to taskCount.
	 */
	protected int taskCount;

	protected int failedCount;

	protected int canceledCount;

	protected int finishedCount;

	/**
	 * Start and end times are kept as preformatted text, while totalTime is a separate number
	 * filled in by the producer.
	 */
	protected String startTime;

	protected String endTime;

	protected long totalTime;

	protected boolean finished = false;

	protected String executorId;

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	/**
	 * Returns the array itself, so changes to its elements are seen through this result; it is
	 * null until set.
	 */
	public DtsShowableTask[] getNewTasks() {
		return newTasks;
	}

	public void setNewTasks(DtsShowableTask[] newTasks) {
		this.newTasks = newTasks;
	}

	public String getTransformId() {
		return transformId;
	}

	public void setTransformId(String transformId) {
		this.transformId = transformId;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}

	public int getCanceledCount() {
		return canceledCount;
	}

	public void setCanceledCount(int canceledCount) {
		this.canceledCount = canceledCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount) {
		this.finishedCount = finishedCount;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getExecutorId() {
		return executorId;
	}

	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

}
