/*
 * Assembles the estimate wizard with seven addPage calls. The first page is the DB2 source page
 * with hasDestButton returning true. The remaining pages are shared estimate base pages:
 * destination, config, mode, object, summary and execute. No transform query or strategy page is
 * added, unlike in the transform wizard.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.db2.dm7.estimate;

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
    // The destination page here is the shared estimate base page, not this package's Dm7 DestPage.
    addPage(new BaseEstimateDestPage());
    addPage(new BaseEstimateConfigPage());
    addPage(new BaseEstimateModePage());
    addPage(new BaseEstimateObjectPage());
    addPage(new BaseEstimateSummaryPage());
    addPage(new BaseEstimateExecuteSimplePage());
  }

}
