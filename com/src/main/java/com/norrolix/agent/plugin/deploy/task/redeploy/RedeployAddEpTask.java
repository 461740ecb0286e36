/*
 * Adds an instance to a redeploy as a placeholder step that is named after the endpoint but marked
 * not to run; both service and rollback do nothing and report success.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;

public class RedeployAddEpTask extends BaseRedeployTask {

    public RedeployAddEpTask(DeployEp ep) {
        super(ep);
        setTaskName(new StringBuilder().append("增加实例").append(ep.getDisplayName(false, true, true, true)).toString());
        setNeedRun(false);
    }

    @Override
    protected boolean doService() throws Throwable {
        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        return true;
    }

}
