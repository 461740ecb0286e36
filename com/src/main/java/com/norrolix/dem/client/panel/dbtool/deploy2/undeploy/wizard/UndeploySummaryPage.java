package com.norrolix.dem.client.panel.dbtool.deploy2.undeploy.wizard;

import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.BaseSummaryPage;

/**
 * Summary step of the undeploy wizard; everything comes from the base page.
 */
public class UndeploySummaryPage extends BaseSummaryPage<UndeployMetaData> {

	public UndeploySummaryPage(Deploy deploy) {
		super(deploy);
	}
	
}
