/*
 * Supplies memPercent of a ProcessStat sample, boxed as Double, or null for other sample types.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;

public class ProcessMemUsedChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		return gatherData instanceof ProcessStat ? Double.valueOf(((ProcessStat) gatherData).memPercent)
				: null;
	}

}
