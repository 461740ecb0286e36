/*
 * Assembles the estimate wizard from seven pages: the local EstimateSourcePage, then shared
 * estimate pages for destination, config, mode, object selection, summary and execution. Unlike
 * TransformWizard, the destination is the generic BaseEstimateDestPage rather than a Dm7Page, and
 * there is no query or strategy step.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateDestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateModePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateSummaryPage;

public class EstimateWizard extends BasePluginWizard {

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
