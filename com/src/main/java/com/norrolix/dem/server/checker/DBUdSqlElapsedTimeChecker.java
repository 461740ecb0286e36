/*
 * Checks the elapsed time of a user-defined SQL run, taken only from statistics whose udSqlId
 * matches the rule's monitored item id. getAlertMsg formats that time in the rule item's unit and
 * leaves the current value out on any failure.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.dem.shared.DemAlertRule;

public class DBUdSqlElapsedTimeChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		if (gatherData instanceof DatabaseUdSqlStat && ((DatabaseUdSqlStat)gatherData).udSqlId == rule.getMonItemId())
			return ((DatabaseUdSqlStat)gatherData).escapes;
		else
			return null;
	}

	@Override
	public String getAlertMsg() {
		
		try {
			return rule.getRuleItem().name + "-"
					+ rule.getContent() + "执行结果"
					+ rule.getOpAndValue() + ", 当前值"
					+ UnitUtil.format(this.getRealValue(), ((DemAlertRule.IntRuleItem)rule.getRuleItem()).unit);
		} catch (Exception e) {
			return rule.getRuleItem().name + "-"
					+ rule.getContent() + "执行结果"
					+ rule.getOpAndValue();
		}
	}
}
