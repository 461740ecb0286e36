/*
 * Supplies a mainframe's CPU used percentage as the value the base checker compares; other data
 * gives null.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;

public class MFCpuUsedChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		if (gatherData instanceof MainframeStat){
			MainframeStat mfStat = (MainframeStat)gatherData;
			return mfStat.getCpuUsedPercent();
		}
		else
			return null;
	}
}
