/*
 * Defines the Oscar-to-DM7 estimate wizard as seven pages. Unlike the Oracle variant, it uses the
 * base estimate mode page unchanged, so it offers no Oscar-specific object list.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oscar.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateDestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateModePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateSummaryPage;

public class EstimateWizard extends BasePluginWizard {

    @Override
    public void addPages() {
        addPage(new EstimateSourcePage());
        addPage(new BaseEstimateDestPage());
        addPage(new BaseEstimateConfigPage());
        addPage(new BaseEstimateModePage());
        addPage(new BaseEstimateObjectPage());
        addPage(new BaseEstimateSummaryPage());
        addPage(new BaseEstimateExecuteSimplePage());
    }
}
