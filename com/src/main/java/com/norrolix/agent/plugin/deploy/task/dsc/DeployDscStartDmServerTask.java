/*
 * Starts a DSC endpoint's database server. doService first gives the conf directory to dmdba
 * through the agent client, then calls the inherited startDmServer with the mount flag and stores
 * its result. doService returns true once that call returns, so the start outcome is read through
 * getStartDmServerFlag. The other getters expose login, database and JDBC details.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.DeployStartDmServerTask;
import com.norrolix.common.util.StringUtil;

public class DeployDscStartDmServerTask extends DeployStartDmServerTask {
	/** DMServer启动成功Flag*/
	private volatile boolean startDmServerFlag  ;
	/**
	 * Only set through setPassTestConnect.
	 */
	private boolean passTestConnect ;
	private boolean needMountStart;
	
	public DeployDscStartDmServerTask(DeployDscEp deployEp,String serviceName,boolean needMountStart,String sslFilePath,
			String loginSslUrl){
		super(deployEp,sslFilePath, loginSslUrl,false,false,serviceName);
		this.needMountStart=needMountStart;
	}
	@Override
	public String getTaskName() {
		return "启动数据库服务器";
	}

	@Override
	protected boolean doService() throws Throwable {
		
		DeployMainframe mainframe=deployEp.getDeployMainframe();
		log.info(deployEp.getFullName()+":"+"启动数据库服务器");
		String remoteDataDirPath=((DeployDscEp)deployEp).getConfPath();	
		try{
			DMAgentClient.chownFileToDMDBA(mainframe.getOuterIp(), mainframe.getRmiPort(), remoteDataDirPath);
		}catch(Exception e){
			// An ownership failure aborts the task before any start attempt.
			throw new Exception(this.deployEp.getInstName()+"修改配置文件目录所有者失败!",e);
		}

		// The field is volatile, so another thread reading getStartDmServerFlag sees the stored
		// result.
		startDmServerFlag = startDmServer(deployEp, this.needMountStart);
		return true;
	}
	
	
	public boolean getStartDmServerFlag() {
		return startDmServerFlag;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPwd() {
		return loginPsw;
	}
	public boolean isPassTestConnect() {
		return passTestConnect;
	}
	public void setPassTestConnect(boolean passTestConnect) {
		this.passTestConnect = passTestConnect;
	}
	public String getDbName(){
		return getDbName(getDeployEp());
	}
	public String getJdbcUrl(){
		String jdbcUrl = "jdbc:dm://" + getDeployEp().getConnectHost() + ":" + getDeployEp().getInstPort();		
		if (StringUtil.isNotEmpty(getLoginSslUrl())) {
			jdbcUrl += "?"+getLoginSslUrl();
		}
		return jdbcUrl;
	}

}
