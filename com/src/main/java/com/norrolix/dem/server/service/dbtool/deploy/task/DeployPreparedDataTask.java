/*
 * Starts a remote database instance through the agent and confirms it accepts a connection. It
 * then gives subclasses a chance to change it, shuts it down, zips its data files on the remote
 * host and downloads the archive to a local path. doService fixes the order: startDb, which itself
 * calls modifyDb and then closeDb when needCloseDb is true, followed by zipDataFiles when
 * needZipDataFile is true. Subclasses can change the behaviour through four hooks: getShutdownSql,
 * modifyDb, needCloseDb and needZipDataFile. Rollback deletes only the local archive.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * {@link DeployPreparedDataTask} 拷贝数据文件到数据中心任务
 */
public class DeployPreparedDataTask extends BaseDeployTask {
	protected DeployEp dmEp;
	protected String loginUserName;
	protected String loginPassword;
	/**
	 * Local destination of the downloaded archive. Its parent directory is deleted and recreated
	 * before each download, and rollbackService deletes the file itself.
	 */
	private String localDataFileZipPath;
	protected String loginSslUrl;
	public DeployPreparedDataTask(DeployEp dmEp, String loginUserName, String loginPassword, String loginSslUrl, String localDataFileZipPath) {
		this.localDataFileZipPath = localDataFileZipPath;
		this.dmEp = dmEp;
		this.loginPassword = loginPassword;
		this.loginUserName = loginUserName;
		this.loginSslUrl = loginSslUrl;
	}

	@Override
	public String getTaskName() {
		return new StringBuilder("以").append(dmEp.getInstName()).append("库数据为实例数据").toString();		
	}
	
	/**
	 * Default statement that closeDb runs over the open connection when it is not told to kill the
	 * process.
	 */
	protected String getShutdownSql() {
		return "shutdown abort;";		
	}
	protected void startDb() throws Throwable {
		DeployMainframe mainframe = dmEp.getDeployMainframe();
		boolean flag = false;
		
		try {
			log.info(mainframe.getHost() + "启动数据库：" + dmEp.getDmIniPath());
			taskUpdated("启动数据库...");
			DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
			dmProcessScriptProps.setNeedExit(true);
			dmProcessScriptProps.setScriptPostfix(dmEp.getInstName());
			// A false return from startRemoteProcess leaves flag false and fails the task just
			// below, while an exception is wrapped with the instance name.
			flag = DMAgentServiceClient.startRemoteProcess(mainframe.getHost(),
					dmEp.getProcessParams(false), dmProcessScriptProps);
		} catch (Exception e) {
			throw new Exception(dmEp.getInstName() + "启动数据库失败!", e);
		}

		if (!flag) {
			throw new Exception(dmEp.getInstName() + "启动数据库失败!");
		}
		
		log.info(mainframe.getHost() + "连接数据库：" + dmEp.getDmIniPath());
		taskUpdated("连接数据库判断是否启动...");
		// BP endpoints get one allowance: a SQLException carrying SQL_CODE_BP_ERROR is tolerated,
		// which leaves connection null for the rest of startDb.
		boolean isBp = (dmEp.getEpType() == DeployEMppEp.EP_TYPE_BP);
		
		Connection connection = null;
		try {
			connection  = connectEp(dmEp.getConnectHost(),
					String.valueOf(dmEp.getInstPort()),	loginUserName, loginPassword, false, true, loginSslUrl, isBp);
			if (connection == null) {
				throw new Exception(dmEp.getInstName() + "数据库启动失败!");
			}
		} catch (SQLException e) {			
			// Any other SQLException, or any SQLException on a non-BP endpoint, ends the task
			// here.
			if (!isBp || e.getErrorCode() != SQL_CODE_BP_ERROR) {
				throw new Exception(dmEp.getInstName() + "启动数据库失败!");
			}
		}
		
		try {
			// modifyDb runs two seconds after a successful start, and it may receive a null
			// connection on a BP endpoint that hit the tolerated error.
			MiscUtil.sleep(2 * 1000);
			modifyDb(connection);
			
			if (needCloseDb()) {
				// kill is true only when there is no connection and the endpoint is BP, since the
				// shutdown SQL needs a live connection; in every other case the SQL path is taken.
				closeDb(mainframe, connection, connection == null && isBp);
			}
		} finally {
			// Runs even when modifyDb or closeDb throws, so the connection is released on every
			// path.
			MiscUtil.close(connection);
		}
	}
	
