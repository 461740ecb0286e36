/*
 * Prepares and starts one database instance on its mainframe, checks it by connecting, and can
 * undo the start. doService runs these steps in order: change the instance directory's owner via
 * chownToDMDBA, upload SSL files if a local SSL folder is set, start the server, and open a test
 * connection. When isPs is set, it also sets the OGUID and the primary or standby mode over that
 * connection. As in the sibling start tasks, a non-empty service name means the instance is driven
 * as a remote service instead of a script-launched process. Subclasses can override getDbName and
 * getDeployEp to change the labels and the endpoint used.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

public class DeployStartDmServerTask extends BaseDeployTask{

	protected DeployEp deployEp;
	private String dmserverServiceName;
	private boolean isDeployAsService;
	private boolean isPs;
	protected String loginName;
	protected String loginPsw;
	private boolean isMpp;
	private String loginSslUrl;
	private String sslFilePath;
	/**
	 * isPs does two jobs: it chooses a mount start and it turns on the OGUID and mode step. isMpp
	 * and loginSslUrl are only passed through to the connection helpers.
	 */
	public DeployStartDmServerTask(DeployEp deployEp,
			String loginName, String loginPsw, String sslFilePath,
			String loginSslUrl,  boolean isPs, boolean isMpp, String dmserverServiceName)  {
		this.deployEp = deployEp;
		this.loginName = loginName;
		this.loginPsw = loginPsw;
		this.isPs = isPs;
		this.isMpp = isMpp;
		isDeployAsService = StringUtil.isNotEmpty(dmserverServiceName);
		this.dmserverServiceName = dmserverServiceName;
		this.loginSslUrl = loginSslUrl;
		this.sslFilePath = sslFilePath;
	}
	protected String getDbName(DeployEp deployEp) {
		return deployEp.getInstName();
	}

	@Override
	public String getTaskName() {
		if (isPs) {
			return getDbName(deployEp) + "启动数据库,设置OGUID,修改数据库模式";
		} else {
			return getDbName(deployEp) + "启动数据库";
		}
	}

	protected boolean startDmServer(DeployEp ep, boolean needMountStart) throws Throwable {
		// SSL material is uploaded before each start, so the server finds its certificates in
		// place when it comes up. Any upload or unzip failure propagates and no start is
		// attempted.
		if ( StringUtil.isNotEmpty( this.sslFilePath )) {
			uploadSSL();
		}
		DeployMainframe mainframe = ep.getDeployMainframe();
		boolean flag = false;
		try {
			if( isDeployAsService ) {
				flag = DMAgentServiceClient.startRemoteService(mainframe.getHost(), dmserverServiceName, needMountStart);
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				ProcessParams processParams = ep.getProcessParams(needMountStart);
				flag = DMAgentServiceClient.startRemoteProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
			}
			// The result of the start call is returned as-is, and false is not turned into an
			// exception here. doService passes this value on to testConnect as its mount flag.
			return flag;
		} catch (Exception e) {
			throw new Exception(ep.getInstName() + "启动数据库失败!", e);
		}
	}

	//测试数据库是否启动成功
	protected Connection testConnect(DeployEp ep, boolean needMountStart) throws Throwable {
		// 22 为 BP 类型节点
		boolean isBp = ep.getEpType() == DeployEMppEp.EP_TYPE_BP;
		// A mount start (needMountStart true) passes false as connectEp's fifth argument. A null
		// connection counts as a start failure.
		try {
			Connection connection = connectEp(ep.getConnectHost(), String.valueOf(ep.getInstPort()), loginName, loginPsw, !needMountStart, isMpp, loginSslUrl, isBp);
			if (connection == null) {
				throw new Exception(getDbName(deployEp) + "启动数据库失败!");
			}
			return connection;
		} catch (SQLException e) {
			// A BP node that fails with SQL_CODE_BP_ERROR is accepted as started and yields a null
			// connection. Every other SQLException is reported as a start failure, without the SQL
			// cause attached.
			if (!isBp || e.getErrorCode() != SQL_CODE_BP_ERROR) {
				throw new Exception(getDbName(deployEp) + "启动数据库失败!");
			}
			return null;
		}
	}

	//修改OGUID和数据库模式
	protected void modifyOguidAndMode(Connection connection, DeployEp deployEp) throws Throwable {
		// ALTER_MODE_STATUS is read from the endpoint's ini values. When it is "0", it is raised
		// to 1 around the OGUID and mode statements, and the finally block sets it back to 0 even
		// if those statements fail. Errors in these two toggles are only logged.
		String alterModeStatus = deployEp.getIniValueMap().get("ALTER_MODE_STATUS");
		if (StringUtil.isNotEmpty(alterModeStatus) && alterModeStatus.equals("0")) {
			try {
				String sql = "SP_SET_PARA_VALUE(1, 'ALTER_MODE_STATUS', 1);";
				execSql(connection, sql);
			} catch (Exception e) {
				log.error("ALTER_MODE_STATUS =1 失败", e);
			}
		}
		try {
			try {
				// The group's OGUID is pasted into the procedure call as-is. For example, an OGUID
				// of 45331 becomes "sp_set_oguid(45331);".
				String sql = "sp_set_oguid(" + deployEp.getDeployGroup().getOguid() + ");";
				execSql(connection, sql);
			} catch (Exception e) {
				throw new Exception(getDbName(deployEp) + "设置OGUID失败!", e);
			}
			try {
				String sql ;
				// Primary endpoints run "alter database primary;", and all others run "alter
				// database standby;". The error message uses getEpTypeStr for the role name.
				if( deployEp.isPrimary() ) {
					sql = "alter database primary;" ;
				} else {
					sql = "alter database standby;" ;
				}
				execSql(connection, sql);
			} catch (Exception e) {
				throw new Exception(getDbName(deployEp) + "设置为" + deployEp.getEpTypeStr() + "失败!", e);
			}
		} finally {
			if (StringUtil.isNotEmpty(alterModeStatus) && alterModeStatus.equals("0")) {
				try {
					String sql = "SP_SET_PARA_VALUE(1, 'ALTER_MODE_STATUS', 0);";
					execSql(connection, sql);
				} catch (Exception e) {
					log.error("ALTER_MODE_STATUS =0 失败", e);
				}
			}
		}
	}

	@Override
	protected boolean doService() throws Throwable {
		DeployMainframe deployMainframe = deployEp.getDeployMainframe();
		try{
			// Ownership is changed on deployPath + separator + instance name before the start, so
			// the server process can open its files.
			DMAgentServiceClient.chownToDMDBA(deployMainframe.getHost(), deployMainframe.getDeployPath()+deployMainframe.getFileSeparator()+deployEp.getInstName());
		}catch(Exception e){
			throw new Exception(deployEp.getInstName() + "修改数据库文件所有者失败!",e);
		}

		DeployEp deployEp = getDeployEp();
		// For a PS deployment, the instance is mount-started first so the OGUID and mode can be
		// changed before it is opened.
		boolean needMountStart = isPs;
		boolean flag = startDmServer(deployEp, needMountStart);

		Connection connection = null;
		try {
			connection = testConnect(getDeployEp(), flag);
			if (isPs) {
				modifyOguidAndMode(connection, getDeployEp());
			}
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
		return true;
	}
	public void uploadSSL() throws Exception {
		DeployMainframe mainFrame = deployEp.getDeployMainframe();
		// The zip is written inside the SSL folder itself and always deleted in finally, whether
		// upload and unzip worked or not; a failure is passed on and stops the start.
		String localZipPath = sslFilePath + mainFrame.getFileSeparator() + "ssl.zip";
		try {
			ZipUtil.zip(sslFilePath, localZipPath);
			DMAgentServiceClient.uploadFile(mainFrame.getHost(), deployEp.getSSLPath(), new File(localZipPath));
			DMAgentServiceClient.unZip(mainFrame.getHost(), deployEp.getSSLPath() + mainFrame.getFileSeparator() + "ssl.zip", deployEp.getSSLPath(), true);
		} finally {
			FileUtil.delete(localZipPath);
		}
	}
	protected DeployEp getDeployEp() {
		return deployEp;
	}
	@Override
	protected boolean rollbackService() throws Throwable {
		DeployMainframe mainframe = getDeployEp().getDeployMainframe();
		try {
			if( isDeployAsService ) {
				if( DMAgentServiceClient.isServiceRunning(mainframe.getHost(), dmserverServiceName) ) {
					DMAgentServiceClient.stopRemoteService(mainframe.getHost(), dmserverServiceName);
				}
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				// isPs is used here to build the same process parameters that doService used
				// (needMountStart = isPs), so the existence check and the stop match the started
				// process.
				ProcessParams processParams = deployEp.getProcessParams(isPs);
				if( DMAgentServiceClient.isProcessExist(mainframe.getHost(), processParams) ) {
					DMAgentServiceClient.stopRemoteDmProcess(mainframe.getHost(), processParams, dmProcessScriptProps);
				}
			}
			// The three-second pause gives the server time to shut down before the connection
			// probe.
			Thread.sleep(3000);
			// If the probe can still connect after the stop, the rollback is reported as failed.
			if ( testConnect(getDeployEp().getConnectHost(), String.valueOf(getDeployEp().getInstPort()),
					loginName, loginPsw, true, isMpp, loginSslUrl) ) {
				throw new Exception(getDbName(deployEp) + "停止数据库失败,请重试或手动关闭!");
			} else {
				return true;
			}
		} catch (Exception e) {
			throw new Exception(getDbName(deployEp) + "停止数据库失败,请重试或手动关闭!");
		}
	}

	protected String getLoginSslUrl() {
		return loginSslUrl;
	}
}
