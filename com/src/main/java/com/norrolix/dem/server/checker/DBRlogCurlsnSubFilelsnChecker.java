/*
 * Supplies the current LSN minus the file LSN from the Rlog history in DatabaseRlogStat gather
 * data for the base threshold comparison; other gather data gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogStat;

public class DBRlogCurlsnSubFilelsnChecker extends AlertRuleChecker{

	public DBRlogCurlsnSubFilelsnChecker() {
		super();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseRlogStat){
			DatabaseRlogHistory dbRlogHistory = ((DatabaseRlogStat)gatherData).getDbRlogHistory();	
			// For example, a current LSN of 5000 and a file LSN of 4200 give 800.
			return dbRlogHistory.getCurLsn() - dbRlogHistory.getFileLsn();
		}
		return null;
	}
	
	
}
