/*
 * Generates the DCS key file on a remote host through the agent client. doService creates the data
 * file folder, runs the dmdcs tool in init mode with the key path and login credentials, then
 * gives the key file to the DM DBA owner. Each step must succeed before the next one runs. The key
 * path is read once in the constructor, so doService and rollbackService act on the same file, and
 * rollback deletes it.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.common.excel.ExcelException;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.util.ArrayList;
import java.util.List;

public class DeployDCSKeyGenerateTask extends BaseDeployTask {
	
	protected DeployDCS dmEp;
	
	private String loginUser;
	private String loginPwd;
	/**
	 * Captured at construction, so later changes to the model's key path are not seen by this
	 * task.
	 */
	private String dcsKeyPath;
	
	public DeployDCSKeyGenerateTask(DeployDCS dmEp, String loginUser,String loginPwd){
		this.dmEp = dmEp;
		this.loginUser = loginUser;
		this.loginPwd = loginPwd;
		this.dcsKeyPath=dmEp.getDcsKeyPath();	
	}
	
	@Override
	public String getTaskName() {
		return "创建DCS.KEY";
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe = dmEp.getDeployMainframe();
		boolean isWin = mainframe.isWin();		
		//创建目录
		try{
			DMAgentServiceClient.createNewFolder(mainframe.getHost(), dmEp.getDataFilePath());
		}catch (Exception e) {
			throw new Exception(mainframe.getHost()+"创建目录"+dmEp.getDataFilePath()+"失败!",e);
		}
		//----------------------------创建DCS.KEY--------------
		String binPath = mainframe.getServerPath();
		// The executable name depends on the host platform: for example, server path /opt/dm/bin
		// on a Unix host gives /opt/dm/bin/dmdcs.
		String dminitPath = binPath+mainframe.getFileSeparator()+(isWin?"dmdcs.exe":"dmdcs");
		List<String> commandList = new ArrayList<String>();
		commandList.add(dminitPath);
		
		commandList.add("-INIT=1");
		commandList.add("PATH="+dcsKeyPath);
		commandList.add("USER="+loginUser);
		commandList.add("PASSWORD="+loginPwd);
		//日志中隐藏密码
		List<String> logCommandList = new ArrayList<String>(commandList);
		// Masks only the last entry, which works because PASSWORD is appended last; an argument
		// added after it would expose the password in the log.
		logCommandList.set(logCommandList.size()-1, "PASSWORD=******");
		log.info(getTaskName()+"执行命令:" + StringUtil.join(logCommandList.toArray(new String[logCommandList.size()])," "));
		try {
			DMAgentServiceClient.execCommands(mainframe.getHost(), binPath, commandList.toArray(new String[commandList.size()]));
		} catch(Exception e){
			throw new Exception(mainframe.getHost()+"上的"+getTaskName()+"失败!",e);
		}
		try {
			// Runs only after the tool succeeded; a failure is rethrown with the host and key
			// path.
			DMAgentServiceClient.chownToDMDBA(mainframe.getHost(), dcsKeyPath);
		} catch (Exception e) {
			throw new Exception("修改主机("+mainframe.getHost()+")文件("+dcsKeyPath+")所有者失败!", e);
		}
		return true;
	}

	@Override
	protected boolean rollbackService() {
		DeployMainframe mainframe = dmEp.getDeployMainframe();
		try{
			DMAgentServiceClient.deleteRemoteFile(mainframe.getHost(), dcsKeyPath);
			return true;
		}catch (Exception e) {
			// The method declares no checked exceptions, so the failure is wrapped in
			// ExcelException, which therefore must be unchecked.
			throw new ExcelException(mainframe.getHost()+"上的"+dcsKeyPath+"删除失败!",e);
		}
	}
}
