/*
 * A panel for building or maintaining a cluster, with its title and icon chosen by the deploy
 * type. When the deploy already has a cluster type, createPanel defers to the base class;
 * otherwise it starts a DeployWizard with no metadata.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployWizard;

/**
 * 集群搭建与集群维护
 */
public class DeployPanel extends AbstractDeployPanel {
	
	public DeployPanel(Deploy deploy) {
		super(deploy);
	}

	@Override
	public String getPanelName() {
		StringBuilder sb = new StringBuilder();
		// Example: a redeploy named prod is titled 集群维护 - "prod"; any other type gives 集群搭建
		// instead.
		sb.append(deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY ? "集群维护" : "集群搭建")
			.append(" - ")
			.append("\"").append(deploy.getName()).append("\"");
		return sb.toString();
	}

	@Override
	public String getPanelImage() {
		return deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY ? Images.REDEPLOY : Images.DEPLOY;
	}

	@Override
	protected void createPanel() {
		if (deploy.getClusterType() != null) {// 重新部署
			super.createPanel();
		} else {// 首次部署
			createDeployWizard(null);
		}
	}

	@Override
	protected BaseDeployMetaData createMetaData() {
		// Metadata is built for the deploy's cluster type, with the redeploy flag true only for
		// DEPLOY_TYPE_REDEPLOY.
		return DeployMetaData.createDeployMetaData(deploy.getClusterType(), deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY);
	}

	@Override
	protected void createDeployWizard(BaseDeployMetaData metaData) {
		// A null metaData passes the cast below, as happens on the first-deploy path in
		// createPanel.
		wizard = new DeployWizard(deploy, this);
		((DeployWizard) wizard).setMetaData((DeployMetaData) metaData);
		addMember(wizard.getLayout());
	}
}
