/*
 * Extends the rule-based table strategies the parent allows by also setting the 0x100 bit.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.postgresql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformStrategyPage extends BaseTransformStrategyPage {

    @Override
    protected int supportRuleTransformTableStrategies() {
        return super.supportRuleTransformTableStrategies() | 0x100;
    }
}
