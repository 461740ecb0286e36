/*
 * Four-step undeploy wizard. ClusterSelectionPage comes first, ahead of UndeployEpConfigPage,
 * which reads the deploy's selected group and fills UndeployMetaData. The summary page and the
 * task-progress page follow. performFinish only reports success, so all the work happens in the
 * pages.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.undeploy.wizard;

import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.AbstractDeployWizard;
import com.norrolix.dem.client.panel.dbtool.deploy2.ClusterSelectionPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.UndeployPanel;
import com.smartgwt.client.util.BooleanCallback;

public class UndeployWizard extends AbstractDeployWizard<UndeployMetaData> {
	
	public UndeployWizard(Deploy deploy,UndeployPanel deployPanel) {
		super(deploy,deployPanel);
	}
	
	@Override
	public void addPages() {
		addPage(new ClusterSelectionPage(deploy));
		addPage(new UndeployEpConfigPage(deploy));
		addPage(new UndeploySummaryPage(deploy));
		addPage(new UndeployTaskPage(deploy)); //进度界面
	}
	
	@Override
	public void performFinish(BooleanCallback callback) {
		callback.execute(true);
	}

}
