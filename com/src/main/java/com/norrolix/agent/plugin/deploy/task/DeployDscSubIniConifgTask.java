/*
 * Writes a sub-ini of a DSC instance into that instance's configuration directory rather than the
 * parent class's default location.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;

import java.util.List;

public class DeployDscSubIniConifgTask extends DeploySubIniConifgTask{
	public DeployDscSubIniConifgTask(DeployEp deployEp, String iniName,List<String[]> iniKeyValues) {
		super(deployEp, iniName, iniKeyValues, false);
	}
	
	@Override 
	protected String getIniFilePath(){
		// The cast needs a DeployDscEp; with conf path /dm/conf and separator "/", iniName x.ini
		// resolves to /dm/conf/x.ini.
		return ((DeployDscEp)deployEp).getEpConfPath()+deployEp.getDeployMainframe().getFileSeparator()+iniName;
	}
}
