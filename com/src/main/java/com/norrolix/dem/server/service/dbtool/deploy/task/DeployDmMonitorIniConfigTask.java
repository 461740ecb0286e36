/*
 * Writes the monitor's ini file to its mainframe through the agent, and deletes that file on
 * rollback. The parent is given no instance, so the host and file path come only from the
 * DeployDmMonitor held here.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

public class DeployDmMonitorIniConfigTask extends DeploySubIniConifgTask {
	protected DeployDmMonitor deployDmMonitor;
	
	public DeployDmMonitorIniConfigTask(DeployDmMonitor deployDmMonitor){
		// The inherited iniName and iniKeyValues used below are filled from the monitor's ini name
		// and key values.
		super(null, deployDmMonitor.getDmMonitorIniName(), deployDmMonitor.getDmMonitorIniKeyValues(), false);
		this.deployDmMonitor = deployDmMonitor;
	}
	
	@Override
	public String getTaskName() {
		return "配置" + iniName;
	}
	
	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe = deployDmMonitor.getDeployMainframe();
		try {
			DMAgentServiceClient.createFile(deployMainframe.getHost(),
					deployDmMonitor.getDmMonitorIniPath(),
					getIniFileContent(iniKeyValues));
		} catch (Exception e) {
			throw new Exception("创建" + iniName + "文件失败!", e);
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe deployMainframe = deployDmMonitor.getDeployMainframe();
		try {
			// Only the ini file path is deleted here.
			DMAgentServiceClient.deleteRemoteFile(deployMainframe.getHost(),
					deployDmMonitor.getDmMonitorIniPath());
		} catch (Exception e) {
			throw new Exception("刪除 监视器配置目录失败!", e);
		}
		return true;
	}
}
