/*
 * Restores a shared-storage cluster through the inherited RMAN restore flow, pointing it at the
 * first node of the DeployDscEps wrapper. The restore call adds that node's DCR ini path to the
 * agent request, and the node's configuration path serves as the temporary backup location.
 */
package com.norrolix.agent.plugin.deploy.task.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.DeployRestoreDbByRmanTask;

/**
 * 还原共享存储
 */
public class DeployRestoreRacByRmanTask extends DeployRestoreDbByRmanTask {
	public DeployRestoreRacByRmanTask(DeployEp destEp, String srcBakFileZipPath) {
		super(destEp, srcBakFileZipPath);
	}

	@Override
	protected String getRestoreDbName() {
		return "共享存储(" + this.deployEp.getInstName() + ")";
	}

	/**
	 * restoreDb and getTempBakPath both read the node through this method, so the first node must
	 * be a DeployDscEp.
	 */
	@Override
	protected DeployEp getDeployEp() {
		return ((DeployDscEps) deployEp).getEps().get(0);
	}

	@Override
	protected void restoreDb(String host, int port, String serverPath, String dmIniPath, String bakFilePath)
			throws Throwable {
		DMAgentClient.restoreDb(host, port, serverPath, dmIniPath, bakFilePath,
				((DeployDscEp) getDeployEp()).getDmDcrIniPath(), false);
	}

	@Override
	protected String getTempBakPath() {
		return ((DeployDscEp) getDeployEp()).getConfPath();
	}
}
