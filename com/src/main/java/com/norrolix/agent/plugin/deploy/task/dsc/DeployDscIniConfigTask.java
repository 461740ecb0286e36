/*
 * Writes a named ini file from the given key-value pairs through the parent ini task, locating it
 * as the DSC endpoint's configuration directory joined with the ini name.
 */
package com.norrolix.agent.plugin.deploy.task.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.task.DeploySubIniConifgTask;

import java.util.List;

public class DeployDscIniConfigTask extends DeploySubIniConifgTask {

	public DeployDscIniConfigTask(DeployEp deployEp, String iniName, List<String[]> iniKeyValues) {
		super(deployEp, iniName, iniKeyValues,false);
		
	}

	@Override
	protected String getIniFilePath() {
		return ((DeployDscEp)deployEp).getConfPath()+deployEp.getDeployMainframe().getFileSeparator()+iniName;
	}

	
}
