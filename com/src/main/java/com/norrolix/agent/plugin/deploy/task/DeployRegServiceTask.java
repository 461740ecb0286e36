/*
 * Registers an operating-system service for an executable on a remote host through the agent, and
 * deletes it again on rollback. Registration fails up front if a service with that name is already
 * running. When the host's getOs() is not 1, the file binPath/serviceName is then passed to
 * chownFileToDMDBA.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.os.model.ProcessParams;

/**
 * 注册DM服务
 *
 *
 */
public class DeployRegServiceTask extends BaseDeployTask {
	private String serviceName;
	private String binPath;
	private String exeType;
	private ProcessParams params;
	private String depServiceName;
	
	public DeployRegServiceTask(DeployMainframe mainframe, String serviceName, String binPath, String exeType, ProcessParams params) {
		this(mainframe, serviceName, binPath, exeType, params, "");
	}

	/**
	 * Fields are only stored here; nothing is contacted until doService.
	 */
	public DeployRegServiceTask(DeployMainframe mainframe, String serviceName, String binPath, String exeType, ProcessParams params, String depServiceName) {
		super(mainframe);
		this.serviceName = serviceName;
		this.binPath = binPath;
		this.params = params;
		this.exeType = exeType;
		this.depServiceName = depServiceName;
	}
	
	@Override
	public String getTaskName() {
		String serverTypeName = DmOsServiceTypeUtil.getDmOsServiceDesc(exeType, true);
		return "注册" + serverTypeName + "(" + serviceName + ")";
	}

	@Override
	protected boolean doService() throws Throwable {
		step(getTaskName(), () -> {
			// A running service with this name is left untouched: registration is not attempted
			// and the task fails.
			if (DMAgentClient.isServiceRunning(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName)) {
				throw new RuntimeException("服务(" + serviceName + ")已存在并且处于运行中状态");
			}
			DMAgentClient.regRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName, binPath, exeType, params, depServiceName);
			if (mainframe.getOs() != 1) {
				DMAgentClient.chownFileToDMDBA(mainframe.getOuterIp(), mainframe.getRmiPort(), binPath + "/" + serviceName);
			}
		});
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// Rollback deletes by name and bin path whether or not this task's registration succeeded.
		step("删除服务(" + serviceName + ")", () -> {
			DMAgentClient.deleteRemoteDMService(mainframe.getOuterIp(), mainframe.getRmiPort(), serviceName, binPath);
		});
		return true;
	}

}
