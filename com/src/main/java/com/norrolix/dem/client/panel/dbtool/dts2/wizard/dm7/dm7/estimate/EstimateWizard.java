/*
 * Assembles the seven-page estimate wizard in addPage order: its own source page, shared
 * destination and configuration pages, this package's mode page, then shared object, summary and
 * execution pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateDestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateSummaryPage;

public class EstimateWizard extends BasePluginWizard {

    @Override
    public void addPages() {
        // The destination page here is the shared estimate page, not DestPage. No strategy page is
        // added between the object and summary pages.
        addPage(new EstimateSourcePage());
        addPage(new BaseEstimateDestPage());
        addPage(new BaseEstimateConfigPage());
        addPage(new EstimateModePage());
        addPage(new BaseEstimateObjectPage());
        addPage(new BaseEstimateSummaryPage());
        addPage(new BaseEstimateExecuteSimplePage());
    }

}
