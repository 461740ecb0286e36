package com.norrolix.common.task;

import java.io.Serializable;

/**
 * 任务执行器的执行结果(可在客户端使用)
 */
public class TaskExecutorResult implements Serializable {

	private static final long serialVersionUID = 3169431720592750254L;

	/** 执行对象编号 */
	private String id;
	/** 执行编号 */
	private String executeId;
	/** 任务数量 */
	private int taskCount;
	/** 失败任务数量 */
	private int failedCount;
	/** 取消任务数量 */
	private int canceledCount;
	/** 完成任务数量 */
	private int finishedCount;
	/** 开始时间 */
	private String startTime;
	/** 结束时间 */
	private String endTime;
	/** 总计时间(毫秒) */
	private long totalTime;
	/** 新增的任务 */
	private BaseShowableTask[] newTasks;
	/** 是否为开始时的结果 */
	private boolean start;
	/** 是否执行成功 */
	private boolean successful;
	/** 是否执行完成 */
	private boolean finished;
	/** 报告文件名 */
	private String reportFileName;
	/** 创建时间 */
	private String gmtCreate;
	/** 修改时间 */
	private String gmtModify;

	public TaskExecutorResult() {
	}

	/**
	 * 用另一结果的内容更新本结果
	 */
	public void refreshResult(TaskExecutorResult result) {
		this.id = result.id;
		this.executeId = result.executeId;
		this.taskCount = result.taskCount;
		this.failedCount = result.failedCount;
		this.canceledCount = result.canceledCount;
		this.finishedCount = result.finishedCount;
		this.startTime = result.startTime;
		this.endTime = result.endTime;
		this.totalTime = result.totalTime;
		this.newTasks = result.newTasks;
		this.start = result.start;
		this.successful = result.successful;
		this.finished = result.finished;
		this.reportFileName = result.reportFileName;
		this.gmtCreate = result.gmtCreate;
		this.gmtModify = result.gmtModify;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getExecuteId() {
		return executeId;
	}

	public void setExecuteId(String executeId) {
		this.executeId = executeId;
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

	public BaseShowableTask[] getNewTasks() {
		return newTasks;
	}

	public void setNewTasks(BaseShowableTask[] newTasks) {
		this.newTasks = newTasks;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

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

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getGmtModify() {
		return gmtModify;
	}

	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}
}
