/*
 * Supplies the file LSN minus the checkpoint LSN from the Rlog history in DatabaseRlogStat gather
 * data for the base threshold comparison; other gather data gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogStat;

public class DBRlogFilelsnSubCkptlsnChecker extends AlertRuleChecker{

	public DBRlogFilelsnSubCkptlsnChecker() {
		super();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseRlogStat){
			DatabaseRlogHistory dbRlogHistory = ((DatabaseRlogStat)gatherData).getDbRlogHistory();	
			// For example, a file LSN of 4200 and a checkpoint LSN of 4000 give 200.
			return dbRlogHistory.getFileLsn() - dbRlogHistory.getCkptLsn();
		}
		return null;
	}
	
	
}
