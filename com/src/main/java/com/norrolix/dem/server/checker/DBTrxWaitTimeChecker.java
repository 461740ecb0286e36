/*
 * Alerts when any single transaction has waited past the rule threshold. check tests each wait's
 * waitTime directly instead of using getRealValue and records the matching waits in alertList.
 * getAlertMsg turns that list into one HTML line per wait, naming both transaction ids and the
 * formatted wait time.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWait;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.shared.DemAlertRule;

import java.util.ArrayList;
import java.util.List;

public class DBTrxWaitTimeChecker extends AlertRuleChecker {
	/**
	 * Filled by check and read by getAlertMsg. An empty list makes the message report that there
	 * are no waiting transactions.
	 */
	private List<DatabaseTrxWait> alertList = new ArrayList<DatabaseTrxWait>(16);
	
	@Override
	public Object getRealValue() {
		if (gatherData instanceof DatabaseTrxWaitStat)
			return ((DatabaseTrxWaitStat) gatherData).trxWaitList;
		return null;
	}

	@Override
	public Boolean check() {
		if (rule == null
				|| !(gatherData instanceof DatabaseTrxWaitStat))
			return null;

		List<DatabaseTrxWait> trxWaitList = ((DatabaseTrxWaitStat) gatherData).trxWaitList;
		if (trxWaitList == null || trxWaitList.size() == 0)
			return null;
		for (DatabaseTrxWait trxWait : trxWaitList) {

			// Single-operator rules need only the first threshold and double-operator rules need
			// both. A missing threshold skips the wait, and any other operator adds nothing.
			if (AlertRule.isRuleSingleOp(rule.getOp())) {
				Object alertValue1 = this.getAlertValue1();
				if(alertValue1 == null)
					continue;
				
				if (this.compare(trxWait.waitTime, alertValue1, null)) {
					alertList.add(trxWait);
				}
			} else if (AlertRule.isRuleDoubleOp(rule.getOp())) {
				Object alertValue1 = this.getAlertValue1();
				Object alertValue2 = this.getAlertValue2();
				
				if(alertValue1 == null || alertValue2 == null)
					continue;
				
				if (this.compare(trxWait.waitTime, alertValue1, alertValue2)) {
					alertList.add(trxWait);
				}
			}
		}
		
		// Returns false, not null, when waits exist but none matched.
		if(alertList.size() > 0)
			return true;
		else
			return false;
	}

	@Override
	public String getAlertMsg() {
		StringBuilder builder = new StringBuilder(128);
		builder.append(rule.getRuleItem().name + rule.getOpAndValue());

		if (alertList.size() != 0) {
			for (DatabaseTrxWait trxWait : alertList) {
				builder.append("<br/>");
				builder.append("事务" + trxWait.trxId + "已等待事务" + trxWait.waitForTrxId
						+ "时长" + UnitUtil.format(Long.valueOf(trxWait.waitTime), ((DemAlertRule.IntRuleItem)rule.getRuleItem()).unit));
			}

		} else {
			builder.append("<br/>");
			builder.append("无等待事务");
		}
		return builder.toString();
	}

}
