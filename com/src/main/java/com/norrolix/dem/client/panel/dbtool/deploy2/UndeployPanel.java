/*
 * Panel for the cluster undeploy wizard. It pairs an UndeployMetaData with an UndeployWizard and
 * adds the wizard's layout as a child.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.undeploy.wizard.UndeployWizard;

public class UndeployPanel extends AbstractDeployPanel {

	public UndeployPanel(Deploy deploy) {
		super(deploy);
	}

	@Override
	public String getPanelName() {
		StringBuilder strb = new StringBuilder();
		// Unlike the start/stop and ini panels, the label is always 集群卸载, and the title is named
		// from the deploy itself rather than from a selected group or database.
		strb.append("集群卸载");
		strb.append(" - ");
		strb.append("\"").append(deploy.getName()).append("\"");
		return strb.toString();
	}

	@Override
	public String getPanelImage() {
		return Images.UNDEPLOY;
	}

	@Override
	protected BaseDeployMetaData createMetaData() {
		return new UndeployMetaData();
	}

	@Override
	protected void createDeployWizard(BaseDeployMetaData metaData) {
		// The cast on the next line expects the UndeployMetaData produced by createMetaData.
		wizard = new UndeployWizard(deploy, this);
		((UndeployWizard) wizard).setMetaData((UndeployMetaData) metaData);
		addMember(wizard.getLayout());
	}
	
	
}
