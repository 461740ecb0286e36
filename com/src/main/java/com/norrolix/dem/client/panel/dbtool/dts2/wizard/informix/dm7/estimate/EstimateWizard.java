/*
 * Assembles the estimate wizard from seven pages: the local EstimateSourcePage, then shared
 * estimate pages for destination, configuration, mode, object selection, summary and execution.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.informix.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateDestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateModePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateSummaryPage;

public class EstimateWizard extends BasePluginWizard {

	public EstimateWizard() {
		super();
	}

	@Override
	public void addPages() {
		// Only the source page comes from this package, and there are no query or strategy pages
		// as in TransformWizard.
		addPage(new EstimateSourcePage());
		addPage(new BaseEstimateDestPage());
		addPage(new BaseEstimateConfigPage());
		addPage(new BaseEstimateModePage());
		addPage(new BaseEstimateObjectPage());
		addPage(new BaseEstimateSummaryPage());
		addPage(new BaseEstimateExecuteSimplePage());
	}

}
