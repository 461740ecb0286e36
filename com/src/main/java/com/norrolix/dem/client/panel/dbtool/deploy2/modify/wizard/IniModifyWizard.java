/*
 * Defines a two-page wizard over IniModifyMetaData. The configuration page is registered before
 * the summary page, and that order is the order the pages are added. performFinish does no work of
 * its own and reports success straight to the callback.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard;

import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.AbstractDeployWizard;
import com.norrolix.dem.client.panel.dbtool.deploy2.IniModifyPanel;
import com.smartgwt.client.util.BooleanCallback;

public class IniModifyWizard extends AbstractDeployWizard<IniModifyMetaData>{
	
	public IniModifyWizard(Deploy deploy,IniModifyPanel deployPanel) {
		super(deploy,deployPanel);
	}
	@Override
	public void addPages() {
		addPage(new IniModifyConfigPage(deploy));
		addPage(new IniModifySummaryPage(deploy));
	}

	@Override
	public void performFinish(BooleanCallback callback) {
		callback.execute(true);
	}

}
