/*
 * Assembles the wizard by registering nine pages in sequence: the Dm7Page source and the
 * OraclePage destination, then the shared configuration page, this package's mode page offering
 * four object kinds plus database-level strategies, and the query, object, strategy, summary and
 * execution pages. Each addPages call creates fresh page instances. Only the source, destination
 * and mode pages come from this package.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.oracle;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformWizard extends BasePluginWizard {

    @Override
    public void addPages() {
        addPage(new SourcePage());
        addPage(new DestPage());
        addPage(new BaseTransformConfigPage());
        addPage(new TransformModePage());
        addPage(new BaseTransformQueryPage());
        addPage(new BaseTransformObjectPage());
        addPage(new BaseTransformStrategyPage());
        addPage(new BaseSummaryPage());
        addPage(new BaseTransformExecuteSimplePage());
    }
}
