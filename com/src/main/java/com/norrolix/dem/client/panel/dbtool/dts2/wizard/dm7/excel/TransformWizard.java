/*
 * Builds the page sequence of the table-to-Excel wizard: source database, destination file,
 * transform config, mode, query, object mapping, strategy, summary and execution. Only the source,
 * destination, mode, object and strategy pages are specialised here; the rest are the shared base
 * pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.excel;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;

public class TransformWizard extends BasePluginWizard {

    @Override
    public void addPages() {
        // Source and destination pages are added ahead of the transform pages.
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
