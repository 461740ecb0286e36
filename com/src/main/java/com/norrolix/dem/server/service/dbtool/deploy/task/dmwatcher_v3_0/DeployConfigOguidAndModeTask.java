/*
 * Connects to the first node of a DSC cluster and runs the inherited modifyOguidAndMode against
 * the cluster endpoint, then closes the connection. getDbName, getTaskName, doService and
 * getDeployEp all cast deployEp to DeployRacEps, so the task must be built with one. Rollback does
 * nothing and reports success.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;

import java.sql.Connection;
import java.util.List;

public class DeployConfigOguidAndModeTask extends DeployStartDmServerTask {
	
	public DeployConfigOguidAndModeTask(DeployEp deployEp, String loginName, String loginPsw, String loginSslUrl, boolean isPs) {
		super(deployEp, loginName, loginPsw, null, loginSslUrl, isPs, false, null);
	}
	
	@Override
	protected String getDbName(DeployEp ep) {
		// The ep argument is ignored; the name always comes from the cluster's instance name.
		return new StringBuilder("DMDSC(").append(((DeployRacEps)this.deployEp).getInstName()).append(")").toString();
	}
	
	@Override
	public String getTaskName() {
		return new StringBuilder(String.valueOf(getDbName(this.deployEp))).append("设置OGUID,修改数据库模式").toString();
	}
	
	@Override
	protected boolean doService() throws Throwable {
		List<DeployEp> epList = ((DeployRacEps)this.deployEp).getEps();
		Connection connection = null;
		try {
			// Only the first node is contacted; an empty node list throws
			// IndexOutOfBoundsException before any connection is opened.
			connection = testConnect(epList.get(0), true);
			modifyOguidAndMode(connection, this.deployEp);
			return true;
		} finally {
			// The close runs whether modifyOguidAndMode succeeds or throws, and is skipped when
			// testConnect itself threw.
			if (connection != null) {
				connection.close();
			}
		}
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}

	@Override
	protected DeployEp getDeployEp() {
		return ((DeployRacEps)this.deployEp).getEps().get(0);
	}
}
