/*
 * Assembles the Oracle-to-Dm7 transform wizard from local source, destination, mode, object and
 * strategy pages plus shared config, query, summary and execute pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;

/**
 * 迁移
 *
 */
public class TransformWizard extends BasePluginWizard {

	@Override
    public void addPages() {
        // Pages are added in this order: connections first, then config and mode, query, object
        // mapping, strategy, summary, and execution last.
        addPage(new SourcePage());
        addPage(new DestPage());
        addPage(new BaseTransformConfigPage());
        addPage(new TransformModePage());
        addPage(new BaseTransformQueryPage());
        addPage(new TransformObjectPage());
        addPage(new TransformStrategyPage());
        addPage(new BaseSummaryPage());
        addPage(new BaseTransformExecuteSimplePage());
    }
}
