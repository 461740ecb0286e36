/*
 * Builds the estimate wizard from seven pages added in a fixed sequence. It starts with the
 * package's EstimateSourcePage and then adds shared estimate pages for destination, configuration,
 * mode, object selection, summary and execution. Here the destination is a shared base page rather
 * than a package DestPage, and there are no query or strategy pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.kingbase.dm7.estimate;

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
		this.addPage(new EstimateSourcePage());
		this.addPage(new BaseEstimateDestPage());
		this.addPage(new BaseEstimateConfigPage());
		this.addPage(new BaseEstimateModePage());
		this.addPage(new BaseEstimateObjectPage());
		this.addPage(new BaseEstimateSummaryPage());
		this.addPage(new BaseEstimateExecuteSimplePage());
	}

}
