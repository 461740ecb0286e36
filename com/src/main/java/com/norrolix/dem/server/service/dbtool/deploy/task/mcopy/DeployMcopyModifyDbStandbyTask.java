/*
 * Switches a running database into STANDBY mode over one JDBC connection: it mounts the database,
 * sets STANDBY, then force-opens it. When the ini map reports ALTER_MODE_STATUS as "0", the
 * parameter is set to 1 before these statements and set back to 0 afterwards.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.mcopy;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;

import java.sql.Connection;

public class DeployMcopyModifyDbStandbyTask extends DeployStartDmServerTask {

	private DeployEp ep;
	
	public DeployMcopyModifyDbStandbyTask(DeployEp ep,String loginName, String loginPsw,	String sslLoginUrl) {
		super(ep,loginName,loginPsw,null,sslLoginUrl,false,false,null);
		this.ep=ep;
	}

	@Override
	public String getTaskName() {
		return "修改数据库模式为STANDBY模式";
	}
	 
	/**
	 * Always returns true, and any failure of the three mode statements propagates to the caller.
	 */
	@Override
	protected boolean doService() throws Throwable {
		Connection connection=null;
		try {
			connection =testConnect(ep, true);
			boolean modifyMode=false;
			String alterModeStatus=ep.getIniValueMap().get("ALTER_MODE_STATUS");
			// Only a stored value of exactly "0" triggers the temporary switch to 1. A failed
			// switch is just logged, so the mode statements are still attempted.
			if(StringUtil.isNotEmpty(alterModeStatus)&&alterModeStatus.equals("0")){
				try{
					String execSql= "SP_SET_PARA_VALUE(1, 'ALTER_MODE_STATUS', 1);";
					execSql( connection,execSql);
					modifyMode=true;
				}catch(Exception e){
					log.error("ALTER_MODE_STATUS =1 失败!",e);
				}
			}
			try {
				String execSql= "ALTER DATABASE MOUNT";
				execSql( connection,execSql);//关闭数据库
				
				execSql= "ALTER DATABASE STANDBY";
				execSql( connection,execSql);//修改数据库模式为STANDBY模式
				
				execSql= "ALTER DATABASE OPEN FORCE";
				execSql( connection,execSql);//打开数据库
			} finally {
				// Runs even when a mode statement throws, and restores 0 only if this method
				// itself set 1.
				if (modifyMode) {
					try {
						String execSql = "SP_SET_PARA_VALUE(1, 'ALTER_MODE_STATUS', 0);";
						execSql( connection,execSql);
					} catch (Exception e) {
						log.error("ALTER_MODE_STATUS =0 失败!",e);
					}
				}
			}
		} finally{
			// The connection is closed on every path, including a failed connect or restore.
			MiscUtil.close(connection);
		}
		return true;
	}
}
