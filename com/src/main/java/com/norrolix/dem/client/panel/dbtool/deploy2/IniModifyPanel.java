/*
 * Panel for the ini modification wizard. It supplies the tab title and icon, creates an empty
 * IniModifyMetaData, and builds an IniModifyWizard bound to that metadata. The wizard's layout is
 * then added as a child of the panel.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard.IniModifyWizard;

public class IniModifyPanel extends AbstractDeployPanel {

	public IniModifyPanel(Deploy deploy) {
		super(deploy);
	}

	@Override
	public String getPanelName() {
		StringBuilder strb = new StringBuilder();
		// A selected group takes precedence over the database, so group "g1" gives 集群配置 - "g1".
		// With no group selected, a selected database must be present or the name lookup fails.
		strb.append(deploy.getSelectGroup() != null ? "集群配置" : "数据库配置");
		strb.append(" - ");
		strb.append('"').append(deploy.getSelectGroup() != null ? deploy.getSelectGroup().getName() : deploy.getSelectDb().getName()).append('"');
		return strb.toString();
	}

	@Override
	public String getPanelImage() {
		return Images.INI_MODIFY;
	}
	
	@Override
	protected BaseDeployMetaData createMetaData() {
		return new IniModifyMetaData();
	}

	@Override
	protected void createDeployWizard(BaseDeployMetaData metaData) {
		// The cast on the next line expects metaData to be the IniModifyMetaData that
		// createMetaData returns; any other subtype would throw ClassCastException.
		wizard = new IniModifyWizard(deploy, this);
		((IniModifyWizard) wizard).setMetaData((IniModifyMetaData) metaData);
		addMember(wizard.getLayout());
	}
	
	
}
