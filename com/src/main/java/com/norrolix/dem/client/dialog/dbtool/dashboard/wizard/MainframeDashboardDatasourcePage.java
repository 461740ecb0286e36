/*
 * Builds the wizard page whose datasources are mainframes chosen from managed resources rather
 * than entered by hand. The toolbar has only batch add and delete. lookMainframe passes the
 * table's current rows to a ResourceChooseDialog as preselected "MF" resources. When the user
 * chooses, it builds one datasource per chosen mainframe from its outer IP and agent service port,
 * sets the wizard's dsIndex to 0 and hands the list to the table.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 创建大型机控制台数据源页面
 */
public class MainframeDashboardDatasourcePage extends BaseDashboardDatasourcePage
{
	/**
	 * 构造函数
	 */
	public MainframeDashboardDatasourcePage()
	{
		super("DATASOURCE_MAINFRAME");
	}

	/**
	 * 描述:　创建页面布局内容 
	 * @param pageLayout 页面布局
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout)
	{
		ToolStrip toolStrip = new ToolStrip();
		pageLayout.addMember(toolStrip);

		// There is no single-add or test button; rows are added only through the mainframe
		// chooser.
		CommonButton addBatchButton = new CommonButton(1);
		addBatchButton.setTitle("批量添加数据源");
		addBatchButton.setIcon(Images.ADD_BATCH);
		addBatchButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				lookMainframe();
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

		// createMainframeTable is called before dsTable is added to the layout.
		createMainframeTable();

		pageLayout.addMember(dsTable);
	}

	/**
	 * 描述:　选择大型机作为数据源
	 */
	@SuppressWarnings("unchecked")
	protected void lookMainframe()
	{
		// Each current row becomes a resource named by the row's ip with type "MF", so the chooser
		// can show what is already in the table.
		List<Resource> selectedList = new ArrayList<Resource>();
		Object[] selectedObjects = dsTable.getElements();
		if (selectedObjects != null && selectedObjects.length > 0)
		{
			for (Object obj : selectedObjects)
			{
				Resource resource = new Resource();
				resource.setName(((DashboardDatasource) obj).ip);
				resource.setType("MF");
				selectedList.add(resource);
			}
		}

		ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.MF_TYPES, null, selectedList)
		{
			@Override
			protected void doChoose(Object[] objects)
			{
				// An empty or null choice returns early, leaving the table and dsIndex unchanged.
				if (objects == null || objects.length == 0)
					return;

				List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>(4);
				DashboardDatasource ds = null;
				// Each chosen object is cast to Mainframe, and only its outer IP and agent service
				// port are copied. Credentials and type are left unset.
				for (Object obj : objects)
				{
					ds = new DashboardDatasource();
					dsList.add(ds);
					ds.ip = ((Mainframe) obj).getMfInfo().getOuterIp();
					ds.port = String.valueOf(((Mainframe) obj).getMfInfo().getAgentServicePort());
				}
				((DashboardWizard) MainframeDashboardDatasourcePage.this.getWizard()).dashboard.dsIndex = 0;
				// dsIndex is set to 0 before the table gets the new list. For three chosen
				// mainframes the table gets three rows, and index 0 points at the first one.
				MainframeDashboardDatasourcePage.this.dsTable.setElements(dsList.toArray(new Object[ 0 ]));
			}
		};

		dialog.draw();
	}
}
