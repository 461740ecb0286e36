/*
 * Runs the inherited remote database initialization for a DDFS instance, then writes the instance
 * name and port into the instance's ini file on its host, and also stores those values on the
 * endpoint.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRemoteInitDbTask;

import java.util.HashMap;
import java.util.Map;

/**
 * DDFS实例初始化
 */
public class DeployDCSInitDbTask extends DeployRemoteInitDbTask {

	public DeployDCSInitDbTask(DeployEp dmEp, DeployDBInitParam dbInitParams) {
        super(dmEp, dbInitParams);
	}

	@Override
	public String getTaskName() {
		return new StringBuilder(String.valueOf(this.dmEp.getEpTypeStr())).append("-").append(this.dmEp.getInstName()).append("数据库初始化").toString();
	}

	/**
	 * 初始化
	 */
	@Override
	protected boolean doService() throws Throwable {
		// If the parent initialization fails, the method returns false and the ini file is not
		// changed.
		if (!super.doService()) {
			return false;
		}
		//初始化完成，写入实例名和端口号
        Map<String, String> iniValueMap = new HashMap<String, String>();
        iniValueMap.put("INSTANCE_NAME", dmEp.getInstName());
        // The ini values are strings, so a port of 5236 is stored as "5236".
        iniValueMap.put("PORT_NUM", new StringBuilder(String.valueOf(dmEp.getInstPort())).toString());
		// The map is kept on the endpoint as well as being written to the remote ini file.
		dmEp.setIniValueMap(iniValueMap);
		try {
			DMAgentServiceClient.replaceIniValue(dmEp.getDeployMainframe().getHost(), this.dmEp.getDmIniPath(), iniValueMap, true);
		} catch (Exception e) {
			throw new Exception(new StringBuilder("修改实例名,端口失败!").toString(), e);
		}
		return true;
	}

}
