/*
 * Runs compare tasks on top of the base executor. Tasks of type BaseCompareObjExistTask are kept
 * out of the executor's async task tracking. When a BaseCompareTask is prepared, the plugin's
 * summary counters for its item's type are updated.
 */
package com.norrolix.dts.core.transformer.compare;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareObjExistTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTask;

public class ComparatorExecutor extends BaseExecutor {

    @Override
    protected void afterTasksFinished(boolean success) {
        super.afterTasksFinished(success);
    }

    /**
     * Object-existence compare tasks are never registered as async tasks, and releaseAsynTask
     * skips the same type, so registrations and releases stay paired.
     */
    protected void addAsynTask(ITask task) {
        if (task instanceof BaseCompareObjExistTask)
            return;
        super.addAsynTask(task);
    }

    public void releaseAsynTask(ITask task) {
        if (task instanceof BaseCompareObjExistTask)
            return;
        super.releaseAsynTask(task);
    }

    @Override
    protected void writeTask(ITask task, boolean success) {
        super.writeTask(task, success);
    }

    @Override
    protected void prepareTask(ITask task) {
        super.prepareTask(task);
        // The summary is updated once per compare task, after base preparation and before the task
        // runs.
        if (task instanceof BaseCompareTask) {
            BaseCompareTask compareTask = (BaseCompareTask)task;
            updateSummary(compareTask.getItem());
        }
    }

    private void updateSummary(BaseItem item) {
        // Every prepared item adds 1 to bucket -1 of its type, so that bucket counts all prepared
        // items of the type, whether or not they have a source or dest object.
        pluginer.updateSummaryCount(item.getItemType(), -1, 1L);
        // count items whose object exists on the source side (100) and on the dest side (101)
        if (item.getSourceObject() != null)
            pluginer.updateSummaryCount(item.getItemType(), 100, 1L);
        if (item.getDestObject() != null)
            pluginer.updateSummaryCount(item.getItemType(), 101, 1L);
    }
}
