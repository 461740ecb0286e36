/*
 * Builds the transform wizard from nine pages in a fixed sequence, using this package's
 * TransformObjectPage and TransformStrategyPage in the object and strategy slots. Both OR 0x100
 * into their default table-strategy flags, so the mapping dialog and the strategy page report the
 * same extra flag.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		this.addPage(new SourcePage());
		this.addPage(new DestPage());
		this.addPage(new BaseTransformConfigPage());
		this.addPage(new TransformModePage());
		this.addPage(new BaseTransformQueryPage());
		// Swapping either of these pages for the shared base page would drop the 0x100 bit from
		// that page only, leaving the two out of step.
		this.addPage(new TransformObjectPage());
		this.addPage(new TransformStrategyPage());
		this.addPage(new BaseSummaryPage());
		this.addPage(new BaseTransformExecuteSimplePage());
	}

}
