/*
 * Adapts the RMAN backup task to a DSC cluster: the constructor passes every argument except
 * racName unchanged to DeployBackupDbByRmanTask, and getBakDbName names the backup after the
 * cluster.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.dmwatcher_v3_0;

import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployBackupDbByRmanTask;

public class DeployBackupRacByRmanTask extends DeployBackupDbByRmanTask {
	
	private String racName;

	public DeployBackupRacByRmanTask(DeployMainframe backupMainframe,
			String backupDbIniPath, String dcrIniPath,
			String destBakFileZipPath, DeployMetaData metaData, String racName, boolean needGetBakInfo) {
		super(backupMainframe, backupDbIniPath, dcrIniPath, destBakFileZipPath, metaData, needGetBakInfo);
		this.racName = racName;
	}

	protected String getBakDbName() {
		// For racName "rac1" this returns "DMDSC(rac1)"; a null racName yields "DMDSC(null)",
		// because StringBuilder.append writes null as that text.
		return new StringBuilder("DMDSC(").append(racName).append(")").toString();
	}

}
