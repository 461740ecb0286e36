/*
 * Runs DeployEpChangePowerTask.changePower over the given endpoints as a redeploy task and returns
 * its result; rollback does nothing and returns true.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.task.DeployEpChangePowerTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;

import java.util.List;

public class RedeployDpcChangePowerTask extends BaseRedeployTask {
	private List<DeployEp> deployEps;
	
	public RedeployDpcChangePowerTask(List<DeployEp> deployEps) {
		super((DeployMainframe) null);
		this.deployEps = deployEps;
	}
	
	@Override
	public String getTaskName() {
		return "修改部署目录权限";
	}
	
	@Override
	protected boolean doService() throws Throwable {
		return DeployEpChangePowerTask.changePower(deployEps);
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}
	
	/**
	 * Returns true unconditionally, which matches a rollback that undoes nothing.
	 */
	public boolean isFinal() {
		return true;
	}
}
