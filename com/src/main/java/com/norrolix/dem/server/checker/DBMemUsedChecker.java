/*
 * Supplies the memory use rate from DatabaseStat gather data for the base threshold comparison;
 * other gather data gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;

public class DBMemUsedChecker extends AlertRuleChecker {

	public DBMemUsedChecker() {
		super();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseStat){
			DatabaseStat dbStat = (DatabaseStat) gatherData;
			return dbStat.getMemUseRate();
		}
		
		return null;
	}

}
