/*
 * Polls every dependent server-start task until each one accepts a JDBC connection. Each pass
 * skips nodes already marked as connected, opens and closes a connection for the rest, and marks
 * success on the start task itself. This way each node adds to successCount once. Failures on
 * nodes whose server start succeeded are retried after a 2-second sleep until the wait time
 * accumulated across all nodes exceeds MAX_WAIT_TIME. A node whose start returned false, or a
 * cancelled task, fails on its first unsuccessful attempt.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;

import java.sql.Connection;
import java.sql.DriverManager;

public class DeployTestDmServerTask extends BaseDeployTask{

	@Override
	public String getTaskName() {
		return "测试连接数据库服务器";
	}

	@Override
	protected boolean doService() throws Throwable {

		int successCount = 0;
		int tryCount = 0;
		int time = 0;
		// With no dependents the loop never runs and the task succeeds at once.
		while(successCount < getDependentTasks().size()){
			for(ITask t : getDependentTasks()){
				// Every dependent must be a RAC start task, or this cast throws.
				DeployRacStartDmServerTask task = (DeployRacStartDmServerTask)t;
				if(task.isPassTestConnect()){
					continue;
				}
				
				// If the server start reported false, the node gets one attempt, with no retry
				// logging or waiting.
				boolean immediate = !task.getStartDmServerFlag();
				
				String jdbcUrlString = task.getJdbcUrl();
				
				try{
					// Cancellation seen before an attempt ends the task with false instead of an
					// exception.
					if(getTaskStatus() != TaskStatus.CANCELED){
						if(!immediate){
							log.info("connect "+tryCount+" times...");
							taskUpdated("第"+tryCount+"次尝试连接...");
							tryCount++;
						}
						Class.forName("dm.jdbc.driver.DmDriver");
						Connection conn = DriverManager.getConnection(jdbcUrlString,task.getLoginName(), task.getLoginPwd());
						MiscUtil.close(conn);
						task.setPassTestConnect(true);
						successCount++;
					}else{
						return false;
					}
				}catch (Exception e) {
					if(getTaskStatus() != TaskStatus.CANCELED && !immediate){
						MiscUtil.sleep(2000L);
						taskUpdated("连接不上,等待2s...");
						// Only sleep time is counted, and it adds up across all nodes; for
						// example, three failed retries on any nodes add 6000 ms.
						time+=2000;
						log.info("connection wait " + (time/1000) + "s...");
						if(time > MAX_WAIT_TIME){
							// The message names every node not yet connected, not just the current
							// one.
							Object[] failDbs = getDependentTasks().stream().filter(t1 -> !((DeployRacStartDmServerTask)t1).isPassTestConnect())
									.map(t1 -> ((DeployRacStartDmServerTask)t1).getDbName()).toArray();
							throw new Exception("["+StringUtil.join(failDbs)+"]连接数据库失败!");
						}
					}else{
						// Reached when the task was cancelled or the node's start failed, and it
						// names only this node.
						throw new Exception(task.getDbName()+"连接数据库失败!");
					}
				}
			}
		}
		return true;
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		// Testing starts nothing, so there is nothing to undo.
		return true;
	}
}
