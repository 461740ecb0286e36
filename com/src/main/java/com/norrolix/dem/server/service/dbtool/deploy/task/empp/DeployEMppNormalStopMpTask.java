/*
 * Shuts down a running instance normally: it connects to the instance's host and port with the
 * given login, asks the database to close through that connection, then closes the connection.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.empp;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployPreparedDataForBackupTask;

import java.sql.Connection;

public class DeployEMppNormalStopMpTask extends DeployPreparedDataForBackupTask {

	public DeployEMppNormalStopMpTask(DeployEp dmEp, String loginUserName, String loginPassword, String loginSslUrl) {
		super(dmEp, loginUserName, loginPassword, loginSslUrl, null);
	}

	@Override
	public String getTaskName() {
		return new StringBuilder("正常退出").append(dmEp.getInstName()).toString();
	}

	@Override
	protected boolean doService() throws Throwable {
		Connection connection = null;
		try {
			connection = connectEp(dmEp.getConnectHost(), String.valueOf(dmEp.getInstPort()), loginUserName, loginPassword, false, true, loginSslUrl, false);
			// A null connection becomes an error naming the instance, so closeDb is never reached
			// without a connection.
			if(connection == null) {
				throw new Exception(new StringBuilder(String.valueOf(dmEp.getInstName())).append("数据库无法连接!").toString());
			}
			//数据库正常退出
			closeDb(dmEp.getDeployMainframe(), connection, false);
		} finally{
			// This also runs when connectEp or closeDb throws, and in that case the connection may
			// still be null.
			MiscUtil.close(connection);
		}
		
		return true;
	}

	
	
	
}
