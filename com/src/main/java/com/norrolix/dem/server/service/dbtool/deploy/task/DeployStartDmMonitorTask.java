/*
 * Starts a monitor process on the host of a deploy mainframe, and stops it again on rollback. The
 * constructor picks one of two modes: with a non-empty service name, the monitor is started and
 * stopped as a remote service; otherwise, it runs as a remote process whose script is labelled
 * with the deploy name. Both paths go through DMAgentServiceClient with the mainframe host. Any
 * failure becomes an exception whose message names the host.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;

public class DeployStartDmMonitorTask extends BaseDeployTask {

	private DeployDmMonitor deployDmMonitor;
	private String serviceName;
	private boolean isDeployAsService;
	private String deployName;

	public DeployStartDmMonitorTask(DeployDmMonitor deployDmMonitor,
			String serviceName, String monitorProcessType, String deployName) {
		this.deployDmMonitor = deployDmMonitor;
		// An empty or null service name selects process mode. doService and rollbackService both
		// branch on this flag, so a monitor is always stopped the same way it was started.
		isDeployAsService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
		this.deployName = deployName;
	}

	@Override
	public String getTaskName() {
		return "启动监视器";
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
		boolean flag = false;
		try {
			if( isDeployAsService ) {
				// The false argument asks for a normal start, matching the getProcessParams(false)
				// used in process mode.
				flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(), serviceName, false);
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				// The deploy name is the script postfix, so start and stop reach the same
				// per-deployment script. rollbackService sets the same postfix.
				dmProcessScriptProps.setScriptPostfix(deployName);
				flag = DMAgentServiceClient.startRemoteProcess(mainframe.getHost(), deployDmMonitor.getProcessParams(false), dmProcessScriptProps);
			}
		} catch (Exception e) {
			throw new Exception(mainframe.getHost() + "启动监视器失败!", e);
		}

		// A start call can return false without throwing. That case is still treated as a failure,
		// so the task never reports success for a monitor that did not start.
		if(!flag) {
			throw new Exception(mainframe.getHost() + "启动监视器失败!");
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
		try {
			if( isDeployAsService ) {
				// Rollback stops the service or process only when it is found running. If the
				// monitor never started, rollback succeeds without a stop call.
				if( DMAgentServiceClient.isServiceRunning(mainframe.getHost(), serviceName) ) {
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), serviceName);
				}
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(deployName);
				ProcessParams processParams = deployDmMonitor.getProcessParams(false);
				if( DMAgentServiceClient.isProcessExist(mainframe.getHost(), processParams) ) {
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
			return true;
		} catch (Exception e) {
			throw new Exception("关闭监视器失败,请重试或手动关闭!", e);
		}
	}
}
