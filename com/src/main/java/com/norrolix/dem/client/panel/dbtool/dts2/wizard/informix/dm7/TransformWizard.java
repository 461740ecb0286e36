/*
 * Assembles the transform wizard by registering nine pages in order: the source and destination
 * database pages, then configuration, mode, query, object selection, strategy, summary and
 * execution.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.informix.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformWizard extends BasePluginWizard {

	public TransformWizard() {
		super();
	}

	@Override
	public void addPages() {
		// Source is added before destination, and each of the two sets its own source flag in its
		// constructor.
		addPage(new SourcePage());
		addPage(new DestPage());
		addPage(new BaseTransformConfigPage());
		// The mode page is this package's subclass, so its choices are the four in
		// TransformModePage.
		addPage(new TransformModePage());
		addPage(new BaseTransformQueryPage());
		addPage(new BaseTransformObjectPage());
		addPage(new BaseTransformStrategyPage());
		addPage(new BaseSummaryPage());
		addPage(new BaseTransformExecuteSimplePage());
	}

}
