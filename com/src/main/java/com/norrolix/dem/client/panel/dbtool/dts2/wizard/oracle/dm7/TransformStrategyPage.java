/*
 * Widens the base page's table rule strategy bit mask by OR-ing in 0x40 and 0x100, keeping every
 * inherited bit.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformStrategyPage extends BaseTransformStrategyPage {
	
	@Override
	protected int supportRuleTransformTableStrategies() {
		return super.supportRuleTransformTableStrategies() | 0x40 | 0x100;
	}
}
