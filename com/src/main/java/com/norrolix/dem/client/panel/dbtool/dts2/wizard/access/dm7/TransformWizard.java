/*
 * Builds the Access-to-Dm7 transfer wizard from nine pages, registered in the order of the addPage
 * calls. The order is source, destination, config, mode, query, object selection, strategy,
 * summary and execution. The source, destination, mode, object and strategy pages are the
 * subclasses in this package, and the rest are shared base pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;

/**
 * 迁移工具
 */
public class TransformWizard extends BasePluginWizard {

    @Override
    public void addPages() {
        // Moving an addPage call changes where that page sits among the registered pages.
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
