/*
 * Carries the state of one deploy execution: identifiers, task counts, timing, outcome flags and
 * the task array. It only stores values, and callers must keep them consistent with each other.
 */
package com.norrolix.agent.plugin.deploy.model;

import java.io.Serializable;

/**
 * 任务执行结果信息
 */
public class DeployExecutorResult implements Serializable{
	
	private static final long serialVersionUID = 6260137172838913033L;

	/** 任务执行的结果是否已经被获取 */
    private boolean start = false;

    /** 任务执行结果 */
    private DeployShowableTask[] newTasks;
	/** 部署编号 */
	private String deployId;
    /** 执行编号 */
    protected String executeId; 
    /** 任务数量 */
    protected int taskCount; 
    /** 失败任务数量 */
    protected int failedCount;
    /** 取消任务数量 */
    protected int canceledCount; 
    /** 完成任务数量 */
    protected int finishedCount; 
    /** 任务开始时间 */
    protected String startTime; 
    /** 任务结束时间 */
    protected String endTime;    
    /** 总计时间 */
    protected long totalTime;   
    /** 任务是否执行成功 */
    protected boolean successful = false; 
    /** 任务是否执行完成 */
    protected boolean finished = false;  
	/** 是否回滚 */
	protected boolean rollback;

	/**
	 * A plain flag that starts false. The class only stores what a caller sets.
	 */
	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	/**
	 * Returns the stored array reference itself, so changes the caller makes to its elements are
	 * visible here.
	 */
	public DeployShowableTask[] getNewTasks() {
		return newTasks;
	}

	public void setNewTasks(DeployShowableTask[] newTasks) {
		this.newTasks = newTasks;
	}

	public String getDeployId() {
		return deployId;
	}

	public void setDeployId(String deployId) {
		this.deployId = deployId;
	}

	public String getExecuteId() {
		return executeId;
	}

	public void setExecuteId(String executeId) {
		this.executeId = executeId;
	}

	/**
	 * The counts are independent fields, and nothing here keeps taskCount equal to failed plus
	 * canceled plus finished.
	 */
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

	/**
	 * The start and end times are stored as strings, and totalTime is set separately rather than
	 * computed from them.
	 */
	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * successful and finished both default to false until a caller sets them, and rollback
	 * defaults to false as a primitive.
	 */
	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isRollback() {
		return rollback;
	}

	public void setRollback(boolean rollback) {
		this.rollback = rollback;
	}
}
