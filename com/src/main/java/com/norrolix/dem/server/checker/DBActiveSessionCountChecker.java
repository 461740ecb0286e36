/*
 * Supplies the active session count from DatabaseStat gather data as the value the base checker
 * compares; other gather data gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;

public class DBActiveSessionCountChecker extends AlertRuleChecker {

	public DBActiveSessionCountChecker() {
		super();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseStat){
			DatabaseStat dbStat = (DatabaseStat) gatherData;
			return dbStat.getActiveSessionCount();
		}
		
		return null;
	}

}
