/*
 * Alerts when a gathered database user is locked: check returns that user's lock flag, or null for
 * other data. getRealValue hands back the gathered object itself, and getAlertMsg casts it to name
 * the user.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;

public class DBUserLockChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		return gatherData;
	}

	@Override
	public String getAlertMsg() {
		
		DatabaseUser user = (DatabaseUser) getRealValue();
		StringBuffer str = new StringBuffer(128);
		str.append(rule.getRuleItem().name);
		str.append(", (以下用户被锁定: ");
		str.append(user.getUserName() + "; ");
		str.append(")");
		
		return str.toString();
	}
	
	@Override
	public Boolean check() {
		if (!(gatherData instanceof DatabaseUser))
			return null;

		return ((DatabaseUser)gatherData).isLocked();
	}
}
