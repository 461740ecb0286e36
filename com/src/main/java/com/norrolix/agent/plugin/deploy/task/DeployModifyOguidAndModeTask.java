/*
 * Connects to a deployed instance, sets its OGUID from the deploy group, switches it to primary or
 * standby as the endpoint requires, and then closes the connection. When the instance's ini map
 * has ALTER_MODE_STATUS equal to "0", the parameter is raised to 1 around these statements and put
 * back to 0 afterwards, even if they fail. Rollback does nothing.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;

/**
 * 修改OGUID和数据库模式
 *
 *
 */
public class DeployModifyOguidAndModeTask extends BaseDeployTask {
	protected String loginName;
	protected String loginPsw;
	private boolean isMpp;
	private String loginSslUrl;

	public DeployModifyOguidAndModeTask(DeployEp deployEp, String loginName, String loginPsw, String sslLoginUrl) {
		super(deployEp);
		this.loginName = loginName;
		this.loginPsw = loginPsw;
		this.loginSslUrl = sslLoginUrl;
	}
	
	protected String getDbName(DeployEp ep) {
		return ep.getInstName();
	}
	
	@Override
	public String getTaskName() {
		return "设置OGUID,修改数据库模式";
	}

    /**
     * Turns any connection failure or null result into one exception naming the instance; the
     * sleep flag is passed inverted to connectEp.
     */
    protected Connection testConnect(DeployEp ep, boolean isNeedSleep) throws Throwable {
		Connection connection = null;
		try {
			connection = connectEp(ep.getConnectHost(), String.valueOf(ep.getInstPort()), loginName, loginPsw, !isNeedSleep, isMpp, loginSslUrl, false);
		} catch (Exception e) {
		}
		if (connection == null) {
			throw new Exception(getDbName(deployEp) + "启动数据库失败!");
		}
		return connection;
	}
	
	protected void modifyOguidAndMode(Connection connection, DeployEp ep) throws Throwable {
		String alterModeStatus = ep.getIniValueMap().get("ALTER_MODE_STATUS");
		boolean isAlterModeStatus = StringUtil.isNotEmpty(alterModeStatus) && alterModeStatus.equals("0");
		if(isAlterModeStatus){
			// A failure here is only logged, so the OGUID and mode statements still run.
			try {
				String execSql = "SP_SET_PARA_VALUE(1, 'ALTER_MODE_STATUS', 1);";
				execSql(connection, execSql);
			} catch (Exception e) {
				log.error("ALTER_MODE_STATUS =1 失败", e);
			}
		}
		try {
		step("设置OGUID", () -> {
			String execSql = "sp_set_oguid(" + ep.getDeployGroup().getOguid() + ");";
			execSql(connection, execSql);
		});
		
		// The statement depends on isPrimary alone, so any non-primary endpoint is made standby.
		step("设置为" + ep.getEpTypeStr() + "失败!", () -> {
			String execSql;
			if (ep.isPrimary()) {
				execSql = "alter database primary;";
			} else {
				execSql = "alter database standby;";
			}
			execSql(connection, execSql);
		});
		}finally {
			if(isAlterModeStatus){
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
		Connection connection = null;
		try {
			connection = connectEp(deployEp.getConnectHost(), String.valueOf(deployEp.getInstPort()), loginName, loginPsw, true, isMpp, loginSslUrl, false);
			modifyOguidAndMode(connection, deployEp);
		} finally {
			MiscUtil.close(connection);
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}

}
