/*
 * Backs up a shared-storage cluster with the inherited RMAN backup flow and changes only the name
 * reported for the backed-up database.
 */
package com.norrolix.agent.plugin.deploy.task.dw;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.task.DeployBackupDbByRmanTask;

/**
 * 备份共享存储
 */
public class DeployBackupRacByRmanTask extends DeployBackupDbByRmanTask {

	/**
	 * Cluster name, used only to build the label; for example, "r1" gives 共享存储(r1).
	 */
	private String racName;
	public DeployBackupRacByRmanTask(DeployEp deployEp, String backupDbIniPath,
									 String dcrIniPath, String destBakFileZipPath,
									 DeployMetaData metaData,
									 String racName, boolean needGetBakInfo) {
		super(deployEp, backupDbIniPath, dcrIniPath, destBakFileZipPath, metaData, needGetBakInfo);
		this.racName = racName;
	}

	@Override
	protected String getBakDbName() {
		return "共享存储(" + racName + ")";
	}
}
