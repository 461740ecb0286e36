/*
 * Evaluates the result of a user-defined SQL statement against the rule, where the result can hold
 * several numbers. getRealValue returns those numbers only when the statistic's udSqlId matches
 * the rule's monitored item id. check runs doCheck on each value and stops at the first match.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.dem.client.model.dma.AlertRule;

import java.util.List;

public class DBUdSqlChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		if (gatherData instanceof DatabaseUdSqlStat && ((DatabaseUdSqlStat)gatherData).udSqlId == rule.getMonItemId()){
			DatabaseUdSqlStat stat = (DatabaseUdSqlStat)gatherData;
			if (stat.result == null)
				return null;
			else
				return stat.result.numericValues();
		} else {
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Boolean check() {
		
		List<Double> valueList = (List<Double>)getRealValue(); // 采集结果值列表
		if (rule == null || valueList == null || valueList.size() == 0)
			return null;

		// 任一值触发即告警，否则返回最后一个值的检查结果
		Boolean checkResult = null;
		for (Double value : valueList) {
			checkResult = doCheck(value);
			
			if(checkResult != null && checkResult) {
				return true;
			}
		}	
		// With values 3 then 9 and a rule matched only by 9, the loop returns true at 9. If 9 were
		// null instead, doCheck gives null and check returns null even though 3 was false.
		return checkResult;
	}
	
	private Boolean doCheck(Double value) { // value 采集结果值
		Boolean checkResult = null;
		
		if (AlertRule.isRuleSingleOp(rule.getOp())) {
			Object alertValue1 = this.getAlertValue1();
			if (value != null && alertValue1 != null) {
				checkResult = this.compare(value, alertValue1, null);
			}
		} else if (AlertRule.isRuleDoubleOp(rule.getOp())) {
			Object alertValue1 = this.getAlertValue1();
			Object alertValue2 = this.getAlertValue2();
			if (value != null && alertValue1 != null && alertValue2 != null) {
				checkResult = this.compare(value, alertValue1, alertValue2);
			}
		} else {
			// Operators that are neither single nor double compare the value with itself.
			checkResult = this.compare(value, value, null);
		}      
		
		return checkResult;
	}

	@Override
	public String getAlertMsg() {
		
		try {
			return rule.getRuleItem().name + "-"
					+ rule.getContent() + "执行结果"
					+ rule.getOpAndValue() + ", 当前值" + this.getRealValue();
		} catch (Exception e) {
			return rule.getRuleItem().name + "-"
					+ rule.getContent() + "执行结果"
					+ rule.getOpAndValue();
		}
	}
}
