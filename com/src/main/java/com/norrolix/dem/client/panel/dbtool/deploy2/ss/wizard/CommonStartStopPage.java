/*
 * Abstract base for start/stop pages. It fixes BaseDeployPage's metadata type to StartStopMetaData
 * and passes the page name and the shared Deploy up unchanged.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.ss.wizard;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.BaseDeployPage;

public abstract class CommonStartStopPage extends BaseDeployPage<StartStopMetaData> {

	/**
	 * 页面构造方法
	 * 
	 * @param pageName
	 *            页面名称
	 */
	protected CommonStartStopPage(String pageName, Deploy deploy) {
		super(pageName, deploy);
	}

}
