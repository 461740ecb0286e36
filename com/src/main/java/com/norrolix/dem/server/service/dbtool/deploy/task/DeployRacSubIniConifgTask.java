/*
 * Variant of the ini-editing task for RAC endpoints; only the location of the ini file changes.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;

import java.util.List;

/**
 * {@link DeployRacSubIniConifgTask} RAC修改配置任务
 */
public class DeployRacSubIniConifgTask extends DeploySubIniConifgTask {
	public DeployRacSubIniConifgTask(DeployEp deployEp, String iniName, List<String[]> iniKeyValues, boolean genCtrl){
		super(deployEp, iniName, iniKeyValues, genCtrl);
	}	

	@Override
	protected String getIniFilePath() {
		// The path is the RAC configuration directory, the host's separator and iniName. deployEp
		// must be a DeployRacEp, otherwise the cast throws ClassCastException.
		return new StringBuilder(String.valueOf(((DeployRacEp)deployEp).getEpConfPath()))
				.append(deployEp.getDeployMainframe().getFileSeparator())
				.append(iniName)
				.toString();
	} 
}
