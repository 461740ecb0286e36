/*
 * Builds the compare wizard from eight pages in a fixed sequence. It reuses SourcePage and
 * DestPage from the parent package, so the connection pages match the transform wizard's. Shared
 * compare pages for configuration, objects, strategy, summary and execution follow, and this
 * package's CompareModePage restricts choices to tables and views. There is no query page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7.compare;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7.DestPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7.SourcePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareStrategyPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareSummaryPage;

public class CompareWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		this.addPage(new SourcePage());
		this.addPage(new DestPage());
		this.addPage(new BaseCompareConfigPage());
		this.addPage(new CompareModePage());
		this.addPage(new BaseCompareObjectPage());
		this.addPage(new BaseCompareStrategyPage());
		this.addPage(new BaseCompareSummaryPage());
		this.addPage(new BaseCompareExecuteSimplePage());
	}

}
