/*
 * Supplies host memory used percentage from a MainframeStat sample, boxed as Double, or null for
 * any other sample type.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;

/**
 * 主机内存使用率检查
 */
public class MFMemUsedChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		return gatherData instanceof MainframeStat?Double.valueOf(((MainframeStat) gatherData).getMemUsedPercent()):null;
	}
}
