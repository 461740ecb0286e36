/*
 * Widens the rule-based table strategy mask with the same three bits (0x40, 0x80, 0x100) that
 * TransformObjectPage adds to its table dialog.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformStrategyPage extends BaseTransformStrategyPage {

	@Override
	protected int supportRuleTransformTableStrategies() {
		// enable additional table strategy flags
		return super.supportRuleTransformTableStrategies() | 0x40 | 0x80 | 0x100;
	}

}
