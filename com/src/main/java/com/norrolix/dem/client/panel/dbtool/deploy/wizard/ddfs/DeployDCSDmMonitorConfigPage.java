/*
 * Defines the dmmonitor wizard page for the DCS primary/standby setup. It inherits all behaviour
 * and sets only its own page id, title and description.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmMonitorConfigPage;

public class DeployDCSDmMonitorConfigPage extends DeployDmMonitorConfigPage {

	public DeployDCSDmMonitorConfigPage(DeployMetaData metaData) {
		super("PAGE_DCS_DMMONITOR_CONFIG", metaData);
		setTitle("DCS主备监视器dmmonitor配置");
		setDescription("配置DCS主备监视器dmmonitor相关属性");
	}

}
