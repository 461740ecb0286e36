/*
 * Starts the DMDRS instance described by a DeployDRS on its mainframe's host, and stops it again
 * on rollback. It starts either a named OS service or a script-launched process. The constructor
 * fixes which mode is used: a non-empty service name selects the service path, and otherwise the
 * process parameters plus a script postfix of the instance name are used. doService and
 * rollbackService override BaseDeployTask and branch on the same flag, so rollback undoes
 * whichever start path was taken.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

/** DMDRS部署 - 启动DMDRS */
public class DeployStartDRSTask extends BaseDeployTask {
	private String serviceName;
	private boolean isDeployAsService;
	private DeployDRS deployEp;

	public DeployStartDRSTask(DeployDRS deployEp, String serviceName) {
		this.deployEp = deployEp;
		// The mode is decided once here: a null or empty serviceName selects the process path for
		// both start and rollback.
		this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
	}

	@Override
	public String getTaskName() {
		return new StringBuilder("启动DMDRS-").append(deployEp.getInstName()).toString();
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		boolean flag = false;
		log.info(new StringBuilder(String.valueOf(deployEp.getFullName())).append(":启动DMDRS").toString());
		try {
			if (isDeployAsService) {
				// The start result lands in flag; a false result without an exception is turned
				// into a failure below.
				flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(), serviceName, false);
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				// The script postfix is the instance name; rollback builds the same props so it
				// targets the same script.
				dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				flag = startRemoteProcessWithCheck(mainframe.getHost(), deployEp.getProcessParams(false),
						dmProcessScriptProps);
			}
		} catch (Exception e) {
			// Any exception from either start path is wrapped with the instance's full name as the
			// message.
			throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("启动DMDRS失败!").toString(), e);
		}
		if (!flag) {
			// A start call that returned false is also a failure, so doService only ever returns
			// true after a successful start.
			throw new Exception(new StringBuilder(String.valueOf(deployEp.getFullName())).append("启动DMDRS失败!").toString());
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		try {
			if (isDeployAsService) {
				// Stop is issued only when the service is running, so rolling back a start that
				// never took effect issues no stop.
				if (DMAgentServiceClient.isServiceRunning(mainframe.getHost(), serviceName)) {
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), serviceName);
				}
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				ProcessParams processParams = deployEp.getProcessParams(false);
				if (DMAgentServiceClient.isProcessExist(mainframe.getHost(), processParams)) {
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
			return true;
		} catch (Exception e) {
			throw new Exception(new StringBuilder("关闭DMDRS").append(deployEp.getFullName()).append("失败,请重试或手动关闭!").toString(),
					e);
		}
	}
	
	/**
	 * Returns the DeployDRS given to the constructor, the same object both start and rollback act
	 * on.
	 */
	public DeployDRS getDeployDrs() {
		return this.deployEp;
	}
}
