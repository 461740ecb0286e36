/*
 * Strategy page that overrides only the supported rule table strategies value. It returns 34, the
 * same as the mapping dialog on the object page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

/**
 * 迁移策略页面
 */
public class TransformStrategyPage extends BaseTransformStrategyPage {
    @Override
    protected int supportRuleTransformTableStrategies() {
        return 34;
    }
}
