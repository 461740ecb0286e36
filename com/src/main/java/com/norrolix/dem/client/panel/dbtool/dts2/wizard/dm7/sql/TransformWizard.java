/*
 * Builds the SQL-file wizard by registering nine pages in order: source, destination, config,
 * mode, query, the option-aware object page, strategy, summary and execute.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.sql;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		// The page order here is the order the wizard steps through. The query page comes after
		// the mode page and before the object page.
		this.addPage(new SourcePage());
		this.addPage(new DestPage());
		this.addPage(new BaseTransformConfigPage());
		this.addPage(new TransformModePage());
		this.addPage(new BaseTransformQueryPage());
		this.addPage(new TransformObjectPage());
		this.addPage(new BaseTransformStrategyPage());
		this.addPage(new BaseSummaryPage());
		this.addPage(new BaseTransformExecuteSimplePage());
	}
}
