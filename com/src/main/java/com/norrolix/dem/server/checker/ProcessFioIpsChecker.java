/*
 * Supplies the fioIps value of a ProcessStat sample for the rule comparison; other sample types
 * yield null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;

public class ProcessFioIpsChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		if (gatherData instanceof ProcessStat) {
			ProcessStat processStat = (ProcessStat) gatherData;
			return processStat.fioIps;
		}
		return null;
	}

}
