/*
 * Assembles the Oracle-to-Dm7 compare wizard, reusing the transform package's source and
 * destination connection pages with a local mode page and shared compare config, object, strategy,
 * summary and execute pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7.compare;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7.DestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7.SourcePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareStrategyPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareSummaryPage;

public class CompareWizard extends BasePluginWizard {
    
    @Override
    public void addPages() {
        // Pages are added in this order: source, destination, config, mode, object selection,
        // strategy, summary, then execution; unlike the transform wizard, there is no query page.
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
