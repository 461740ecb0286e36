/*
 * Deletes an undeployed instance's executable path on its remote agent. Unless preserveDataFile is
 * set, it also deletes the working directory derived from the ini path. The task name states which
 * of these is done, and rollback does nothing.
 */
package com.norrolix.agent.plugin.deploy.task.undeploy;

import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.util.StringUtil;

/**
 * 清理数据库的执行码、数据文件
 *
 */
public class UndeployClearRemoteEpTask extends BaseDeployTask {
	
	private UndeployEp ep;
	
	private boolean preserveDataFile;
	
	public UndeployClearRemoteEpTask(UndeployEp ep, boolean preserveDataFile) {
		this.ep = ep;
		this.preserveDataFile = preserveDataFile;
	}

	@Override
	public String getTaskName() {
		String taskName = new StringBuilder("删除").append(ep.getInstName()).append("的执行码").toString();
		if(!this.preserveDataFile) {
			taskName += "和数据文件";
		}
		return taskName;
	}

	@Override
	protected boolean doService() throws Throwable {
		String mfIp = ep.getAgentOuterIP();
		int mfPort = ep.getAgentPort();
		DMAgentClient.deleteRemoteFile(mfIp, mfPort, ep.getBinPath());
		if(!this.preserveDataFile) {
			// 1 表示 Windows
			boolean isWin = DMAgentClient.getOS(mfIp, mfPort) == 1;
			// The OS flag lets getAncestorPath handle the remote path form; the directory two
			// levels above the ini file is deleted as the working path.
			String epWorkPath = StringUtil.getAncestorPath(ep.getIniPath(), 2, isWin);
			DMAgentClient.deleteRemoteFile(mfIp, mfPort, epWorkPath);
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}
}
