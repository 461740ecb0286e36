/*
 * Alerts when DatabaseBackupStat gather data reports the backup as not successful, and reports the
 * backup status as the value. Other gather data makes check return null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;

public class DBBackupChecker extends AlertRuleChecker{

	@Override
	public Boolean check() {
		if(!(gatherData instanceof DatabaseBackupStat)){
			return null;
		}
		DatabaseBackupStat stat = (DatabaseBackupStat) gatherData;
		// True means alert, so the result is the inverse of isSucc.
		return !stat.isSucc();
	}

	@Override
	public Object getRealValue() {
		DatabaseBackupStat stat = (DatabaseBackupStat) gatherData;
		return stat.getStatus();
	}

	@Override
	public String getAlertMsg() {
		return super.getAlertMsg();
	}

}
