/*
 * Starts or stops one DPC instance's database according to isStart, and rollback does the opposite
 * action. Stopping, and rollback in either direction, do not fail the task: a Throwable is caught
 * and its core message is stored as a WARNING data entry before true is returned. When an instance
 * marked for automatic restart in DEM is stopped, a request with code 805 goes to demUrl before
 * closeDb. Rollback of a stop sends code 804 after starting the database again.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;

public class RedeployDpcStartEpTask extends BaseRedeployTask {
    private boolean isStart;
    private String demUrl;

    public RedeployDpcStartEpTask(DeployDpcEp ep, boolean isStart, String demUrl) {
        super(ep);
        this.isStart = isStart;
        this.demUrl = demUrl;
    }

    public String getTaskName() {
        return this.isStart ? "启动数据库" : "停止数据库";
    }

    protected boolean doService() throws Throwable {
        if (this.isStart) {
            this.startDb();
        } else {
            try {
                this.suppressAutoRestart();
                this.closeDb(this.deployEp.getDeployMainframe(), null, true);
            } catch (Throwable e) {
                // The core cause's message goes into the WARNING entry, so the failure is reported
                // while the task still returns true.
                this.log.warn("Errors in RedeployDpcStartEpTask:", e);
                this.setData("WARNING", this.getCoreThrowable(e).getMessage());
            }
        }

        return true;
    }

    protected boolean rollbackService() throws Throwable {
        try {
            if (this.isStart) {
                this.closeDb(this.deployEp.getDeployMainframe(), null, true);
            } else {
                this.startDb();
                this.recoverAutoRestart();
            }

            return true;
        } catch (Throwable e) {
            this.setData("WARNING", this.getCoreThrowable(e).getMessage());
            return true;
        }
    }

    private void suppressAutoRestart() {
        // The isStart test repeats the caller's branch; only endpoints with isAutoRestartInDem set
        // cause a request.
        if (!this.isStart && this.deployEp.isAutoRestartInDem()) {
            this.taskUpdated("关闭DEM中对本实例的自动拉起守护");
            ReqMsg reqMsg = new ReqMsg(805, new Object[]{this.deployEp.getId(), this.deployEp.getOuterIp()});
            MiscUtil.execute(() -> {
                HttpUtil.request(this.demUrl, reqMsg, RespMsg.class);
            });
        }

    }

    private void recoverAutoRestart() {
        if (!this.isStart && this.deployEp.isAutoRestartInDem()) {
            this.taskUpdated("重新开启DEM中对本实例的自动拉起守护");
            // Code 804 carries the endpoint id and true; StartStopEpTask sends the same code with
            // its own flag.
            ReqMsg reqMsg = new ReqMsg(804, new Object[]{this.deployEp.getId(), true});
            MiscUtil.execute(() -> {
                HttpUtil.request(this.demUrl, reqMsg, RespMsg.class);
            });
        }

    }
}
