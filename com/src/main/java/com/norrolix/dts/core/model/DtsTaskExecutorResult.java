/*
 * Extends the generic task executor result with a prepared flag. A static factory copies a generic
 * result's ids, counts, times and status into a new instance, and refreshResult pulls the flag
 * across along with the base fields.
 */
package com.norrolix.dts.core.model;

import com.norrolix.common.task.TaskExecutorResult;

/**
 * Dts的任务执行器结果.</p>
 */
public class DtsTaskExecutorResult extends TaskExecutorResult {
    private static final long serialVersionUID = -627593217638897621L;

    private boolean prepared = false;

    public boolean isPrepared() {
        return this.prepared;
    }

    public void setPrePared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * 根据任务执行器结果获取新的dts任务执行结果.
     */
    public static DtsTaskExecutorResult buildDtsTaskExecutorResult(TaskExecutorResult result, boolean prepared) {
        // Copies only the base fields listed below; any base field not named here keeps its
        // default in the new result.
        DtsTaskExecutorResult newResult = new DtsTaskExecutorResult();
        newResult.setId(result.getId());
        newResult.setExecuteId(result.getExecuteId());
        newResult.setTaskCount(result.getTaskCount());
        newResult.setFailedCount(result.getFailedCount());
        newResult.setCanceledCount(result.getCanceledCount());
        newResult.setFinishedCount(result.getFinishedCount());
        newResult.setStartTime(result.getStartTime());
        newResult.setEndTime(result.getEndTime());
        newResult.setTotalTime(result.getTotalTime());
        newResult.setNewTasks(result.getNewTasks());
        newResult.setStart(result.isStart());
        newResult.setSuccessful(result.isSuccessful());
        newResult.setFinished(result.isFinished());
        newResult.setReportFileName(result.getReportFileName());
        newResult.setGmtCreate(result.getGmtCreate());
        newResult.setGmtModify(result.getGmtModify());

        // prepared comes from the argument rather than from result, whose declared type is the
        // generic base.
        newResult.setPrePared(prepared);
        return newResult;
    }

    @Override
    public void refreshResult(TaskExecutorResult result) {
        super.refreshResult(result);

        // Precondition: result must be a DtsTaskExecutorResult, otherwise this cast throws
        // ClassCastException after the base refresh has already run.
        this.prepared = ((DtsTaskExecutorResult)result).isPrepared();
    }
}
