/*
 * Starts a database instance on its host and verifies it by connecting. doService calls
 * startDmServer, which first pushes local SSL files when sslFilePath is set and then starts either
 * a named service or a process. testConnect then opens a connection, and when isPs is set,
 * modifyOguidAndMode sets the OGUID and the primary or standby mode over it before the connection
 * is closed. If the endpoint is marked for automatic restart in DEM, a request is then sent to
 * demUrl. Rollback stops the instance, checks that it no longer accepts connections, and in the
 * same DEM case sends a second request.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.ZipUtil;

import java.io.File;
import java.sql.Connection;

public class DeployStartDmServerTask extends BaseDeployTask {
	/**
	 * This is also passed as needMountStart to getProcessParams on both start and stop, so both
	 * use the same process parameters.
	 */
	private boolean isPs;
	//远程连接用户名和密码
	protected String loginName;
	/**
	 * Both credentials are copied from the endpoint at construction and reused for every
	 * connection test.
	 */
	protected String loginPsw;
	private boolean isMpp;
	private String loginSslUrl;
	private String sslFilePath;
	private String dmserverServiceName;
	private boolean isDeployAsService;//是否作为服务方式部署
	private String demUrl;
	
	public DeployStartDmServerTask(DeployEp deployEp,String sslFilePath,String sslLoginUrl,boolean isPs,
			boolean isMpp,String dmserverServiceName,String demUrl){
		super(deployEp);	
		this.loginName=deployEp.getLoginUserName();
		this.loginPsw=deployEp.getLoginPassword();
		this.isPs=isPs;
		this.isMpp=isMpp;
		this.isDeployAsService=StringUtil.isNotEmpty(dmserverServiceName);
		this.dmserverServiceName=dmserverServiceName;
		this.loginSslUrl=sslLoginUrl;
		this.sslFilePath=sslFilePath;
		this.demUrl=demUrl;
	}
	
	
	/**
	 * This constructor leaves demUrl null; doService and rollbackService pass demUrl to the DEM
	 * request whenever isAutoRestartInDem is true.
	 */
	public DeployStartDmServerTask(DeployEp deployEp,String sslFilePath,String sslLoginUrl,boolean isPs,
			boolean isMpp,String dmserverServiceName) {
		super(deployEp);		
		this.loginName=deployEp.getLoginUserName();
		this.loginPsw=deployEp.getLoginPassword();
		this.isPs=isPs;
		this.isMpp=isMpp;
		this.isDeployAsService=StringUtil.isNotEmpty(dmserverServiceName);
		this.dmserverServiceName=dmserverServiceName;
		this.loginSslUrl=sslLoginUrl;
		this.sslFilePath=sslFilePath;		
	}
	protected String getDbName(DeployEp ep){		
		return ep.getInstName();		
	}

	@Override
	public String getTaskName() {
		if(isPs){
			return getDbName(deployEp)+"启动数据库,设置OGUID,修改数据库模式";
		}
		return "启动数据库";
	}
	 
	protected boolean startDmServer(DeployEp ep,boolean needMountStart)throws Throwable{
		if(StringUtil.isNotEmpty(sslFilePath)){//上传ssl文件
			uploadSSL();			
		}
		//按服务和非服务方式
		taskUpdated("启动数据库...");
		// The service path returns true without checking; only the process path reports the
		// agent's start result.
		if(isDeployAsService){
			DMAgentClient.startRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(),dmserverServiceName);	
			return true;
		}else{			
			
			DmProcessScriptProps dmProcessScriptProps=new DmProcessScriptProps();
			dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
			ProcessParams processParams=ep.getProcessParams(needMountStart);
			return DMAgentClient.startRemoteProcess(mainframe.getOuterIp(), mainframe.getRmiPort(),processParams,dmProcessScriptProps);	
		}
		
	}
	//测试数据库实例是否启动成功
	protected Connection testConnect(DeployEp ep,boolean flag)throws Throwable{			
		Connection connection=null;	
		// For a BP endpoint, a null connection is accepted and returned; for any other type it
		// counts as a failure.
		boolean isBp=(ep.getEpType()==DeployEp.EpType.BP);//BP允许连接为空
		try{			
				// The start result is passed inverted as connectEp's fifth argument. Any exception
				// is replaced by a generic failure that drops the cause.
				connection= connectEp(ep.getConnectHost(), String.valueOf(ep.getInstPort()),loginName, loginPsw, !flag, isMpp, loginSslUrl,isBp);
		}catch(Exception e){				
			throw new Exception(getDbName(deployEp)+"启动数据库失败!");
		}
		if(connection==null&&!isBp)
			throw new Exception(getDbName(deployEp)+"启动数据库失败!");
		return connection;
	}
	
	protected void modifyOguidAndMode(Connection connection,DeployEp ep) throws Throwable{
		//当alter_mode_status设置为'0'时,设置OGUID需要将alter_mode_status设置为'1'
		String alterModeStatus=ep.getIniValueMap().get("ALTER_MODE_STATUS");
		// If the ini value is exactly "0", it is raised to 1 while the changes run and put back to
		// 0 in the finally block; a failure of either toggle is only logged.
		if(StringUtil.isNotEmpty(alterModeStatus)&&alterModeStatus.equals("0"))
		{
			try {
				String execSql = "SP_SET_PARA_VALUE(1, 'ALTER_MODE_STATUS', 1);";
				execSql(connection, execSql);
			} catch (Exception e) {
				log.error("ALTER_MODE_STATUS =1 失败", e);
			}
		}
				
		//设置OGUID
		try{
			try{
				// An OGUID failure is thrown before the mode change runs, but the finally block
				// still restores ALTER_MODE_STATUS.
				String execSql="sp_set_oguid("+ep.getDeployGroup().getOguid()+");";
				execSql(connection, execSql);
			}catch(Exception e){
				throw new Exception(getDbName(ep)+"设置OGUID失败!",e);
			}		
			//修改数据库模式		
			try{
				//设置否为Primary或Standby			
				String execSql;
				if(ep.isPrimary()){
					execSql="alter database primary;";
				}else{
					execSql="alter database standby;";
				}
				execSql(connection, execSql);			
			}catch(Exception e){
				throw new Exception(getDbName(ep)+"设置为"+ep.getEpTypeStr()+"失败!",e);
			}
		}finally{
			//设置回alter_mode_status=0
			if(StringUtil.isNotEmpty(alterModeStatus)&&alterModeStatus.equals("0"))
			{	
				try {
					String execSql = "SP_SET_PARA_VALUE(1, 'ALTER_MODE_STATUS', 0);";
					execSql(connection, execSql);
				} catch (Exception e) {
					log.error("ALTER_MODE_STATUS =0 失败", e);									
				}
			}
		}
				
	}
	
	
	@Override
	protected boolean doService() throws Throwable {			
		boolean flag=startDmServer(getDeployEp(),isPs);			
		//测试连接并设置oguid和模式
		Connection connection=null;
		// The connection is closed in finally, whether the connection test or the OGUID and mode
		// changes fail.
		try{
			connection=testConnect(getDeployEp(),flag);
			if(isPs)
				modifyOguidAndMode(connection,  getDeployEp());					
		}finally{
			//连接关闭
			MiscUtil.close(connection);
		}
		if(getDeployEp().isAutoRestartInDem()) {//自动重启
			taskUpdated("重新开启DEM中对本实例的自动拉起守护");
			// Request 804 carries the endpoint id and true.
			ReqMsg reqMsg=new ReqMsg(804,new Object[] {getDeployEp().getId(),true});
			MiscUtil.execute(()->{
				return HttpUtil.request(demUrl,reqMsg,RespMsg.class);
			});
		}
		return true;
	}
	
		
	public void uploadSSL()throws Exception{
	
		// The zip is written inside the directory it compresses. Any upload or unzip failure is
		// passed on, so startup stops. The local zip is always deleted.
		String localZipPath=sslFilePath+mainframe.getFileSeparator()+"ssl.zip"; 
		// For example, sslFilePath "/tmp/ssl" with separator "/" gives a local "/tmp/ssl/ssl.zip",
		// which is uploaded to the endpoint's SSL path as "ssl.zip" and unzipped there.
		try{
			ZipUtil.zip(sslFilePath, localZipPath);//压缩成zip			
			File localZipFile=new File(localZipPath);			
			DMAgentClient.uploadFile(mainframe.getOuterIp(), mainframe.getRmiPort(),deployEp.getSSLPath(), localZipFile.getName(), localZipFile, null); 			
			// The unzip is given the uploaded zip inside the remote SSL directory.
			DMAgentClient.unZip(mainframe.getOuterIp(), mainframe.getRmiPort(), deployEp.getSSLPath()+mainframe.getFileSeparator()+localZipFile.getName(), deployEp.getSSLPath(), true);
		}finally{
			FileUtil.delete(localZipPath);//删除本地临时压缩文件			
		}		
	}
		
	@Override
	protected boolean rollbackService() throws Throwable{
		//停止数据库实例		
		step("停止数据库",()->{
		if(isDeployAsService){
			DMAgentClient.stopRemoteService(mainframe.getOuterIp(), mainframe.getRmiPort(),dmserverServiceName);	
		}else{			
			DmProcessScriptProps dmProcessScriptProps=new DmProcessScriptProps();
			dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
			ProcessParams processParams=deployEp.getProcessParams(isPs);
			DMAgentClient.stopRemoteDmProcess(mainframe.getOuterIp(), mainframe.getRmiPort(),processParams,dmProcessScriptProps);
		}			
		// The 3-second pause gives the instance time to shut down before the check; if a
		// connection still succeeds, the instance is up and the step throws.
		sleep(3000L);
		if(testConnect(getDeployEp().getConnectHost(), String.valueOf(getDeployEp().getInstPort()), loginName, loginPsw,true,isMpp, loginSslUrl)){
			throw new Exception(getDbName(deployEp)+"停止数据库失败,请重试或手动关闭!");
		}
		});
		if(getDeployEp().isAutoRestartInDem()) {//关闭DEM中对本实例的自动拉起守护			
			taskUpdated("关闭DEM中对本实例的自动拉起守护");
			// This is sent after the stop step; request 805 carries the endpoint id and its outer
			// IP.
			ReqMsg reqMsg=new ReqMsg(805,new Object[] {getDeployEp().getId(),getDeployEp().getOuterIp()});			
			MiscUtil.execute(()->{
				return HttpUtil.request(demUrl,reqMsg,RespMsg.class);
			});
		}		
		return true;
	}

	protected DeployEp getDeployEp(){
		return this.deployEp;
	}

	protected String getLoginSslUrl() {
		return loginSslUrl;
	}

}
