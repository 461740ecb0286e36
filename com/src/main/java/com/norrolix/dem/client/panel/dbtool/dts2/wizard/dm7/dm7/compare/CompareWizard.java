/*
 * Assembles the compare wizard from eight pages. It takes the transform package's source and
 * destination pages and this package's mode page, then adds shared compare pages for
 * configuration, objects, strategy, summary and execution.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7.compare;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7.DestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7.SourcePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareStrategyPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareSummaryPage;

public class CompareWizard extends BasePluginWizard {

    @Override
    public void addPages() {
        // The order of the addPage calls sets the page order. Unlike the transform wizard, there
        // is no query page between mode and object selection.
        addPage(new SourcePage());
        addPage(new DestPage());
        addPage(new BaseCompareConfigPage());
        addPage(new CompareModePage());
        addPage(new BaseCompareObjectPage());
        addPage(new BaseCompareStrategyPage());
        addPage(new BaseCompareSummaryPage());
        addPage(new BaseCompareExecuteSimplePage());
    }

}
