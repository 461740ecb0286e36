/*
 * Defines the Oracle-to-DM7 estimate wizard as seven pages. Only the source page and the mode page
 * are Oracle-specific; the other five are the shared estimate pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateDestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateSummaryPage;

public class EstimateWizard extends BasePluginWizard {
    @Override
    public void addPages() {
        addPage(new EstimateSourcePage());
        addPage(new BaseEstimateDestPage());
        addPage(new BaseEstimateConfigPage());
        addPage(new EstimateModePage());
        addPage(new BaseEstimateObjectPage());
        addPage(new BaseEstimateSummaryPage());
        addPage(new BaseEstimateExecuteSimplePage());
    }

}
