/*
 * Hosts a DashboardWizard inside a dialog whose title follows actionType: 1 gives a create title,
 * 2 a modify title, 3 a view title, and any other value an empty title.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard;

import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.dbtool.dashboard.wizard.DashboardWizard;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.smartgwt.client.widgets.layout.VLayout;

public class DashboardDialog extends BaseDialog {
	
	private DashboardWizard dashboardWizard;

	public DashboardDialog(Dashboard dashboardConfig, int actionType) {
		super(actionType);
		// Anonymous subclass so that a destroy from inside the wizard closes the whole dialog,
		// which in turn destroys every wizard page.
		dashboardWizard = new DashboardWizard(this, dashboardConfig, actionType) {
			@Override
			public void destroy() {
				DashboardDialog.this.destroy();
			}
		};
	}

	@Override
	protected String getDialogTitle() {
		if(actionType == 1)
			return "新建联机大盘";		
		else if(actionType == 2)
			return "修改联机大盘";
		else if(actionType == 3)
			return "查看联机大盘";
		else
			return "";
	}

	@Override
	protected String getDialogImg() {
		return Images.DASHBOARD;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout vLayout) {
		vLayout.addMember(dashboardWizard.getLayout());
	}

	/**
	 * Nothing to load here; the wizard already received the config in the constructor.
	 */
	@Override
	protected void initDialog() {
	}
	
	@Override
	protected boolean suportButton(){
		return false;
	}

	@Override
	public void destroy() {
		super.destroy();
		// The pages are destroyed after the dialog itself, one by one, in the wizard's order.
		IWizardPage[] pages = dashboardWizard.getPages();
		for(int i=0;i<pages.length;i++){
			pages[i].destroy();
		}
	}

	/**
	 * Empty hook; a subclass can override it to act on the resulting dashboard config.
	 */
	public void afterFinish(Dashboard dashboardConfig) {}
}
