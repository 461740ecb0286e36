/*
 * Builds the process data source step of the dashboard wizard, with a toolbar of add, modify and
 * delete buttons above the data source table. Each button only forwards its click to addProcess,
 * modifyProcess or deleteDs from the base page. The step hint tells the user to add processes
 * first and then check one of them for monitoring.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

public class ProcessDashboardDatasourcePage extends BaseDashboardDatasourcePage{

	protected ProcessDashboardDatasourcePage() {
		super("PAGE_DATASOURCE_PROCESS");
	}
	
	@Override
	protected String getStepDesc() {
		return "1、添加进程 2、在已添加的进程中勾选一个进行监控";
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = new ToolStrip();
		pageLayout.addMember(toolStrip);
		CommonButton addButton = new CommonButton(1);
		addButton.setTitle("添加");
		addButton.setIcon(Images.ADD);
		addButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				addProcess();
			}
		});
		toolStrip.addMember(addButton);
		CommonButton modifyButton = new CommonButton(1);
		modifyButton.setTitle("修改");
		modifyButton.setIcon(Images.EDIT);
		modifyButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				modifyProcess();
			}
		});
		toolStrip.addMember(modifyButton);
		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				deleteDs();
			}
		});
		toolStrip.addMember(deleteButton);
		// createProcessTable runs before dsTable is added, so the layout receives the table as
		// that call leaves it; swapping the two lines would add whatever dsTable held before.
		createProcessTable();
		pageLayout.addMember(dsTable);
	}

}
