/*
 * Registers the SQL-file wizard's four pages in order: the local file source page, the local
 * Dm7Page destination, then the shared summary page and the simple transform execute page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		addPage(new SourcePage());
		addPage(new DestPage());
		addPage(new BaseSummaryPage());
		addPage(new BaseTransformExecuteSimplePage());
	}

}
