/*
 * Starts a DCS database instance and loads its initial DCS data. With needStartDcsDb set,
 * doService and rollbackService defer to the parent task. Otherwise doService only connects, seeds
 * the data and closes the connection, and rollback does nothing. The seeding sits in the
 * overridden testConnect. Each connection opened through it first waits for the instance to leave
 * mount state, then runs the init procedure, the port update and the parameter calls. When
 * standbys exist, the connection goes through a multi-host URL.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class DeployStartDCSDbServerTask extends DeployStartDmServerTask {
	
	private DeployDCS deployDcs;

	/**
	 * Chooses between start-plus-seed and seed-only behaviour for doService, rollbackService and
	 * the task name.
	 */
	private boolean needStartDcsDb;
	/**
	 * When this list is non-null, the parent's connection is closed and replaced by one opened on
	 * a URL that lists every standby.
	 */
	private List<DeployDCSDb> standbyDcsDbs;

	public DeployStartDCSDbServerTask(DeployDCS deployDcs,DeployEp deployEp,List<DeployDCSDb> standbyDcsDbs, String loginName, String loginPsw,String loginSslUrl,String dmserverServiceInfixName,boolean needStartDcsDb) {
		super(deployEp,loginName, loginPsw,null,loginSslUrl,false,false,dmserverServiceInfixName);
		this.deployDcs = deployDcs;
		this.standbyDcsDbs = standbyDcsDbs;
		this.needStartDcsDb=needStartDcsDb;
	}

	@Override
	protected  String  getDbName(DeployEp ep){		
		return ep.getEpTypeStr()+"-"+ep.getInstName();		
	}
	
	@Override
	public String getTaskName() {
		if(needStartDcsDb){
			return getDbName(deployEp)+"启动数据库及原始数据构造";
		}else {
			return getDbName(deployEp)+"原始数据构造";
		}
	}
	
	@Override
	protected Connection testConnect(DeployEp ep, boolean includeListenIp) throws Throwable {
		Connection connection = super.testConnect(ep, includeListenIp);
		//TODO 如果有备库，则创建dmdb-主备ep
		if(standbyDcsDbs != null){
			connection.close();
			String serviceName = "test";
			String url = "jdbc:dm://";
			url += serviceName;
			url += "?";
			url += serviceName+"=("+ep.getDeployMainframe().getHost()+":"+ep.getInstPort();
			//如果有备库，加入备库地址
			if(standbyDcsDbs != null){
				for(DeployDCSDb dcsDb : standbyDcsDbs){
					url += ","+dcsDb.getDeployMainframe().getHost()+":"+dcsDb.getInstPort();
				}
			}
			url += ")&doSwitch=true";
			connection = connectEpInner(loginName,loginPsw,url,true,false);
		}

		initDCSData(connection);
		return connection;
	}
	
	@Override
	protected boolean doService() throws Throwable {
		if(needStartDcsDb)return super.doService();
		Connection connection = null;
		try {
			// Passes true for includeListenIp and closes the returned connection after seeding has
			// finished.
			connection  = testConnect(getDeployEp(),true);
		} finally {
			if(connection != null)connection.close();
		}

		return true;
	}
	
	@Override
	protected boolean rollbackService() throws Throwable{
		if(needStartDcsDb)return super.rollbackService();
		return true;
	}
	
	protected boolean isOpenMode(Connection conn) throws SQLException {
    	Statement state = null;
    	ResultSet rs = null;
		try{
			state = conn.createStatement();
			// Reads the status from one instance row. No row, or a status of mount in any letter
			// case, counts as not open; any other status counts as open.
			rs = state.executeQuery("select top 1 status$ from sys.v$instance;");
    		if (!rs.next()) return false;  // 如果没有纪录，返回false
	          String status = rs.getString(1).toLowerCase();
	          if ("mount".equals(status)) return false;  // status == "mount"
	          return  true;
		} 
		catch (SQLException e) {
			// SQL errors go to the caller, while close failures on the result set and statement
			// are ignored.
			throw e;
		}finally{
			if (rs != null)
				try{ rs.close();} catch (SQLException e){ }
			if (state != null)
				try{ state.close();} catch (SQLException e){ }
		}
	}
	
    private void initDCSData(Connection connection) throws Exception {
		int time = 0;    	
		// Polls every 2 s, and time first exceeds 120 s on the 61st pass (122000 ms). The wait
		// therefore lasts about 122 s, after which seeding goes ahead whether or not the instance
		// is open.
		while(!isOpenMode(connection)){
			try{
				Thread.sleep(2000);
			}catch(InterruptedException e){
				
			}
			this.taskUpdated("状态不为open,等待2s...");
			time += 2000;//每次循环2s
			log.info("initDCSData wait "+(time/1000)+"s...");
			if(time>120*1000)break;
		}
		
		//调用存储过程SP_DFS_DCS_INIT初始化原始数据（数据库内部使用-->构造到某个数据库）		
		try{
			// Runs before the port and parameter updates, and a failure here aborts all later
			// steps.
			String execSql="SP_DFS_DCS_INIT(1);";
			execSql(connection,execSql);	
		}catch (Exception e) {
			log.error("SP_DFS_DCS_INIT(1) 失败",e);
			throw new Exception("SP_DFS_DCS_INIT(1) 失败",e);
		}	
				
		//(原始数据内嵌dcs端口，原始端口是3333，如果实际安装dcs配置不同端口，修改dcs端口)
		if(this.deployDcs.getInstPort()!=DeployDCS.DCS_DEFAULT_PORT)
		{		
			//修改PORT_NUM
			String execSql=null;		
			try{
				// The port is joined into the statement text, and the update has no WHERE clause,
				// so it applies to every row of the table.
				execSql="UPDATE DFS_DCS_INFO set PORT_NUM="+this.deployDcs.getInstPort()+";";
				execSql(connection,execSql);	
			}catch (Exception e) {
				log.error(execSql+"失败",e);
				throw new Exception(execSql+"失败",e);
			}
		}
		
		
		//调用存储过程修改MICRO_SIZE		
    	String execSql=null;		
		try{
			// Each parameter is set by a separate call, so a failure names the exact statement in
			// both the log and the exception. The order is MICRO_SIZE, GREAT_SIZE, then PAGE_SIZE.
			execSql="call SP_DFS_DCS_SET_PARA_VALUE('MICRO_SIZE',"+this.deployDcs.getMicroSize()+");";
			execSql(connection,execSql);	
			execSql=null;
		}catch (Exception e) {
			log.error(execSql+"失败",e);
			throw new Exception(execSql+"失败",e);
		}
		
		
		//调用存储过程修改GREAT_SIZE		
		try{
			execSql="call SP_DFS_DCS_SET_PARA_VALUE('GREAT_SIZE',"+this.deployDcs.getGreatSize()+");";
			execSql(connection,execSql);	
			execSql=null;
		}catch (Exception e) {
			log.error(execSql+"失败",e);
			throw new Exception(execSql+"失败",e);
		}
		
		
		//调用存储过程修改PAGE_SIZE		
		try{
			execSql="call SP_DFS_DCS_SET_PARA_VALUE('PAGE_SIZE',"+this.deployDcs.getPageSize()+");";
			execSql(connection,execSql);	
		}catch (Exception e) {
			log.error(execSql+"失败",e);
			throw new Exception(execSql+"失败",e);
		}
    }
}
