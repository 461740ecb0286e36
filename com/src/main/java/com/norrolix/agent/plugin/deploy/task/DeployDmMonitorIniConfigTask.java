/*
 * Writes a monitor's ini file to its host and deletes it on rollback. The ini name and its key
 * values come from the monitor's ini model once, at construction. doService turns them into file
 * text and creates the file at the monitor's ini path.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

public class DeployDmMonitorIniConfigTask extends DeploySubIniConifgTask {
	protected DeployDmMonitor deployDmMonitor;

	public DeployDmMonitorIniConfigTask(DeployDmMonitor deployDmMonitor) {
		super(deployDmMonitor, deployDmMonitor.getIni().getIniName(), deployDmMonitor.getIni().getKeyValues(deployDmMonitor, null, false), false);
		this.deployDmMonitor=deployDmMonitor;
	}
	@Override
	public String getTaskName() {
		return "配置"+iniName;
	}
	
	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe=deployDmMonitor.getDeployMainframe(); 
		try {
			DMAgentClient.createFileAndChown(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), deployDmMonitor.getIniPath(), getIniFileContent(iniKeyValues), null);
		} catch (Exception e) {
			throw new Exception("创建"+iniName+"文件失败!",e);
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe deployMainframe=deployDmMonitor.getDeployMainframe(); 
		try {
			// Rollback deletes the same path doService wrote; any error is rethrown wrapped.
			DMAgentClient.deleteRemoteFile(deployMainframe.getOuterIp(), deployMainframe.getRmiPort(), deployDmMonitor.getIniPath());
		} catch (Exception e) {
			throw new Exception("刪除 监视器配置目录失败!",e);
		}
		return true;
	}
	
}
