/*
 * Builds the estimate wizard from seven pages, registered in the order of the addPage calls. It
 * starts with EstimateSourcePage, then uses shared estimate pages for destination, config, mode,
 * object selection, summary and execution. Unlike TransformWizard, it has no query page and no
 * strategy page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateDestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateModePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateSummaryPage;

/**
 * 评估工具
 */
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
