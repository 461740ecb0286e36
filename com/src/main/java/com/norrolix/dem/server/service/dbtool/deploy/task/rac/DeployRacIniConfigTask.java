/*
 * Writes a named RAC ini file through the inherited ini task, placing it directly in the
 * instance's conf path.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.rac;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;

import java.util.List;

public class DeployRacIniConfigTask extends DeploySubIniConifgTask {


	public DeployRacIniConfigTask(DeployEp deployEp, String iniName, List<String[]> iniKeyValues) {
		super(deployEp,iniName, iniKeyValues, false);
	}

	

	/**
	 * Resolves to <confPath><separator><iniName> on the deploy host.
	 */
	@Override
	protected String getIniFilePath() {
		return ((DeployRacEp)deployEp).getConfPath() + deployEp.getDeployMainframe().getFileSeparator() + iniName;
	}
	
	

}
