/*
 * Start/stop wizard over StartStopMetaData. It registers only StartStopEpConfigPage, and finishing
 * does no work here, reporting success straight to the callback.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.ss.wizard;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.AbstractDeployWizard;
import com.norrolix.dem.client.panel.dbtool.deploy2.StartStopPanel;
import com.smartgwt.client.util.BooleanCallback;

public class StartStopWizard extends AbstractDeployWizard<StartStopMetaData>{
	
	public StartStopWizard(Deploy deploy,StartStopPanel deployPanel) {
		super(deploy,deployPanel);
	}
	
	/**
	 * Returning true stays consistent with addPages, which registers exactly one page.
	 */
	@Override
	public boolean isSinglePage() {
		return true;
	}
	
	@Override
	public void addPages() {
		addPage(new StartStopEpConfigPage(deploy));
	}

	@Override
	public void performFinish(BooleanCallback callback) {
		callback.execute(true);
	}

}
