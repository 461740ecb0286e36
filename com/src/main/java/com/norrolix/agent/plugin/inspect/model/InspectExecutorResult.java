/*
 * Holds the state and outcome of an inspection execution: whether it started, the newly added
 * tasks, the ids, task counts by outcome, start and end times with a total time, success and
 * finish flags and the report file name. Four constants name report kinds. The class only stores
 * values, and callers keep the counts and times consistent.
 */
package com.norrolix.agent.plugin.inspect.model;

import java.io.Serializable;

public class InspectExecutorResult implements Serializable {
    private static final long serialVersionUID = 696892567298986359L;

    /**
     * Constant strings that name report kinds, which nothing in this class reads.
     */
    public static final String BRIEF_REPORT = "brief";
    public static final String DETAIL_DB_REPORT = "detail_db";
    public static final String DETAIL_TASK_REPORT = "detail_task";
    public static final String DMINI_REPORT = "dmini";
    // 巡检是否已启动
    private boolean start = false;
    // 新增的巡检任务列表
    private InspectShowableTask[] newTasks;
    private String inspectId;
    /**
     * These fields are protected from here on, so subclasses can read and write them directly
     * without the setters.
     */
    protected String executeId;
    protected int taskCount;
    /**
     * Nothing ties failedCount, canceledCount and finishedCount to taskCount, so they can sum to
     * more or less than it.
     */
    protected int failedCount;
    protected int canceledCount;
    protected int finishedCount;
    /**
     * Times are plain strings with no format enforced, and totalTime is not derived from them.
     */
    protected String startTime;
    protected String endTime;
    protected long totalTime;
    /**
     * Both flags start false, so a result reads as unfinished and unsuccessful until they are set.
     */
    protected boolean successful = false;
    protected boolean finished = false;
    protected String reportFileName;

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    /**
     * Returns the array itself, so callers that write into it change this result.
     */
    public InspectShowableTask[] getNewTasks() {
        return newTasks;
    }

    public void setNewTasks(InspectShowableTask[] newTasks) {
        this.newTasks = newTasks;
    }

    public String getInspectId() {
        return inspectId;
    }

    public void setInspectId(String inspectId) {
        this.inspectId = inspectId;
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

}
