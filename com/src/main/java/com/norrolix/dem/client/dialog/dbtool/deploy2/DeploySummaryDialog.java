/*
 * Shows the summary of one deploy in a dialog. createDialogArea picks the page: an undeploy
 * summary page when the deploy's type equals Deploy.DEPLOY_TYPE_UNDEPLOY, and a deploy summary
 * page otherwise. It then hands that page the wizard and lets it build its layout into the
 * container. createDialogArea must run before initDialog, because initDialog calls into the page
 * it created.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2;

import com.norrolix.common.gwt.gui.wizard.IWizard;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeploySummaryPage;
import com.norrolix.dem.client.panel.dbtool.deploy2.undeploy.wizard.UndeploySummaryPage;
import com.smartgwt.client.widgets.layout.VLayout;

public class DeploySummaryDialog extends BaseDialog {

	private Deploy deploy;

	/**
	 * Holds whichever summary page createDialogArea chose and stays null until then.
	 */
	private BaseSummaryPage<?> deploySummaryPage;

	private IWizard wizard;

	public DeploySummaryDialog(Deploy deploy, IWizard wizard) {
		this.deploy = deploy;
		this.wizard = wizard;
	}

	@Override
	protected String getDialogTitle() {
		return "部署详细浏览";
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout container) {
		// deploy type 3 is an undeploy
		if(deploy.getDeployType() == Deploy.DEPLOY_TYPE_UNDEPLOY) {
			// The anonymous subclass routes the page's export mask requests to this dialog's own
			// showMask and hideMask.
			deploySummaryPage = new UndeploySummaryPage(deploy) {

				@Override
				protected void showExportMask() {
					DeploySummaryDialog.this.showMask();
				}
				
				@Override
				protected void hideExportMask() {
					DeploySummaryDialog.this.hideMask();
				}
			};
		} else {
			deploySummaryPage = new DeploySummaryPage(deploy) {
	
				@Override
				protected void showExportMask() {
					DeploySummaryDialog.this.showMask();
				}
				
				@Override
				protected void hideExportMask() {
					DeploySummaryDialog.this.hideMask();
				}
			};
		}
		// The wizard is set before the page builds its layout into the dialog's container.
		deploySummaryPage.setWizard(wizard);
		deploySummaryPage.createPageLayout(container);
	}

	@Override
	protected void initDialog() {
		// Lets the page run its after-show step once the dialog area exists.
		deploySummaryPage.afterCurrentPageShow();
	}
}
