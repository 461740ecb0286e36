/*
 * Starts the instance once and shuts it down with a normal shutdown instead of an abort. It skips
 * zipping and downloading the data files.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;

public class DeployPreparedDataForBackupTask extends DeployPreparedDataTask {

	public DeployPreparedDataForBackupTask(DeployEp dmEp, String loginSslUrl, String localDataFileZipPath) {
		super(dmEp, loginSslUrl, localDataFileZipPath);
	}
	
	@Override
	protected boolean needZipDataFile() {
		return false;
	}
	
	@Override
	protected String getShutdownSql() {
		return "shutdown normal;";
	}
	
	@Override
	public String getTaskName() {
		return "正常启动一次实例";
	}
}
