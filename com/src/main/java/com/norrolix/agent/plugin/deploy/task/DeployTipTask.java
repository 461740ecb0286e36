/*
 * Builds placeholder tasks that only label a phase of a deployment, using either an instance's
 * display name or free text, and are marked as not needing to run; both service methods just
 * return true.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;

/**
 * 用于区分部署步骤
 */
public class DeployTipTask extends BaseDeployTask {
    public DeployTipTask(DeployEp deployEp) {
        super(deployEp);
        setTaskName("配置实例"+deployEp.getDisplayName(false, true, true, true));
        setNeedRun(false);
    }

    public DeployTipTask(String taskName) {
        super((DeployMainframe) null);
        setTaskName(taskName);
        setNeedRun(false);
    }

    @Override
    protected boolean doService(){
        return true;
    }

    @Override
    protected boolean rollbackService(){
        return true;
    }
}
