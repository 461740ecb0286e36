/*
 * Runs estimate tasks through the base executor and adds per-object-type counting. Before each
 * BaseEstimateTask runs, it increments the plugin summary for that task's item type. The other
 * overrides only delegate to the base behaviour.
 */
package com.norrolix.dts.core.transformer.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTask;

/**
 * 评估执行器
 */
public class EstimaterExecutor extends BaseExecutor {

    @Override
    protected void afterTasksFinished(boolean succeed) {
        super.afterTasksFinished(succeed);
    }

    @Override
    protected void prepareTask(ITask task) {
        super.prepareTask(task);
        // Only estimate tasks are counted, and this happens after the base preparation. Other task
        // kinds pass through untouched.
        if (task instanceof BaseEstimateTask) {
            this.updateTaskSummary(((BaseEstimateTask) task).getItem().getItemType(), 0);
        }
    }

    /**
     * The count is incremented by 1 under the given object type and state on the inherited
     * pluginer. Here state is always 0.
     */
    private void updateTaskSummary(int objectType, int state) {
        pluginer.updateSummaryCount(objectType, state, 1L);
    }

    @Override
    protected void taskStarted(TaskEvent event) {
        super.taskStarted(event);
    }

    @Override
    protected void writeTask(ITask task, boolean success) {
        super.writeTask(task, success);
    }
}
