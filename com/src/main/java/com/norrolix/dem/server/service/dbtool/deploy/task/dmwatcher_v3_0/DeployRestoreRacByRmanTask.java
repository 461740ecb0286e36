/*
 * Restores a DSC cluster from an RMAN backup by pointing the inherited restore at the first node:
 * that node's configuration path holds the temporary backup, and its DCR ini path is passed to the
 * agent's restoreDb. destEp must be a DeployRacEps whose first node is a DeployRacEp.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRestoreDbByRmanTask;

public class DeployRestoreRacByRmanTask extends DeployRestoreDbByRmanTask {

	public DeployRestoreRacByRmanTask(DeployEp destEp, String srcBakFileZipPath) {
		super(destEp, srcBakFileZipPath);
	}
	
	protected String getRestoreDbName()
	{
		return new StringBuilder("DMDSC(").append(this.destEp.getInstName()).append(")").toString();
	}
	
	protected DeployEp getDeployEp()
	{
		// An empty node list throws IndexOutOfBoundsException; getTempBakPath and restoreDb both
		// depend on this node.
		return ((DeployRacEps)this.destEp).getEps().get(0);
	}

	protected boolean restoreDb(String host, String serverPath, String dmIniPath, String bakFilePath) throws Throwable
	{
		return DMAgentServiceClient.restoreDb(host, serverPath, dmIniPath, bakFilePath, ((DeployRacEp)getDeployEp()).getDmDcrIniPath());
	}

	protected String getTempBakPath()
	{
		return ((DeployRacEp)getDeployEp()).getConfPath();
	}

}
