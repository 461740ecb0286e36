/*
 * Strategy page for the transform wizard that ORs 0x40, 0x80 and 0x100 into the parent's rule
 * table-strategy mask, the same bits the table mapping dialog adds.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformStrategyPage extends BaseTransformStrategyPage {


    @Override
    protected int supportRuleTransformTableStrategies() {
        // enable additional table transform strategy flags
        return super.supportRuleTransformTableStrategies() | 0x40 | 0x80 | 0x100;
    }

}
