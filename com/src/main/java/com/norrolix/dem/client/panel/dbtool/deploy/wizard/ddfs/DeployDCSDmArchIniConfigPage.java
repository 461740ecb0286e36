/*
 * Defines the wizard page for the archive ini of the DCS primary/standby setup. It reuses the
 * parent page unchanged and only supplies its own page id, title and description.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0.DeployDwV3DmArchIniConfigPage;

public class DeployDCSDmArchIniConfigPage extends DeployDwV3DmArchIniConfigPage{

	public DeployDCSDmArchIniConfigPage(DeployMetaData metaData) {
		super("PAGE_DCS_DMARCH_INI_CONFIG", metaData);
		setTitle("DCS主备dmarch.ini配置");
		setDescription("配置DCS主备每个实例的归档相关参数");
	}
	
}
