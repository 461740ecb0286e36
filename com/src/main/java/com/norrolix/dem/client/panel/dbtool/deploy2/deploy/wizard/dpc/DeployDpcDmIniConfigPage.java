/*
 * Customizes the dm.ini editor for DPC clusters: a synced edit goes to every instance, and leaving
 * the page turns on archive configuration in the shared metadata.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployDmIniConfigPage;

import java.util.List;

/**
 * dpc集群 dm.ini 配置页面
 */
public class DeployDpcDmIniConfigPage extends DeployDmIniConfigPage {

	public DeployDpcDmIniConfigPage(Deploy deploy) {
		super(deploy);
	}
	
	@Override
	protected String getSyncEditGoupTitle() {
		return "同步修改其它实例";
	}
	
	@Override
	protected void syncEditGroupEps(String paramName, Object paramValue) {
		// Applies the value to every instance in the metadata, the edited one included, then
		// redraws the table.
		List<DeployEp> allEpList = metaData.getDeployEps();
		allEpList.forEach(ep -> setParamValue(ep, paramName, paramValue));

		dminiTable.refreshAllElements();
	}

	@Override
	public IWizardPage getNextPage() {
		// Set before delegating, so the following pages see archive configuration enabled.
		metaData.setConfigArch(true);
		return super.getNextPage();
	}

}
