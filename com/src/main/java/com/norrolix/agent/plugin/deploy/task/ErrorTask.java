/*
 * Carries a failure from an earlier deployment stage into the task list: doService rethrows the
 * stored Throwable as is, and rollbackService has nothing to undo.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;

/**
 * 执行时抛出部署中发生的错误
 */
public class ErrorTask extends BaseDeployTask {
    private Throwable e;
    public ErrorTask(Throwable e) {
        super((DeployMainframe) null);
        this.e = e;
    }

    @Override
    public String getTaskName() {
        return "部署发生错误";
    }

    @Override
    protected boolean doService() throws Throwable{
        throw e;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        return true;
    }
}
