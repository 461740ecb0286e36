/*
 * Abstract base for undeploy pages. It binds BaseDeployPage to UndeployMetaData, so subclasses
 * share one typed metaData and the Deploy.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.undeploy.wizard;

import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.BaseDeployPage;

public abstract class CommonUndeployPage extends BaseDeployPage<UndeployMetaData> {

	protected CommonUndeployPage(String pageName, Deploy deploy) {
		super(pageName, deploy);
	}

}
