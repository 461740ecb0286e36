/*
 * Assembles the transform wizard with a Dm6Page source and a Dm7Page destination by registering
 * nine pages: source and destination connections, config, mode, query, object selection, strategy,
 * summary and execution. The connection, mode, object and strategy pages are local subclasses; the
 * others are shared base pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;

public class TransformWizard extends BasePluginWizard {

	public void addPages() {
		// Each call creates new page instances, so no page object is reused across wizards.
		addPage(new SourcePage());
		addPage(new DestPage());
		addPage(new BaseTransformConfigPage());
		addPage(new TransformModePage());
		addPage(new BaseTransformQueryPage());
		addPage(new TransformObjectPage());
		addPage(new TransformStrategyPage());
		addPage(new BaseSummaryPage());
		addPage(new BaseTransformExecuteSimplePage());
	}

}
