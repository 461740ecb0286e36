/*
 * Starts the DMDSS instance described by a DeployDSS on its mainframe's host, either as a named OS
 * service or as a script-launched process, and stops it on rollback. The constructor picks the
 * mode from whether serviceName is empty. Start and rollback both branch on that flag, so rollback
 * targets the same service or the same process and script postfix that was started.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

/**  DMDSS部署 - 启动DMDSS */
public class DeployStartDSSTask extends BaseDeployTask {
	private String serviceName;
	private boolean isDeployAsService;
	private DeployDSS deployEp;

	public DeployStartDSSTask(DeployDSS deployEp, String serviceName) {
		this.deployEp = deployEp;
		// Null or empty serviceName means the process path is used for start and rollback alike.
		this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
	}

	@Override
	public String getTaskName() {
		return new StringBuilder("启动DMDSS-").append(deployEp.getInstName()).toString();
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		boolean flag = false;
		log.info(new StringBuilder(String.valueOf(deployEp.getFullName())).append(":启动DMDSS").toString());
		try {
			if (isDeployAsService) {
				// The boolean result goes to flag; false without an exception still ends in the
				// failure thrown below.
				flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(), serviceName, false);
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				// The instance name is the script postfix; rollback sets the same postfix so it
				// stops the same process script.
				dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				flag = startRemoteProcessWithCheck(mainframe.getHost(), deployEp.getProcessParams(false),
						dmProcessScriptProps);
			}
		} catch (Exception e) {
			throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("启动DMDSS失败!").toString(), e);
		}
		if (!flag) {
			// Reached when the start call returned false rather than throwing; the message carries
			// the instance's full name.
			throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("启动DMDSS失败!").toString());
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		try {
			if (isDeployAsService) {
				if (DMAgentServiceClient.isServiceRunning(mainframe.getHost(), serviceName)) {
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), serviceName);
				}
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				ProcessParams processParams = deployEp.getProcessParams(false);
				// Stop runs only when a process matching the same parameters exists, so a failed
				// start rolls back without a stop call.
				if (DMAgentServiceClient.isProcessExist(mainframe.getHost(), processParams)) {
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
			return true;
		} catch (Exception e) {
			throw new Exception(new StringBuilder("关闭DMDSS").append(deployEp.getFullName()).append("失败,请重试或手动关闭!").toString(),
					e);
		}
	}
}
