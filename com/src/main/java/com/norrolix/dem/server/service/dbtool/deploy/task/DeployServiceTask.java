/*
 * Registers an OS service on a remote host through the agent, optionally depending on another
 * service, and removes it again on rollback.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

/**
 * {@link DeployServiceTask} 注册服务任务
 */
public class DeployServiceTask extends BaseDeployTask {
	private String serviceName;
	private String binPath;
	private String exeType;
	private DeployMainframe mainframe;
	private ProcessParams params;
	private String depServiceName;

	public DeployServiceTask(DeployMainframe mainframe, String serviceName, String binPath, String exeType, ProcessParams params) {
		// An empty depServiceName means the service has no dependency.
		this(mainframe, serviceName, binPath, exeType, params, "");		
	}

	public DeployServiceTask(DeployMainframe mainframe, String serviceName, String binPath, String exeType, ProcessParams params, String depServiceName) {
		this.mainframe = mainframe;
		this.serviceName = serviceName;
		this.binPath = binPath;
		this.params = params;
		this.exeType = exeType;
		this.depServiceName = depServiceName;		
	}

	@Override
	public String getTaskName() {
		String serverTypeName = DmOsServiceTypeUtil.getDmOsServiceDesc(exeType, true);
		return new StringBuilder("注册").append(serverTypeName).append("(").append(serviceName).append(")").toString();
	}

	@Override
	protected boolean doService() throws Throwable {
		try {
			DMAgentServiceClient.regRemoteService(mainframe.getHost(), serviceName, binPath, exeType, params, depServiceName);
			// On hosts whose getOs() is not 1, ownership of binPath + "/" + serviceName is handed
			// over with chownToDMDBA. Any failure here, as in registration, is wrapped with the
			// host and task name.
			if (mainframe.getOs() != 1) {
				DMAgentServiceClient.chownToDMDBA(mainframe.getHost(), binPath + "/" + serviceName);
			}
			return true;
		} catch (Exception e) {
			throw new Exception(mainframe.getHost() + getTaskName() + "失败!", e);
		}
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		try {
			DMAgentServiceClient.deleteRemoteDMService(mainframe.getHost(), serviceName, binPath);
			return true;
		} catch (Exception e) {
			throw new Exception("删除远程主机(" + mainframe.getHost() + ")服务(" + serviceName + ")失败!", e);
		}
	}
	
}