	protected boolean needCloseDb() {
		return true;
	}
	
	/**
	 * Hook with an empty default; conn can be null for a BP endpoint, so overrides must handle
	 * that.
	 */
	protected void modifyDb(Connection conn) throws Throwable {
		
	}
	
	protected void closeDb(DeployMainframe mainframe, Connection connection, boolean kill) throws Throwable {
		try {
			taskUpdated("关闭数据库...");	
			if (!kill) {
				String sql = getShutdownSql();
				log.info(mainframe.getHost() + "执行sql：" + sql);
				execSql(connection, sql);
			} else {
				int pid = DMAgentServiceClient.getPidByPort(mainframe.getHost(),
								dmEp.getInstPort());	
				DMAgentServiceClient.stopProcessByPID(mainframe.getHost(), pid);
			}
			
			// Polls until the process is gone. A check that finds the process, or that throws,
			// lands in the catch, which sleeps 2 s and adds 2000 to time. For example, with a
			// limit of 6000 ms the checks run at 0, 2, 4 and 6 s, and after the fourth wait time
			// reaches 8000, so the last exception is rethrown and wrapped. Interrupts during the
			// sleep are ignored.
			int time = 0;
			while (true) {
				try {
					taskUpdated(new StringBuilder("检测").append(dmEp.getInstName()).append("dmserver进程是否存在...").toString());
					ProcessParams processParams = dmEp.getProcessParams(false);
					if (!DMAgentServiceClient.isProcessExist(mainframe.getHost(), processParams)) {
						break;
					} else {
						throw new Exception("关闭数据库失败!");
					}
				} catch (Exception e) {
					taskUpdated(dmEp.getInstName() + "进程存在,等待2s...");
					try {
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e1) {
					}
					time += 2 * 1000;
					if (time > MAX_WAIT_TIME) {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			throw new Exception("停止" + dmEp.getInstName() + "数据库失败!", e);
		}
	}
	
	/**
	 * The remote archive is created first; if that fails nothing else runs. Once it exists, it is
	 * removed in the finally block whether or not the download works.
	 */
	protected void zipDataFiles() throws Throwable {
		DeployMainframe mainframe = dmEp.getDeployMainframe();
		boolean flag = false;
		String dataFileZipPath = "";
		try {
			dataFileZipPath = DMAgentServiceClient.zipDataFiles(mainframe.getHost(), dmEp.getDataFilePath());
		} catch (Exception e) {
			throw new Exception("打包" + dmEp.getInstName() + "数据文件失败!", e);
		}
		File localDataFileZipFile = new File(localDataFileZipPath);
		try {
			// Deleting the whole parent directory clears any earlier archive; a failure here is
			// ignored, and the directory is recreated just below.
			FileUtil.delete(localDataFileZipFile.getParentFile());
		} catch (Exception e) {}
		try {
			if (!localDataFileZipFile.getParentFile().exists()) {
				localDataFileZipFile.getParentFile().mkdirs();
			}
			flag = DMAgentServiceClient.downloadFile(mainframe.getHost(), localDataFileZipFile, dataFileZipPath);
		} catch (Exception e) {
			throw new Exception("从" + dmEp.getInstName() + "(" + mainframe.getHost() + ")下载数据文件到中心失败", e);
		} finally {
			try {
				DMAgentServiceClient.deleteRemoteFile(mainframe.getHost(), dataFileZipPath);
			} catch (Exception e) {
			}
		}
		// A false result from downloadFile is reported only after the remote archive has been
		// cleaned up.
		if (!flag) {
			throw new Exception("从" + dmEp.getInstName() + "(" + mainframe.getHost() + ")下载数据文件到中心失败");
		}
	}
	
	protected boolean needZipDataFile() {
		return true;
	}
	
	@Override
	protected boolean doService() throws Throwable {
		startDb();	
		if (needZipDataFile()) {
			zipDataFiles();
		}	
		return true;
	}

	@Override
	protected boolean rollbackService() {
		// Only the local archive is removed; the remote instance is left as it is.
		if (StringUtil.isNotEmpty(localDataFileZipPath)) {
			FileUtil.delete(localDataFileZipPath);
		}
		return true;
	}	
}
