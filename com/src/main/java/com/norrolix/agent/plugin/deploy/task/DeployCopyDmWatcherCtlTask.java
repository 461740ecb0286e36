/*
 * Uploads a local dmwatcher.ctl file to the data directory of an instance's host through
 * DMAgentClient, and on rollback deletes it from that host again. The constructor fixes ctrlName,
 * which feeds the task name, the error texts and the rollback path. getRemoteDmwatcherCtlPath
 * picks the upload directory and is protected, so subclasses can point it elsewhere. doService
 * checks the local file first, so a missing file fails before any remote call is made.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;

import java.io.File;

public class DeployCopyDmWatcherCtlTask extends BaseDeployTask {
	protected DeployEp deployEp;
	private String localDmwatcherCtlPath; 
	protected String ctrlName;

	public DeployCopyDmWatcherCtlTask(DeployEp deployEp,String localDmwatcherCtlPath) {
		super(deployEp);
		this.deployEp=deployEp;
		this.localDmwatcherCtlPath=localDmwatcherCtlPath;
		ctrlName="dmwatcher.ctl";
	}

	@Override
	public String getTaskName() {
		return deployEp.getInstName()+"配置"+ctrlName;
	}

	protected String getRemoteDmwatcherCtlPath(){
		return deployEp.getDataFilePath();
	}

	/**
	 * The remote file takes the local file's name, not ctrlName; any upload error is wrapped with
	 * the host IP and instance name, keeping the cause.
	 */
	protected void uploadDmwatcherCtl(DeployMainframe mainframe,File dmwatcherCtlFile) throws Throwable{
		String remoteDataDirPath=getRemoteDmwatcherCtlPath();
		try {
			DMAgentClient.uploadFile(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteDataDirPath, dmwatcherCtlFile.getName(), dmwatcherCtlFile, null);
		} catch (Exception e) {
			throw new Exception("上传"+ctrlName+"到"+mainframe.getOuterIp()+"的"+deployEp.getInstName()+"失败!",e);
		}
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe=deployEp.getDeployMainframe();
	    File dmwatcherCtlFile=new File(localDmwatcherCtlPath); 

		if(!dmwatcherCtlFile.exists())
			throw new Exception(ctrlName+"文件("+localDmwatcherCtlPath+")不存在!");
		
		uploadDmwatcherCtl(mainframe, dmwatcherCtlFile);
		
		return true;
	}

	@Override
	protected boolean rollbackService() {
		DeployMainframe mainframe=deployEp.getDeployMainframe();
		// Builds the path from getDataFilePath directly plus the host's separator, e.g. /dm/data
		// and "/" give /dm/data/dmwatcher.ctl; the file is deleted only when the agent reports it
		// present.
		String dmWatcherCtrlPath=deployEp.getDataFilePath()+mainframe.getFileSeparator()+ctrlName;
		try {
			if(DMAgentClient.isDirExists(mainframe.getOuterIp(), mainframe.getRmiPort(), dmWatcherCtrlPath))
				DMAgentClient.deleteRemoteFile(mainframe.getOuterIp(), mainframe.getRmiPort(), dmWatcherCtrlPath);
		} catch (Exception e) {
			throw new RuntimeException(mainframe.getOuterIp()+"上的实例"+deployEp.getInstName()+"删除远程"+ctrlName+"失败!", e);
		}
		return true;
	}
}
