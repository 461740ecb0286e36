/*
 * Writes the dmwatcher.ini shared by a list of instances, with every setting, the display name and
 * the directory name taken from the first instance in the list; an empty list fails in the
 * constructor. Writing is left to the parent class, while getIniFilePath supplies the watcher's
 * ini path in place of the inherited one. Rollback removes the watcher's directory and then the
 * whole watcher deploy path on the host.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

import java.util.List;

public class DeployDmWatcherIniConfigTask extends DeploySubIniConifgTask {
	private String showName = "";
	private String dirName = "";

	public DeployDmWatcherIniConfigTask(List<DeployEp> deployEps, DeployMetaData metaData, boolean isDeployService) {
		super(deployEps.get(0), "dmwatcher.ini", deployEps.get(0).getDmWatcherIni().getKeyValues(deployEps.get(0), metaData, false), false);
		showName = deployEps.get(0).getDmWatcherShowName();
		dirName = deployEps.get(0).getDmWatcherDirName();
	}

	@Override
	public String getTaskName() {
		return showName+"配置"+iniName;
	}

	@Override
	protected String getIniFilePath() {
		return deployEp.getDmWatcherIniPath();
	}

	@Override
	protected boolean doService() throws Throwable {
		if(!super.doService())
			return false;
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// The named subdirectory is deleted first, then its parent deploy path; a failure on the
		// first stops before the second is tried.
		String dmwatcherIniPath=deployEp.getDeployMainframe().getDmWatcherDeployPath()+deployEp.getDeployMainframe().getFileSeparator()+dirName;
		try {
			DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(),deployEp.getDeployMainframe().getRmiPort(), dmwatcherIniPath);
		} catch (Exception e) {
			throw new Exception("刪除dmwatcher.ini目录失败!",e);
		}
		try {
			DMAgentClient.deleteRemoteFile(deployEp.getDeployMainframe().getOuterIp(),deployEp.getDeployMainframe().getRmiPort(), deployEp.getDeployMainframe().getDmWatcherDeployPath());
		} catch (Exception e) {
			throw new Exception("刪除dmwatcher目录失败!",e);
		}
		return true;
	}

}
