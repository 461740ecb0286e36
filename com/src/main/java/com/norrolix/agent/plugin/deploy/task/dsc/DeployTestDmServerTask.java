/*
 * Waits until every dependent start task's database accepts a JDBC login, retrying the ones not
 * yet reached. Each dependent must be a DeployDscStartDmServerTask. It supplies the URL,
 * credentials and a start flag, and carries a pass marker that this task sets once a connection
 * opens, so tasks already verified are skipped on later passes.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * 测试连接数据库服务器
 *
 */
public class DeployTestDmServerTask extends BaseDeployTask {

	public DeployTestDmServerTask() {
		super((DeployMainframe)null);
		setTaskName("测试连接数据库服务器");
	}

	@Override
	protected boolean doService() throws Throwable {
		int successCount = 0;
		int TryCount = 0;
		int time = 0;
		// successCount rises once per task, because tasks already passed are skipped, so the loop
		// ends only when all of them have connected.
		while (successCount < getDependentTasks().size()) {
			for (ITask task : getDependentTasks()) {
				DeployDscStartDmServerTask startDmServerTask = (DeployDscStartDmServerTask) task;
				if (startDmServerTask.isPassTestConnect()) {
					continue;
				}
				// When the start task did not start the server itself, a failed connection fails
				// at once, with no retry and no attempt count.
				boolean immediate = !startDmServerTask.getStartDmServerFlag();
				String jdbcUrlString = startDmServerTask.getJdbcUrl();
				try {					
					if (getTaskStatus() != TaskStatus.CANCELED) {
						if (!immediate) {
							log.info("connect " + TryCount + " times...");
							taskUpdated("第" + TryCount + "次尝试连接...");
							TryCount++;
						}
						Class.forName("dm.jdbc.driver.DmDriver");		
						Connection conn = DriverManager.getConnection(jdbcUrlString, startDmServerTask.getLoginName(), startDmServerTask.getLoginPwd());
						// The connection only proves that the login works, so it is closed at
						// once.
						MiscUtil.close(conn);
						startDmServerTask.setPassTestConnect(true);
						successCount++;
					} else {
						return false;
					}
				} catch (Exception e) {
					if (getTaskStatus() != TaskStatus.CANCELED && !immediate) {
						MiscUtil.sleep(2 * 1000);
						taskUpdated("连接不上,等待2s...");
						// time is shared by all tasks: for example, three failed retries of one
						// task and two of another add up to 10000 ms toward MAX_WAIT_TIME.
						time += 2000;
						log.info("connection wait " + (time / 1000) + "s...");
						if (time > MAX_WAIT_TIME) {
							Object[] failDbs = getDependentTasks().stream().filter(
										t -> !((DeployDscStartDmServerTask) t).isPassTestConnect()
									).map(t -> ((DeployDscStartDmServerTask)t).getDbName()).toArray();
							throw (new Exception("["  +  StringUtil.join(failDbs) + "]连接数据库失败!"));
						}
					} else {
						throw (new Exception(startDmServerTask.getDbName() + "连接数据库失败!"));
					}
				}
			}

		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}

}
