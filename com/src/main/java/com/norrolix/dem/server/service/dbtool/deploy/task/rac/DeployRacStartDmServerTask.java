/*
 * Starts the database server on one RAC node. It first gives ownership of the node's configuration
 * directory to the database owner on the remote host through the agent, then calls the inherited
 * start routine and keeps its result. The connection-test task treats these tasks as its
 * dependents. It reads the start result, the login credentials and the JDBC URL built here, and
 * records on this task whether the node has connected through passTestConnect.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;

public class DeployRacStartDmServerTask extends DeployStartDmServerTask{

	/**
	 * Written by doService and read by the test task; volatile makes the written value visible to
	 * a reader on another thread.
	 */
	private volatile boolean startDmServerFlag;
	/**
	 * 是否连接成功
	 */
	private boolean passTestConnect;
	private boolean needMountStart;
	
	public DeployRacStartDmServerTask(DeployRacEp deployEp, String serviceName,boolean needMountStart,
			String loginName, String loginPsw,String sslFilePath,String loginSslUrl) {
		super(deployEp,loginName,loginPsw,sslFilePath,loginSslUrl,false,false,serviceName);
		this.needMountStart=needMountStart;
	}

	@Override
	public String getTaskName() {
		return "启动数据库服务器";
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe mainframe=this.deployEp.getDeployMainframe();
		log.info(this.deployEp.getFullName()+":启动数据库服务器");
		
		String remoteDataDirPath = ((DeployRacEp)this.deployEp).getConfPath();
        
		try{
			// If the ownership change fails, the wrapped exception names the instance and the
			// server start is never attempted.
			DMAgentServiceClient.chownToDMDBA(mainframe.getHost(), remoteDataDirPath);
		}catch (Exception e) {
			throw new Exception(this.deployEp.getInstName()+"修改配置文件目录所有者失败!",e);
		}
		// A false start result does not fail this task; the test task reads it and then tries this
		// node only once instead of retrying.
		startDmServerFlag=startDmServer(this.deployEp,needMountStart);
		return true;
	}

	public boolean getStartDmServerFlag() {
		return startDmServerFlag;
	}

	public String getLoginName() {
		return loginName;
	}
	public String getLoginPwd() {
		return this.loginPsw;
	}
	public boolean isPassTestConnect() {
		return passTestConnect;
	}

	public void setPassTestConnect(boolean passTestConnect) {
		this.passTestConnect = passTestConnect;
	}

	public String getDbName() {
		return getDbName(getDeployEp());
	}

	/**
	 * 获取jdbc连接地址
	 * @return
	 */
	public String getJdbcUrl() {
		String jdbcUrl = "jdbc:dm://"+this.getDeployEp().getConnectHost()+":"+this.getDeployEp().getInstPort();
		if(StringUtil.isNotEmpty(this.getLoginSslUrl())){
			jdbcUrl += "?"+this.getLoginSslUrl();
		}
		return jdbcUrl;
	}

}
