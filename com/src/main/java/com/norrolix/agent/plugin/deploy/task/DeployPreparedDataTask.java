/*
 * Starts a remote instance from its ini file and waits until it accepts connections. It lets
 * subclasses run SQL through the modifyDb hook, then shuts the instance down and waits for the
 * process to exit. Optionally it zips the data directory on the host and downloads the archive to
 * a local path. Subclasses adjust this flow through needCloseDb, needZipDataFile, getShutdownSql
 * and modifyDb. Rollback deletes the local archive.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.sql.Connection;

/**
 * 以A库物理数据文件为基础数据
 *
 *
 */
public class DeployPreparedDataTask extends BaseDeployTask {
	protected String loginUserName;
	protected String loginPassword;
	private String localDataFileZipPath;
	protected String loginSslUrl;

	public DeployPreparedDataTask(DeployEp deployEp, String loginSslUrl, String localDataFileZipPath) {
		super(deployEp);
		this.localDataFileZipPath = localDataFileZipPath;
		loginPassword = deployEp.getLoginPassword();
		loginUserName = deployEp.getLoginUserName();
		this.loginSslUrl = loginSslUrl;
	}

	@Override
	public String getTaskName() {
		return "以" + deployEp.getInstName() + "库数据为实例数据";
	}

	protected String getShutdownSql() {
		return "shutdown abort;";
	}

	/**
	 * A failed start or connect throws and ends the task. A null connection is accepted only for
	 * BP endpoints, which are then killed instead of shut down with SQL.
	 */
	protected void startDb() throws Throwable {
		log.info(mainframe.getOuterIp() + "启动数据库：" + deployEp.getIniPath());
		step("启动数据库", () -> {
			DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
			dmProcessScriptProps.setNeedExit(true);
			dmProcessScriptProps.setDeleteScript(true);
		    dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
			boolean flag = false;
			ProcessParams processParams = deployEp.getProcessParams(false);
			flag = DMAgentClient.startRemoteProcess(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams, dmProcessScriptProps);
			if (!flag) {
				throw new Exception("启动数据库失败!");
			}
		});
		
		log.info(mainframe.getOuterIp() + "连接数据库：" + deployEp.getIniPath());
		step("连接数据库判断是否启动...", () -> {
			Connection connection = null;
			boolean isBp = deployEp.getEpType() == DeployEp.EpType.BP;
			try {
				connection = connectEp(deployEp.getConnectHost(), String.valueOf(deployEp.getInstPort()), loginUserName, loginPassword, false, true,
						loginSslUrl, isBp);
			} catch (Exception e) {
				throw new Exception("数据库启动失败!");
			}
			if (connection == null && !isBp) {
				throw new Exception("数据库启动失败!");
			}
			try {
				sleep(2000);
				modifyDb(connection);
				if (needCloseDb()) {
					// kill is true only when a BP endpoint gave no connection, since the shutdown
					// SQL needs a live connection.
					closeDb(mainframe, connection, connection == null && isBp);
				}
			} finally {
				// The connection is closed whether or not the hook or the shutdown fails.
				MiscUtil.close(connection);
			}
		});
	}	
	
	protected boolean needCloseDb() {
		return true;
	}
	
	protected void modifyDb(Connection connection) throws Throwable {
		
	}

	/**
	 * After the stop request, the process is polled every two seconds; the inner step throws while
	 * the process exists. The catch retries until the accumulated wait exceeds MAX_WAIT_TIME, then
	 * rethrows the last failure. Example: with MAX_WAIT_TIME at 10000, failed checks raise time to
	 * 2000, 4000 and so on, and the sixth failure, at 12000, is rethrown.
	 */
	protected void closeDb(DeployMainframe mainframe, Connection connection, boolean kill) throws Throwable {
		step("关闭数据库...", () -> {
			if (!kill) {
				String sql = getShutdownSql();
	    		logInfo(mainframe.getOuterIp() + "执行sql：" + sql);
	    		execSql(connection, sql);
			} else {
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
				dmProcessScriptProps.setNeedExit(true);
				dmProcessScriptProps.setDeleteScript(true);
                dmProcessScriptProps.setScriptPostfix(deployEp.getInstName());
				ProcessParams processParams = deployEp.getProcessParams(false);
				DMAgentClient.stopRemoteDmProcess(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams, dmProcessScriptProps);
			}
			int time = 0;
			while (true) {
				try {
		    		step("检测" + deployEp.getInstName() + "dmserver进程是否存在...", () -> {
		    			ProcessParams processParams = deployEp.getProcessParams(false);
		    			if (DMAgentClient.isProcessExist(mainframe.getOuterIp(), mainframe.getRmiPort(), processParams)) {
		    				throw new Exception("关闭数据库失败!");
		    			}
		    		});
		    		// Returning from the lambda ends the wait as soon as one check finds no
		    		// process.
		    		return ;
				} catch (Throwable e) {
	    			taskUpdated(deployEp.getInstName() + "进程存在,等待2s...");
					sleep(2000);
					time += 2000;
					if (time > MAX_WAIT_TIME) {
						throw e;
					}
				}
			}
    	});
	}
	
	/**
	 * The archive is built on the host. The local target's parent directory is then wiped and
	 * recreated before the download, so anything else in that directory is lost. The remote
	 * archive is deleted in finally, and failures of both the wipe and the remote delete are
	 * ignored.
	 */
	protected void zipDataFiles() throws Throwable {
		step("打包数据文件", () -> {
			String dataFileZipPath = DMAgentClient.zipDmDataFiles(mainframe.getOuterIp(), mainframe.getRmiPort(),
					deployEp.getDataFilePath());
			step("上传数据文件到中心", () -> {
				File localDataFileZipFile = new File(localDataFileZipPath);
				try {
					FileUtil.delete(localDataFileZipFile.getParentFile());
				} catch (Exception e) {
				}
				try {
					if (!localDataFileZipFile.getParentFile().exists()) {
						localDataFileZipFile.getParentFile().mkdirs();
					}
					DMAgentClient.downloadFile(mainframe.getOuterIp(), mainframe.getRmiPort(), localDataFileZipFile, dataFileZipPath);
				} finally {
					//删除远端的打包文件
					try {
						DMAgentClient.deleteRemoteFile(mainframe.getOuterIp(), mainframe.getRmiPort(), dataFileZipPath);
					} catch (Exception e) {
					}
				}
			});
		});
	}
	
	protected boolean needZipDataFile() {
		return true;
	}

	@Override
	protected boolean doService() throws Throwable {
		startDb();
		// Zipping starts only after startDb has returned, which includes the shutdown wait when
		// needCloseDb is true.
		if (needZipDataFile()) {
			zipDataFiles();
		}
		return true;
	}

	@Override
	protected boolean rollbackService() {
		if (StringUtil.isNotEmpty(localDataFileZipPath)) {
			FileUtil.delete(localDataFileZipPath);
		}
		return true;
	}

}
