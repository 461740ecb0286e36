/*
 * Creates the dmwatcher control file for one DSC node, taking both the control file directory and
 * the ini file location from the node's configuration path; deployEp must be a DeployRacEp.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployCreateDmWatcherCtlTask;

import java.util.List;

public class DeployCreateDmWatcherCtlOnRacEpTask extends
		DeployCreateDmWatcherCtlTask {

	public DeployCreateDmWatcherCtlOnRacEpTask(DeployEp deployEp,
			List<String[]> iniKeyValues, String localCtrlPath) {
		super(deployEp, iniKeyValues, localCtrlPath);
	}

	protected String getCtrlPath() {
		return ((DeployRacEp)this.deployEp).getConfPath();
	}
	
	@Override
	public String getTaskName() {
		return new StringBuilder(String.valueOf(this.deployEp.getInstName())).append("创建").append(this.ctlName).toString();
	}
	
	@Override
	protected String getIniFilePath() {
		// The path is confPath, separator and iniName, e.g. /opt/dm/conf, / and dmwatcher.ini give
		// /opt/dm/conf/dmwatcher.ini.
		return new StringBuilder(String.valueOf(((DeployRacEp)this.deployEp).getConfPath())).append(this.deployEp.getDeployMainframe().getFileSeparator()).append(this.iniName).toString();
	}
}
