/*
 * Starts the dmcssm monitor on its host and stops it again on rollback. A non-empty service name
 * selects control through a remote OS service. Otherwise the monitor runs as a remote process
 * described by the monitor's process parameters, with deployName as the script suffix. doService
 * and rollbackService branch on the same flag, so rollback targets the same kind of service or
 * process that doService started.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

public class DeployStartDmCssMonitorTask extends BaseDeployTask{

	private DeployDmMonitor deployDmMonitor;
	private String serviceName;
	private boolean isDeployAsService;
	private String deployName;

	public DeployStartDmCssMonitorTask(DeployDmMonitor deployDmMonitor, String serviceName,String deployName) {
		this.deployDmMonitor=deployDmMonitor;
		
		// A null or empty service name makes the task use the process path in both start and
		// rollback.
		this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
		this.deployName = deployName;
	}

	@Override
	public String getTaskName() {
		return "启动监视器dmcssm";
	}

	@Override
	protected boolean doService() throws Throwable {

		DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
		boolean flag = false;
		try{
		if(isDeployAsService){
			flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(),  serviceName,false);
		}else{
			DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
            dmProcessScriptProps.setScriptPostfix(deployName);
			ProcessParams processParams = deployDmMonitor.getProcessParams(false);
			// The inherited start-with-check helper reports success as a boolean rather than by
			// throwing.
			flag = startRemoteProcessWithCheck(mainframe.getHost(), processParams, dmProcessScriptProps);
		}
		}catch (Exception e) {
			// Agent errors are rethrown with the host in the message, keeping the original
			// exception as the cause.
			throw new Exception(mainframe.getHost()+"启动监视器dmcssm失败!",e);
		}
		// A false result without an exception is also turned into a failure, so doService either
		// returns true or throws.
		if(!flag){
			throw new Exception(mainframe.getHost()+"启动监视器dmcssm失败!");
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		
		DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
		try {
			if(isDeployAsService){
				// Stopping happens only when the service is found running, so rolling back after a
				// failed start does nothing.
				if(DMAgentServiceClient.isServiceRunning(mainframe.getHost(), serviceName)){
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), serviceName);
				}
			}else{
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                dmProcessScriptProps.setScriptPostfix(deployName);
				ProcessParams processParams = deployDmMonitor.getProcessParams(false);
				// The process is located by the same parameters and script suffix that were used
				// to start it.
				if(DMAgentServiceClient.isProcessExist(mainframe.getHost(), processParams)){
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
		} catch (Exception e) {
			// Any error during the stop is reported as a rollback failure that asks for a retry or
			// a manual stop.
			throw new Exception("关闭监视器失败,请重试或手动关闭!",e);
		}
		return true;
	}
}
