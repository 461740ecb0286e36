/*
 * Builds the text-file wizard with eight pages: source, destination, config, mode, object,
 * strategy, summary and execute.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.txt;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		this.addPage(new SourcePage());
		this.addPage(new DestPage());
		this.addPage(new BaseTransformConfigPage());
		// There is no query page; the object page comes straight after the mode page.
		this.addPage(new TransformModePage());
		this.addPage(new TransformObjectPage());
		this.addPage(new TransformStrategyPage());
		this.addPage(new BaseSummaryPage());
		this.addPage(new BaseTransformExecuteSimplePage());
	}
}
