/*
 * Supplies getFioIps from DatabaseStat gather data for the base threshold comparison; other gather
 * data gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;

public class DBFioIpsChecker extends AlertRuleChecker {

	public DBFioIpsChecker() {
		super();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseStat){
			DatabaseStat dbStat = (DatabaseStat) gatherData;
			return dbStat.getFioIps();
		}
		
		return null;
	}

}
