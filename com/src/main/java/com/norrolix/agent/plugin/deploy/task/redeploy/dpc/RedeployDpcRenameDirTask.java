package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

/**
 * Moves the data directory aside by renaming it with a fixed suffix; a failed rename fails the task.
 * Rollback, when the backup exists, deletes whatever now sits at the original path and renames the
 * backup back.
 */
public class RedeployDpcRenameDirTask extends BaseRedeployTask {
    private String agentHost;
    private int agentPort;
    private String dataPath;
    private String newDataPath;

    public RedeployDpcRenameDirTask(DeployEp ep) {
        super(ep);
        this.agentHost = ep.getDeployMainframe().getOuterIp();
        this.agentPort = ep.getDeployMainframe().getRmiPort();
        // Without a shadow ini path both paths stay null, and the task name and remote calls then
        // use null.
        if (StringUtil.isNotEmpty(ep.getShadowIniPath())) {
            // The data directory is the parent of the shadow ini file, resolved with the host's
            // path style.
            this.dataPath = StringUtil.getAncestorPath(ep.getShadowIniPath(), 1, ep.getDeployMainframe().isWin());
            this.newDataPath = new StringBuilder(String.valueOf(this.dataPath)).append("_BACKUP_BY_DEM").toString();
        }

    }

    public String getTaskName() {
        return new StringBuilder("重命名").append(this.dataPath).append("为").append(this.newDataPath).toString();
    }

    protected boolean doService() throws Throwable {
        // A stale backup from an earlier run is deleted first so the rename has a free target.
        step(getTaskName(), () -> {
            DMAgentClient.deleteRemoteFile(this.agentHost, this.agentPort, this.newDataPath);
            if (!DMAgentClient.renameFileName(this.agentHost, this.agentPort, this.dataPath, this.newDataPath)) {
                throw new Exception("重命名数据目录失败!");
            }
        });
        return true;
    }

    protected boolean rollbackService() throws Throwable {
        MiscUtil.execute(() -> {
            // Without the backup the rename never happened, so the data directory is left alone.
            if (DMAgentClient.isDirExists(this.agentHost, this.agentPort, this.newDataPath)) {
                DMAgentClient.deleteRemoteFile(this.agentHost, this.agentPort, this.dataPath);
                DMAgentClient.renameFileName(this.agentHost, this.agentPort, this.newDataPath, this.dataPath);
            }
        });
        return true;
    }
}
