/*
 * Builds the transform wizard from nine pages added in a fixed sequence. This package's SourcePage
 * sets the source flag, and its DestPage clears it. This package's TransformModePage offers four
 * strategies. The shared configuration, query, object, strategy, summary and execution pages come
 * after them.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.kingbase.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		// Source and destination are added first and carry opposite source flags, which keeps the
		// two connection pages apart.
		this.addPage(new SourcePage());
		this.addPage(new DestPage());
		this.addPage(new BaseTransformConfigPage());
		this.addPage(new TransformModePage());
		this.addPage(new BaseTransformQueryPage());
		this.addPage(new BaseObjectPage());
		this.addPage(new BaseTransformStrategyPage());
		this.addPage(new BaseSummaryPage());
		this.addPage(new BaseTransformExecuteSimplePage());
	}

}
