/*
 * Builds the MySQL estimate wizard from one local source page, one local mode page and shared
 * estimate pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateDestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateSummaryPage;

/**
 * 评估
 *
 */
public class EstimateWizard extends BasePluginWizard {

    @Override
    public void addPages() {
        // Pages are added in this order: source connection, destination, config, mode, object
        // selection, summary, then execution, so the mode page's strategy choices come before
        // object selection.
        addPage(new EstimateSourcePage());
        addPage(new BaseEstimateDestPage());
        addPage(new BaseEstimateConfigPage());
        addPage(new EstimateModePage());
        addPage(new BaseEstimateObjectPage());
        addPage(new BaseEstimateSummaryPage());
        addPage(new BaseEstimateExecuteSimplePage());
    }
}
