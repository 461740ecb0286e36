/*
 * Starts a database monitor on its host and stops it again on rollback. It runs as a named service
 * when serviceName is non-empty, or otherwise as a process launched by the agent with a script
 * postfix. Both methods pick the postfix the same way: deployName for a monitor with no monitor
 * node, or the node's monitor name otherwise. Rollback stops the service or process only when the
 * agent reports it running or existing.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;

public class DeployStartDmMonitorTask extends BaseDeployTask{	
	private DeployDmMonitor deployDmMonitor;
	private String serviceName;
	private boolean isDeployAsService;//是否作为服务方式部署
	private String deployName;
	public DeployStartDmMonitorTask(DeployDmMonitor deployDmMonitor,String serviceName,String monitorProcessType,String deployName) {
		super(deployDmMonitor);
		this.deployDmMonitor=deployDmMonitor;
		// This is fixed at construction; an empty or null serviceName selects the process path in
		// both doService and rollbackService.
		this.isDeployAsService=StringUtil.isNotEmpty(serviceName);
		this.serviceName=serviceName;
		this.deployName=deployName;
	}

	@Override
	public String getTaskName() {
		return "启动监视器";
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe=deployDmMonitor.getDeployMainframe();
		// It stays true on the service path, so only a false result from startRemoteProcess can
		// raise the second failure below.
		boolean flag=true;
		try{
			if(isDeployAsService){
				DMAgentClient.startRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(),serviceName);
			}else{				
				DmProcessScriptProps dmProcessScriptProps=new DmProcessScriptProps();
				if(deployDmMonitor.getMonNode()==null){//单机环境					
					dmProcessScriptProps.setScriptPostfix(deployName);
				}else{
					dmProcessScriptProps.setScriptPostfix(deployDmMonitor.getMonNode().getMonName());
				}
				flag=DMAgentClient.startRemoteProcess(mainframe.getOuterIp(), mainframe.getRmiPort(),deployDmMonitor.getProcessParams(false),dmProcessScriptProps);
			}
		}catch(Exception e){
			// Any agent exception is rethrown with the host IP in the message and the original as
			// cause.
			throw new Exception(mainframe.getOuterIp()+"启动监视器失败!",e);
		}
		if(!flag){
			throw new Exception(mainframe.getOuterIp()+"启动监视器失败!");
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe mainframe=deployDmMonitor.getDeployMainframe();
		try{
			if(isDeployAsService){
				if(DMAgentClient.isServiceRunning(mainframe.getOuterIp(), mainframe.getRmiPort(),serviceName)){
					DMAgentClient.stopRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(),serviceName);
				}
			}else{						
				DmProcessScriptProps dmProcessScriptProps=new DmProcessScriptProps();
				if(deployDmMonitor.getMonNode()==null){//单机环境					
					dmProcessScriptProps.setScriptPostfix(deployName);
				}else{
					dmProcessScriptProps.setScriptPostfix(deployDmMonitor.getMonNode().getMonName());
				}
				ProcessParams processParams=deployDmMonitor.getProcessParams(false);
				if(DMAgentClient.isProcessExist(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams)){
					DMAgentClient.stopRemoteDmProcess(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams,dmProcessScriptProps);
				}
			}
			return true;
		}catch(Exception e){
			// Any failure while checking or stopping is wrapped with a message asking for a retry
			// or a manual stop.
			throw new Exception("关闭监视器失败,请重试或手动关闭!",e);
		}
	}

}
