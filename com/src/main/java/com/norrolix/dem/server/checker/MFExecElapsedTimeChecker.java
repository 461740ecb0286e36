/*
 * Alert checker for the getEscapes value of a mainframe script sample, matched to the rule by
 * script id. The message is built the same way as in MFExecChecker.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.dem.shared.DemAlertRule;

public class MFExecElapsedTimeChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		// Only a MainframeScriptStat whose script id equals the rule's monitored item id is
		// checked; anything else gives null.
		if (gatherData instanceof MainframeScriptStat
				&& ((MainframeScriptStat) gatherData).getScriptId() == rule
						.getMonItemId()) {
			return ((MainframeScriptStat) gatherData).getEscapes();
		}
		return null;
	}

	@Override
	public String getAlertMsg() {
		try {
			return rule.getRuleItem().name + "-"
					+ rule.getContent() + "执行结果" + rule.getOpAndValue() + ", 当前值"
					+ UnitUtil.format(getRealValue(), ((DemAlertRule.IntRuleItem) rule.getRuleItem()).unit);
		} catch (Exception e) {
			return rule.getRuleItem().name + "-"
					+ rule.getContent() + "执行结果" + rule.getOpAndValue();
		}
	}
}
