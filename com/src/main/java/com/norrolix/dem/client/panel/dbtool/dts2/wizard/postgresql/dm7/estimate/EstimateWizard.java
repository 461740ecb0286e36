/*
 * Assembles the PostgreSQL estimate wizard from seven pages, added in this order: the local
 * estimate source page, then the shared estimate pages for destination, config, mode, objects,
 * summary and simple execution. Only the source page comes from this package. Every other page is
 * a plain Base* class from the support estimate package, used with no overrides.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.postgresql.dm7.estimate;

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
