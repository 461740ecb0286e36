/*
 * Starts one EMpp instance through the parent start task, passing on the service name; it only
 * raises the wait limit and gives the task its own name.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.empp;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;

public class DeployEMppStartEpTask extends DeployStartDmServerTask {

	public DeployEMppStartEpTask(DeployEp deployEp, String loginName, String loginPsw, String sslFilePath,
			String sslLoginUrl, String dmserverServiceName) {
		super(deployEp, loginName, loginPsw, sslFilePath, sslLoginUrl, false, false, dmserverServiceName);
		// Set after the super call, so it replaces the value the parent leaves; 3 * 60 * 1000 is
		// 180000 ms.
		MAX_WAIT_TIME = 3 * 60 * 1000; //最长等待3分钟
		
	}
	
	@Override
	public String getTaskName() {
		return new StringBuilder(String.valueOf(deployEp.getInstName())).append("启动实例").toString();
	}

}
