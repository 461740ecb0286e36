/*
 * Supplies host swap used percentage from a MainframeStat sample; any other sample type yields
 * null, so nothing is checked.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;

/**
 * 主机交换空间使用率检查
 */
public class MFSwapUsedChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		if (!(gatherData instanceof MainframeStat))
			return null;
		return ((MainframeStat) gatherData).getSwapUsedPercent();
	}
}
