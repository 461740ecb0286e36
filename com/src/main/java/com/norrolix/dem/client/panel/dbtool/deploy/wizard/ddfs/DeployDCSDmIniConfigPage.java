/*
 * Defines the dm.ini wizard page for the DCS primary/standby setup. It inherits all behaviour and
 * sets only its own page id, title and description.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmIniConfigPage;

public class DeployDCSDmIniConfigPage extends DeployDmIniConfigPage{

	public DeployDCSDmIniConfigPage(DeployMetaData metaData) {
		super("PAGE_DCS_DM_INI_CONFIG", metaData);
		setTitle("DCS主备dm.ini配置");
		setDescription("配置DCS主备dm.ini相关参数");
	}

}
