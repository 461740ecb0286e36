/*
 * Starts the DMCSS process of one RAC node and stops it on rollback. The choice between a remote
 * OS service and a plain remote process depends on whether a service name was given. In process
 * mode, the node's DMCSS process parameters and its instance name as the script suffix are used
 * both to launch the process and to find it again. doService and rollbackService share that flag,
 * so they act on the same target.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

public class DeployStartDmcssTask extends BaseDeployTask{

	private String serviceName;
	private boolean isDeployAsService;
	private DeployRacEp deployEp;

	public DeployStartDmcssTask(DeployRacEp deployEp, String serviceName,String dfsIniFile) {
		this.deployEp=deployEp;
		
		// A null or empty service name selects the process path for both start and rollback.
		this.isDeployAsService = StringUtil.isNotEmpty(serviceName);
		this.serviceName = serviceName;
	}

	@Override
	public String getTaskName() {
		return "启动DMCSS";
	}

	@Override
	protected boolean doService() throws Throwable {

		DeployMainframe mainframe = deployEp.getDeployMainframe();
		boolean flag = false;
		log.info(this.deployEp.getFullName()+":启动DMCSS");
		try{
		if(isDeployAsService){
			flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(),  serviceName,false);
		}else{
			DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
            dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
			// These are the node's DMCSS parameters, which rollback reuses to locate the same
			// process.
			ProcessParams processParams = deployEp.getDmCssProcessParams();
			flag = startRemoteProcessWithCheck(mainframe.getHost(), processParams, dmProcessScriptProps);
		}
		}catch (Exception e) {
			// Agent errors are rethrown with the node's full name and the original cause.
			throw new Exception(this.deployEp.getFullName()+"启动DMCSS失败!",e);
		}
		// A false result with no exception still fails the task, so doService never returns false.
		if(!flag){
			throw new Exception(this.deployEp.getFullName()+"启动DMCSS失败!");
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		
		DeployMainframe mainframe = deployEp.getDeployMainframe();
		try {
			if(isDeployAsService){
				// The stop happens only if the service is running, so rolling back after a failed
				// start does nothing.
				if(DMAgentServiceClient.isServiceRunning(mainframe.getHost(), serviceName)){
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), serviceName);
				}
			}else{
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				ProcessParams processParams = deployEp.getDmCssProcessParams();
				if(DMAgentServiceClient.isProcessExist(mainframe.getHost(), processParams)){
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
		} catch (Exception e) {
			// Any error while stopping becomes one message asking for a retry or a manual stop.
			throw new Exception("关闭DMCSS失败,请重试或手动关闭!",e);
		}
		return true;
	}
}
