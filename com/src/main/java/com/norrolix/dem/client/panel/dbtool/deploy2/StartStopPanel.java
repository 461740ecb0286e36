/*
 * Panel for the start/stop wizard. It supplies the tab title and icon, creates a
 * StartStopMetaData, and builds a StartStopWizard bound to that metadata whose layout is added as
 * a child.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.ss.wizard.StartStopWizard;

public class StartStopPanel extends AbstractDeployPanel {

	public StartStopPanel(Deploy deploy) {
		super(deploy);
	}

	@Override
	public String getPanelName() {
		StringBuilder strb = new StringBuilder();
		// The group wins over the database, so database "db1" with no group gives 数据库启停 - "db1".
		// When no group is selected, getSelectDb must not be null.
		strb.append(deploy.getSelectGroup() != null ? "集群启停" : "数据库启停");
		strb.append(" - ");
		strb.append('"').append(deploy.getSelectGroup() != null ? deploy.getSelectGroup().getName() : deploy.getSelectDb().getName()).append('"');
		return strb.toString();
	}

	@Override
	public String getPanelImage() {
		return Images.START_STOP;
	}
	
	@Override
	protected BaseDeployMetaData createMetaData() {
		return new StartStopMetaData();
	}

	@Override
	protected void createDeployWizard(BaseDeployMetaData metaData) {
		// The cast on the next line expects the StartStopMetaData produced by createMetaData;
		// another subtype would throw ClassCastException.
		wizard = new StartStopWizard(deploy, this);
		((StartStopWizard) wizard).setMetaData((StartStopMetaData) metaData);
		addMember(wizard.getLayout());
	}
	
	
}
