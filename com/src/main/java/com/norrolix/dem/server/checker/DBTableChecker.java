/*
 * Reports a table's row count and builds the alert text with the count formatted in the rule
 * item's unit.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.dem.shared.DemAlertRule;

public class DBTableChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		// Data for another table, found by comparing its table id with the rule's monitored item
		// id, yields null.
		if(!(gatherData instanceof DatabaseTableStat)
			|| (((DatabaseTableStat)gatherData).getTabId()!= rule.getMonItemId()))
			return null;
		
		return ((DatabaseTableStat)gatherData).getRowCount();
	}

	@Override
	public String getAlertMsg() {
		try {
			return rule.getContent() + rule.getRuleItem().name
					+ rule.getOpAndValue() + ", 当前值"
					+ UnitUtil.format(this.getRealValue(), ((DemAlertRule.IntRuleItem)rule.getRuleItem()).unit);
		} catch (Exception e) {
			return rule.getContent() + rule.getRuleItem().name
					+ rule.getOpAndValue();
		}
	}
	
}
