package com.norrolix.common.task;

import com.norrolix.common.cutil.CIDGenerator;

import java.io.Serializable;

/**
 * 可显示的任务(任务状态在客户端显示用)
 */
public class BaseShowableTask implements Serializable {

	private static final long serialVersionUID = -4015316307924571021L;

	/** 任务编号 */
	private String id;
	/** 任务所属对象的编号 */
	private String taskObjId;
	/** 执行编号 */
	private String executeId;
	/** 任务名称 */
	private String taskName;
	/** 任务状态 */
	private TaskStatus taskStatus = TaskStatus.WAITING;
	/** 耗时(毫秒) */
	private long time;
	/** 耗时文本 */
	private String timeStr;
	/** 状态消息 */
	private String statusMsg;
	/** 执行消息 */
	private String executorMsg;
	/** 异常 */
	private Throwable exception;
	/** 任务层级(显示时按层级缩进) */
	private int taskLevel = 1;
	/** 是否需要执行; 不需要执行的任务不显示状态 */
	private boolean needRun = true;

	/**
	 * 生成新的任务编号
	 */
	public BaseShowableTask() {
		this.id = CIDGenerator.generate();
	}

	/**
	 * 状态文本
	 * 
	 * @param hasWarning 完成的任务是否有警告
	 */
	public String getTaskStatusStr(boolean hasWarning) {
		if (taskStatus == null) {
			return "";
		}
		switch (taskStatus) {
		case WAITING:
			return "等待执行...";
		case RUNNING:
			return "正在执行...";
		case FINISHED:
			return hasWarning ? "警告" : "成功";
		case ERROR:
			return "失败";
		case CANCELED:
			return "取消";
		default:
			return "";
		}
	}

	/**
	 * 用另一任务的执行状态(状态、耗时、消息、异常)更新本任务
	 */
	public void refreshTask(BaseShowableTask task) {
		this.taskStatus = task.taskStatus;
		this.time = task.time;
		this.timeStr = task.timeStr;
		this.statusMsg = task.statusMsg;
		this.executorMsg = task.executorMsg;
		this.exception = task.exception;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskObjId() {
		return taskObjId;
	}

	public void setTaskObjId(String taskObjId) {
		this.taskObjId = taskObjId;
	}

	public String getExecuteId() {
		return executeId;
	}

	public void setExecuteId(String executeId) {
		this.executeId = executeId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(TaskStatus taskStatus) {
		this.taskStatus = taskStatus;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public String getExecutorMsg() {
		return executorMsg;
	}

	public void setExecutorMsg(String executorMsg) {
		this.executorMsg = executorMsg;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}
	public int getTaskLevel() {
		return taskLevel;
	}

	public void setTaskLevel(int taskLevel) {
		this.taskLevel = taskLevel;
	}

	public boolean isNeedRun() {
		return needRun;
	}

	public void setNeedRun(boolean needRun) {
		this.needRun = needRun;
	}
}
