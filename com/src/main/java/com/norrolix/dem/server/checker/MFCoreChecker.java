/*
 * Raises an alert whenever a core statistic carries a non-empty core history list; no threshold is
 * compared.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreStat;

public class MFCoreChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		// The cast has no type test; check verifies the type before calling this method.
		MainframeCoreStat stat = (MainframeCoreStat) gatherData;
		if (stat.getMfCoreHistoryList() == null || stat.getMfCoreHistoryList().size() <= 0)
			return null;
		else
			return stat.getMfCoreHistoryList();
	}
	
	@Override
	public Boolean check() {
		if (!(gatherData instanceof MainframeCoreStat))
			return null;

		Object realValue = getRealValue();
		if (rule == null || realValue == null)
			return null;
		return true;
	}
}
