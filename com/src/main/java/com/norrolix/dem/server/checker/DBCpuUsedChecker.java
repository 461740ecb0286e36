/*
 * Supplies the CPU use rate from DatabaseStat gather data for the base threshold comparison; other
 * gather data gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;

public class DBCpuUsedChecker extends AlertRuleChecker {

	public DBCpuUsedChecker() {
		super();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseStat){
			DatabaseStat dbStat = (DatabaseStat) gatherData;
			return dbStat.getCpuUseRate();
		}
		
		return null;
	}

}
