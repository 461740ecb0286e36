/*
 * Registers the SQL Server transfer wizard's nine pages in order: local source and destination,
 * shared config, the local mode page, shared query, the local object and strategy pages with their
 * widened table strategy masks, then the shared summary and simple execute pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sqlserver.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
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
