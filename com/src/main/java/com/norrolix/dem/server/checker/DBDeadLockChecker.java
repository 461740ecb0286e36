/*
 * Alerts whenever DatabaseDeadlockStat gather data holds at least one deadlock, with no threshold
 * comparison. The message is just the rule item name.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;

public class DBDeadLockChecker extends AlertRuleChecker{

	public DBDeadLockChecker() {
		super();
	}
	@Override
	public Object getRealValue() {
		DatabaseDeadlockStat stat = (DatabaseDeadlockStat)this.gatherData;
		// A missing or empty deadlock list maps to null, which check treats as no result.
		if(stat.dbDeadlockList==null||stat.dbDeadlockList.size()<=0) {
			return null;
		}else {
			return stat.dbDeadlockList ;
		}
	}
	@Override
	public String getAlertMsg() {
		return rule.getRuleItem().name;
	}
	@Override
	public Boolean check() {
		// The type test comes before getRealValue because that method casts without checking.
		if(!(gatherData instanceof DatabaseDeadlockStat)) {
			return null;
		}
		Object realValue = getRealValue();
		if(rule==null || realValue==null) {
			return null;
		}
		return true;
	}

}
