/*
 * Supplies the waiting count from a database statistic as the value the base checker compares;
 * other data gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;

public class DBTaskWaitingChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		if (gatherData instanceof DatabaseStat) {
			DatabaseStat dbStat = (DatabaseStat) gatherData;
			return dbStat.getWaiting();
		}
		return null;
	}
}
