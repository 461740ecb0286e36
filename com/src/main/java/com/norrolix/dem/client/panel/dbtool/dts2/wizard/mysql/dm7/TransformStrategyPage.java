package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

/**
 * Strategy page whose rule settings accept the same extra flag as TransformObjectPage.
 */
public class TransformStrategyPage extends BaseTransformStrategyPage {

	/**
	 * The OR keeps every inherited flag and adds one; keep it equal to the dialog's flag.
	 */
	@Override
	protected int supportRuleTransformTableStrategies() {
		// adds one more table strategy flag on top of the default set
		return super.supportRuleTransformTableStrategies() | 0x100;
	}

}
