/*
 * Strategy page that OR's one extra bit into the inherited rule table strategy mask, keeping every
 * bit the parent allows.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sqlserver.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformStrategyPage extends BaseTransformStrategyPage {
	@Override
	protected int supportRuleTransformTableStrategies() {
		// also allow the table strategy flag 0x100
		return super.supportRuleTransformTableStrategies() | 0x100;
	}

}
