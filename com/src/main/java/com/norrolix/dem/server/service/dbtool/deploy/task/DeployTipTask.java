/*
 * Task carrying only a display name. It is marked not to run, and both service methods just return
 * true.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

public class DeployTipTask extends BaseDeployTask {

	public DeployTipTask(String taskName){
		setTaskName(taskName);
		setNeedRun(false);
	}

	@Override
	protected boolean doService() {
		return true;
	}

	@Override
	protected boolean rollbackService() {
		return true;
	}

}
