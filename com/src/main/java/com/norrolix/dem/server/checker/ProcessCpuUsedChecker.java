/*
 * Supplies the CPU percentage of a ProcessStat sample for the rule comparison; other sample types
 * yield null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;

public class ProcessCpuUsedChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		if (gatherData instanceof ProcessStat) {
			ProcessStat processStat = (ProcessStat) gatherData;
			return processStat.cpuPercent;
		}
		return null;
	}
}
