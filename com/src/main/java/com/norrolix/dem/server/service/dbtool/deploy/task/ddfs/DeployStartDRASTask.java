/*
 * Starts a DMDRAS instance on a remote host and stops it on rollback. A non-empty service name
 * starts the remote OS service. Otherwise the process is started from the model's process
 * parameters with a script suffix equal to the instance name. Rollback uses the same mode and
 * suffix, so it targets what doService started.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

public class DeployStartDRASTask extends BaseDeployTask{
	
	private String serviceName;
	/**
	 * Set at construction from whether serviceName is non-empty, so both null and "" select
	 * process mode.
	 */
	private boolean isDeployAsService;
	private DeployDRAS deployEp;
	
	
	public DeployStartDRASTask(DeployDRAS deployEp,String serviceName){
		this.deployEp = deployEp;
		this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
	}

	@Override
	public String getTaskName() {
		return "启动DMDRAS-"+deployEp.getInstName();
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		boolean flag = false;
		log.info(deployEp.getFullName()+":启动DMDRAS");
		try {
			if(isDeployAsService){
				flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(), serviceName, false);
			}else{
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				// Using the instance name as suffix keeps each instance's script separate when
				// several DRAS instances share a host.
				dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				flag = startRemoteProcessWithCheck(mainframe.getHost(), deployEp.getProcessParams(false), dmProcessScriptProps);
			}
		} catch(Exception e){
			throw new Exception(deployEp.getFullName()+"启动DMDRAS失败!",e);
		}
		// Turns a false start result, which raises no exception, into a task failure.
		if(!flag){
			throw new Exception(deployEp.getFullName()+"启动DMDRAS失败!");
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		try {
			if(isDeployAsService){
				// Checks before stopping, so rollback is a no-op when the service or process is
				// not running.
				if(DMAgentServiceClient.isServiceRunning(mainframe.getHost(), serviceName)){
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), serviceName);
				}
			}else{
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				ProcessParams processParams = deployEp.getProcessParams(false);
				if(DMAgentServiceClient.isProcessExist(mainframe.getHost(),processParams)){
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
			return true;
		} catch (Exception e) {
			// Check and stop failures are both wrapped with a message asking for a retry or a
			// manual stop.
			throw new Exception("关闭DMDRAS"+deployEp.getFullName()+"失败,请重试或手动关闭!",e);
		}
	}


}
