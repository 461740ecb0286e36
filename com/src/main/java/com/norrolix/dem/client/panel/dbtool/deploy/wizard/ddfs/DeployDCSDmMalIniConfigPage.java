/*
 * Defines the dmmal.ini wizard page for the DCS primary/standby setup. It inherits all behaviour
 * and sets only its own page id, title and description.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmMalIniConfigPage;

public class DeployDCSDmMalIniConfigPage extends DeployDmMalIniConfigPage{

	public DeployDCSDmMalIniConfigPage(DeployMetaData metaData) {
		super("PAGE_DCS_DMMAL_INI_CONFIG", metaData);
		setTitle("DCS主备dmmal.ini配置");
		setDescription("配置DCS主备dmmal.ini相关参数");
	}

}
