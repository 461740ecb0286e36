/*
 * Alert checker for a mainframe script's execution result. The sample is matched to the rule by
 * script id, and the message includes the current value when it can be formatted.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.dem.shared.DemAlertRule;

public class MFExecChecker extends AlertRuleChecker {

	@Override
	public Object getRealValue() {
		// A sample from another script, or of another type, yields null, so it is not checked
		// against this rule.
		if (gatherData instanceof MainframeScriptStat
				&& ((MainframeScriptStat) gatherData).getScriptId() == rule
						.getMonItemId()) {
			return ((MainframeScriptStat) gatherData).getResult();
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
