/*
 * Read-only page that shows the last recorded execution result instead of running tasks. It reuses
 * the execute page's status and content display but fills them from the metadata's last executor
 * result. Its button and task hooks are replaced with no-ops.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.task.TaskExecutorResult;

public class BaseTransformResultPage extends BaseTransformExecuteSimplePage {
    public BaseTransformResultPage() {
        setName("Result");
        setDescription(""); //$NON-NLS-1$
        setTitle("上一次执行结果");
    }

    @Override
    public void afterCurrentPageShow() {
        super.afterCurrentPageShow();
        setDescription(""); //$NON-NLS-1$
        setTitle("上一次执行结果");
        // Button index 2 is relabelled and enabled so the user can run the migration again, while
        // stop and retry are hidden.
        this.getContainer().getButton(2).setTitle("再次执行迁移");
        this.getContainer().getButton(2).enable();
        stopButton.hide();
        retryButton.hide();

        TaskExecutorResult lastResult = this.getMetaData().getLastExecutorResult();
        try {
            // An execute id that is missing or not numeric falls back to -1.
            this.executeId = Long.parseLong(lastResult.getExecuteId());
        } catch (Exception e) {
            this.executeId = -1L;
        }
        this.updateStatusLabel(lastResult.getTaskCount(), lastResult.getFinishedCount(), lastResult.getFailedCount(), lastResult.getCanceledCount(), lastResult.getStartTime(),
                lastResult.getEndTime(), CDateUtil.getTimeStr(lastResult.getTotalTime()), true);
        this.refreshContentLayout(true);
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        // not do it
    }

    @Override
    protected void executeTasks() {
        // not do it
    }
}
