/*
 * Assembles the estimate wizard from seven pages in a fixed order: this package's source page,
 * then the shared estimate destination, configuration, mode, object, summary and simple execute
 * pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sybase.dm7.estimate;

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
		// Uses the estimate-specific source page instead of the shared estimate pages so
		// hasDestButton reports true here.
		this.addPage(new EstimateSourcePage());
		this.addPage(new BaseEstimateDestPage());
		this.addPage(new BaseEstimateConfigPage());
		this.addPage(new BaseEstimateModePage());
		this.addPage(new BaseEstimateObjectPage());
		this.addPage(new BaseEstimateSummaryPage());
		this.addPage(new BaseEstimateExecuteSimplePage());
	}

}
