/*
 * Starts the DMDCS process for a DCS deployment and stops it again on rollback. A non-empty
 * service name selects the remote OS service. Otherwise the process is launched from the model's
 * process parameters with a script suffix equal to the instance port. doService and
 * rollbackService use the same suffix, so the stop matches the start.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

public class DeployStartDCSTask extends BaseDeployTask{
	
	private String serviceName;
	/**
	 * Set at construction from whether serviceName is non-empty, so both null and "" select
	 * process mode.
	 */
	private boolean isDeployAsService;
	private DeployDCS deployEp;
	
	
	public DeployStartDCSTask(DeployDCS deployEp,DeployDCSDb dmEp,String serviceName){
		this.deployEp = deployEp;
		this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
	}

	@Override
	public String getTaskName() {
		return "启动DMDCS";
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		boolean flag = false;
		log.info(deployEp.getFullName()+":启动DMDCS");
		try {
			if(isDeployAsService){
				flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(), serviceName, false);
			}else{
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				// The port becomes the script suffix; rollback rebuilds the same suffix to find
				// the script to stop.
				dmProcessScriptProps.setScriptPostfix(String.valueOf(deployEp.getInstPort()));
				ProcessParams processParams = deployEp.getProcessParams(false);
				flag = startRemoteProcessWithCheck(mainframe.getHost(), processParams, dmProcessScriptProps);
			}
		} catch(Exception e){
			throw new Exception(deployEp.getFullName()+"启动DMDCS失败!",e);
		}
		// A start call that returns false, with no exception, still fails the task here.
		if(!flag){
			throw new Exception(deployEp.getFullName()+"启动DMDCS失败!");
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		try {
			if(isDeployAsService){
				// Stops only what is running, so rollback also succeeds when the start never
				// happened.
				if(DMAgentServiceClient.isServiceRunning(mainframe.getHost(), serviceName)){
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), serviceName);
				}
			}else{
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(String.valueOf(deployEp.getInstPort()));
				ProcessParams processParams = deployEp.getProcessParams(false);
				
				if(DMAgentServiceClient.isProcessExist(mainframe.getHost(),processParams)){
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
			return true;
		} catch (Exception e) {
			// Any agent error during the check or the stop is rethrown with a message asking for a
			// retry or a manual stop.
			throw new Exception("关闭DMDCS"+deployEp.getFullName()+"失败,请重试或手动关闭!",e);
		}
	}


}
