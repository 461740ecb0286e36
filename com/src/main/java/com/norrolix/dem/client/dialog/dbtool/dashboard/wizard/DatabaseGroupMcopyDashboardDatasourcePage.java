/*
 * Builds the wizard page for an MCopy database group's datasources. The layout puts a toolbar
 * above the datasource table. Its four buttons call inherited methods to add one datasource
 * (addDatabase), add several (lookDatabase), delete (deleteDs) and test a connection
 * (testDatabase). No scanfDatabase override is shown here, so loading sites from a cluster node is
 * left to the parent page's code.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

/**
 * 描述: 创建MCopy控制台数据源页面
 */
public class DatabaseGroupMcopyDashboardDatasourcePage extends DatabaseGroupDashboardDatasourcePage
{
	/**
	 * 构造函数
	 */
	public DatabaseGroupMcopyDashboardDatasourcePage()
	{
		super("PAGE_DATASOURCE_DATABASE_GROUP_MCOPY");
	}

	/**
	 * 描述:　创建页面布局内容    
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout)
	{
		ToolStrip toolStrip = new ToolStrip();
		pageLayout.addMember(toolStrip);

		// Each button gets the same CommonButton(1) construction and differs only in title, icon
		// and the inherited method its click handler calls.
		CommonButton addButton = new CommonButton(1);
		addButton.setTitle("添加数据源");
		addButton.setIcon(Images.ADD);
		addButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				addDatabase();
			}
		});
		toolStrip.addMember(addButton);

		CommonButton addBatchButton = new CommonButton(1);
		addBatchButton.setTitle("批量添加数据源");
		addBatchButton.setIcon(Images.ADD_BATCH);
		addBatchButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				lookDatabase();
			}
		});
		toolStrip.addMember(addBatchButton);

		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除数据源");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				deleteDs();
			}
		});
		toolStrip.addMember(deleteButton);

		CommonButton testButton = new CommonButton(1);
		testButton.setTitle("测试数据源");
		testButton.setIcon(Images.CONNECT);
		testButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				testDatabase();
			}
		});
		toolStrip.addMember(testButton);

		// createDatabaseTable runs before dsTable is added, so the table is set up when it is
		// placed in the layout.
		createDatabaseTable();

		// Added after the toolbar, the table sits below it in the vertical layout.
		pageLayout.addMember(dsTable);
	}
}
