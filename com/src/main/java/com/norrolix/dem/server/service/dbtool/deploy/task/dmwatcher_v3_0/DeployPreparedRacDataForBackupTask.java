/*
 * Starts a DSC cluster once and shuts it down again before a backup. startDb launches the database
 * process on each node in turn, connects through the first node, executes the SQL from
 * getShutdownSql, and polls the first node until its process is gone. dmEp must be a DeployRacEps.
 * Failures are rethrown with the instance name in the message.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployPreparedDataForBackupTask;

import java.sql.Connection;
import java.util.List;

public class DeployPreparedRacDataForBackupTask extends
		DeployPreparedDataForBackupTask {

	public DeployPreparedRacDataForBackupTask(DeployEp dmEp,
			String loginUserName, String loginPassword, String loginSslUrl,
			String localDataFileZipPath) {
		super(dmEp, loginUserName, loginPassword, loginSslUrl,
				localDataFileZipPath);
	}

	public String getTaskName() {
		return new StringBuilder("正常启动一次DMDSC(").append(this.dmEp.getInstName())
				.append(")").toString();
	}

	protected void startDb() throws Throwable {
		List<DeployEp> racEps = ((DeployRacEps) this.dmEp).getEps();

		// Nodes start one after another; the first exception or false result ends the loop, and
		// nodes started before it are not stopped here.
		for (DeployEp ep : racEps) {
			DeployMainframe mainframe = ep.getDeployMainframe();
			boolean flag = false;
			try {
				this.log.info(new StringBuilder().append(mainframe.getHost())
						.append("启动数据库：").append(ep.getDmIniPath()).toString());
				taskUpdated("启动数据库...");
				DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();

				// The script postfix is the cluster instance name, shared by every node.
				dmProcessScriptProps.setScriptPostfix(this.dmEp.getInstName());
				dmProcessScriptProps.setNeedExit(true);
				ProcessParams processParams = ep.getProcessParams(false);

				flag = DMAgentServiceClient.startRemoteProcess(
						mainframe.getHost(), processParams,
						dmProcessScriptProps);
			} catch (Exception e) {
				throw new Exception(new StringBuilder().append(ep.getInstName())
						.append("启动数据库失败!").toString(), e);
			}

			// A false return from startRemoteProcess counts as a failed start, like an exception.
			if (!flag) {
				throw new Exception(new StringBuilder()
						.append(ep.getInstName()).append("启动数据库失败!").toString());
			}
		}

		this.log.info(new StringBuilder("连接数据库：DMDSC(")
				.append(this.dmEp.getInstName()).append(")").toString());
		taskUpdated("连接数据库判断是否启动...");
		// Connects through the first node's connect host and instance port; a null connection is
		// reported as the cluster failing to start.
		Connection connection = connectEp(racEps.get(0).getConnectHost(),
				String.valueOf(((DeployRacEps) this.dmEp).getEps().get(0)
						.getInstPort()), this.loginUserName, this.loginPassword,
				false, true, this.loginSslUrl, false);
		if (connection == null) {
			throw new Exception(new StringBuilder()
					.append(this.dmEp.getInstName()).append("数据库启动失败!").toString());
		}
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
		}

		try {
			taskUpdated("关闭数据库...");
			String sql = getShutdownSql();
			this.log.info(new StringBuilder().append(racEps.get(0).getDeployMainframe().getHost()).append("执行sql：").append(sql).toString());
			execSql(connection, sql);

			int time = 0;
			// The loop ends only when the first node's process is absent. A live process throws
			// inside the try, so the catch waits 2 s and adds 2000 to time; once time exceeds
			// MAX_WAIT_TIME the last exception is rethrown. Errors from isProcessExist take the
			// same retry path. Other nodes are not checked.
			while (true) {
				try {
					DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();

					dmProcessScriptProps.setScriptPostfix(this.dmEp.getInstName());

					ProcessParams processParams = racEps.get(0)
							.getProcessParams(false);

					if (!DMAgentServiceClient.isProcessExist(racEps
							.get(0).getDeployMainframe().getHost(),
							processParams)) {
						break;
					}
					throw new Exception("关闭数据库失败!");
				} catch (Exception e) {
					taskUpdated(new StringBuilder().append(
							racEps.get(0).getInstName()).append("进程存在,等待2s...")
							.toString());
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException e1) {
					}
					time += 2000;
					if (time > MAX_WAIT_TIME)
						throw e;
				}
			}
		} catch (Exception e) {
			// Wraps any failure from the shutdown SQL or the polling; the finally closes the
			// connection on both paths.
			throw new Exception(new StringBuilder("停止DMDSC(")
					.append(this.dmEp.getInstName()).append(")数据库失败!")
					.toString(), e);
		} finally {
			if (connection != null)
				connection.close();
		}
	}
}
