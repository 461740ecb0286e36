/*
 * Adjusts the inherited data preparation for backup use: no data file zip, a normal shutdown
 * statement, and a task name saying the instance is started normally once.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;

public class DeployPreparedDataForBackupTask extends DeployPreparedDataTask {

	public DeployPreparedDataForBackupTask(DeployEp dmEp,
			String loginUserName, String loginPassword, String loginSslUrl,
			String localDataFileZipPath) {
		super(dmEp, loginUserName, loginPassword, loginSslUrl,
				localDataFileZipPath);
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
		return "正常启动一次实例" + dmEp.getInstName();
	}
}
