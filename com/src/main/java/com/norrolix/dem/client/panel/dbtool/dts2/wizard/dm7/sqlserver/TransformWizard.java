/*
 * Builds the wizard that pairs the Dm7Page source with the SQLServerPage destination. It registers
 * nine pages: source, destination, config, mode, query, object, strategy, summary and execute.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.sqlserver;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		this.addPage(new SourcePage());
		this.addPage(new DestPage());
		this.addPage(new BaseTransformConfigPage());
		this.addPage(new TransformModePage());
		this.addPage(new BaseTransformQueryPage());
		// The generic BaseTransformObjectPage is used here unchanged, without a custom mapping
		// dialog.
		this.addPage(new BaseTransformObjectPage());
		this.addPage(new BaseTransformStrategyPage());
		this.addPage(new BaseSummaryPage());
		this.addPage(new BaseTransformExecuteSimplePage());
	}
}
