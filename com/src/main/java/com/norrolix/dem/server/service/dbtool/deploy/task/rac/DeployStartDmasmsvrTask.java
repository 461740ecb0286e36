/*
 * Starts the DMASM server of one RAC node and stops it on rollback. A non-empty service name means
 * the remote OS service is started and stopped. Otherwise the agent launches or stops a process
 * built from the node's DMASM process parameters, using the instance name as the script suffix.
 * Start and rollback branch on the same flag, so rollback undoes whichever form the start used.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

public class DeployStartDmasmsvrTask extends BaseDeployTask{

	private String serviceName;
	private boolean isDeployAsService;
	private DeployRacEp deployEp;

	public DeployStartDmasmsvrTask(DeployRacEp deployEp, String serviceName) {
		this.deployEp=deployEp;
		
		// A null or empty service name selects the process path for both doService and
		// rollbackService.
		this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
	}

	@Override
	public String getTaskName() {
		return "启动DMASM";
	}

	@Override
	protected boolean doService() throws Throwable {

		DeployMainframe mainframe = deployEp.getDeployMainframe();
		boolean flag = false;
		log.info(this.deployEp.getFullName()+":启动DMASM");
		try{
		if(isDeployAsService){
			flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(),  serviceName,false);
		}else{
			DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
            dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
			// These are the node's DMASM parameters, not the database server's, and rollback uses
			// them again to find the same process.
			ProcessParams processParams = deployEp.getDmAsmsvrProcessParams();
			flag = startRemoteProcessWithCheck(mainframe.getHost(), processParams, dmProcessScriptProps);
		}
		}catch (Exception e) {
			// Failures are rethrown with the node's full name, and the cause is kept.
			throw new Exception(this.deployEp.getFullName()+"启动DMASM失败!",e);
		}
		// A start that reports false without throwing still fails the task, so only a confirmed
		// start returns true.
		if(!flag){
			throw new Exception(this.deployEp.getFullName()+"启动DMASM失败!");
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		try {
			if(isDeployAsService){
				// The running check means a rollback after a start that never took effect makes no
				// stop call.
				if(DMAgentServiceClient.isServiceRunning(mainframe.getHost(), serviceName)){
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), serviceName);
				}
			}else{
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				ProcessParams processParams = deployEp.getDmAsmsvrProcessParams();
				if(DMAgentServiceClient.isProcessExist(mainframe.getHost(), processParams)){
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
		} catch (Exception e) {
			// Stop errors become a single message asking for a retry or a manual stop.
			throw new Exception("关闭DMASM失败,请重试或手动关闭!",e);
		}
		return true;
	}
}
