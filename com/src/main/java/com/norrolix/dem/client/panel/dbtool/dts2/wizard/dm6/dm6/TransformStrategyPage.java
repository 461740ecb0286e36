/*
 * Widens the rule table strategy mask by ORing 0x40, 0x80 and 0x100 onto the base value, matching
 * the dm6 table mapping dialog.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm6;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformStrategyPage extends BaseTransformStrategyPage {

  @Override
  protected int supportRuleTransformTableStrategies() {
    return super.supportRuleTransformTableStrategies() | 0x40 | 0x80 | 0x100;
  }

}
