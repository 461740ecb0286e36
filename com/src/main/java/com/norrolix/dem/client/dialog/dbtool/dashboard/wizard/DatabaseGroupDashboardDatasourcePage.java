/*
 * Data source page of the dashboard wizard for database group dashboards. It places a toolbar
 * above the data source table and loads that table from the wizard's dashboard each time the page
 * is shown. The add, delete and test buttons call methods of the base page, and the batch button's
 * menu calls scanfDatabase or lookDatabase. lookDatabase opens a resource chooser filtered by the
 * dashboard's type, and the chosen databases replace every table row. scanfDatabase is empty here
 * and is filled in by subclasses.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 集群监控数据源页面
 *
 */
public class DatabaseGroupDashboardDatasourcePage extends BaseDashboardDatasourcePage {
	
	/**
	 * 构造函数
	 * @param pageName 页面名称
	 */
	public DatabaseGroupDashboardDatasourcePage(String pageName) {
		super(pageName);
	}

	/* 
	 * 更改描述
	 */
	@Override
	public void afterCurrentPageShow() {
		setDescription("1、添加数据源 2、在已添加的数据源中勾选一个主库节点为查询节点");
		
		// This runs each time the page is shown, so the table always mirrors dashboard.dsList; a
		// null list sets an empty table instead of keeping the earlier rows.
		DashboardWizard wizard = (DashboardWizard) getWizard();
		if (wizard.dashboard.dsList == null) 
			dsTable.setElements(new Object[0]);
		else 
			dsTable.setElements(wizard.dashboard.dsList.toArray(new Object[0]));
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// The toolbar is added to the vertical layout before the table, so the buttons sit above
		// the data source rows.
		ToolStrip toolStrip = new ToolStrip();
		pageLayout.addMember(toolStrip);
		
		CommonButton addButton = new CommonButton(1);
		addButton.setTitle("添加数据源");
		addButton.setIcon(Images.ADD);
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				addDatabase();
			}
		});
		toolStrip.addMember(addButton);
		
		// Unlike the other buttons, this one overrides createMenu to supply a two-item drop-down;
		// the first item calls scanfDatabase, which subclasses override, and the second calls
		// lookDatabase.
		CommonButton addBatchButton = new CommonButton("批量添加数据源", 3) {
			@Override
			protected Menu createMenu() {
				Menu menu = new Menu();
				menu.setShowIcons(false);
				menu.setWidth(100);

				MenuItem scanfItem = new MenuItem("连接数据源添加");
				MenuItem lookItem = new MenuItem("连接后台库添加");
				menu.setItems(scanfItem, lookItem);
				
				scanfItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						scanfDatabase();
					}
				});
				
				lookItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						lookDatabase();
					}
				});
				
				return menu;
			}
		};
		addBatchButton.setIcon(Images.ADD_BATCH);
		toolStrip.addMember(addBatchButton);
		
		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除数据源");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				deleteDs();
			}
		});
		toolStrip.addMember(deleteButton);
		
		CommonButton testButton = new CommonButton(1);
		testButton.setTitle("测试数据源");
		testButton.setIcon(Images.CONNECT);
		testButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				testDatabase();
			}
		});
		toolStrip.addMember(testButton);
		
		createDatabaseTable();
		pageLayout.addMember(dsTable);
	}
	
	/**
	 * 连接数据源添加
	 */
	protected void scanfDatabase() {
	}
	
	/**
	 * 连接后台库添加
	 */
	protected void lookDatabase() {
		// Every row in the table becomes a Resource of type DB that carries the row's name, not
		// only the selected rows. The chooser receives this list as its current selection.
		List<Resource> selectedList = new ArrayList<Resource>();
		Object[] selectedObjects = dsTable.getElements();
		if (selectedObjects != null && selectedObjects.length > 0) {
			for (Object obj : selectedObjects) {
				Resource resource = new Resource();
				resource.setName(((DashboardDatasource) obj).getName());
				resource.setType("DB"); 
				selectedList.add(resource);
			}
		}
		ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES, null, selectedList) {
			@Override
			protected boolean exclude(Resource res) {
				// Filter used by the chooser. A database-type dashboard excludes nothing. For a
				// group-type dashboard, resources without a group are excluded. An MCOPY dashboard
				// keeps only MCOPY and DPC groups, and any other dashboard keeps only groups whose
				// type equals its own, so a DSC dashboard drops a DPC group. A dashboard of
				// neither type excludes nothing. The cast assumes each resource is a Database.
				Dashboard dashboard = ((DashboardWizard) getWizard()).dashboard;
				if (dashboard.isDatabaseType())
					return false;
				else if (dashboard.isDatabaseGroupType()) {
					Group group = ((Database) res).getGroup();
					if (group == null)
						return true;
					else if (CStringUtil.equals("MCOPY", dashboard.type) && !CStringUtil.equals("MCOPY", group.getType()) 
							&& !CStringUtil.equals("DPC", group.getType()))
						return true;
					else if (!CStringUtil.equals("MCOPY", dashboard.type) 
							&& !CStringUtil.equals(group.getType(), dashboard.type))
						return true;
					else
						return false;
				} else
					return false;
			}
			
			@SuppressWarnings("null")
			@Override
			protected void doChoose(Object[] objects) {
				// A null or empty choice leaves the table untouched; otherwise the new list
				// replaces all existing rows rather than appending to them.
				if (objects != null && objects.length > 0) {
					List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>(4);
					DashboardDatasource ds = null; 
					for (Object obj : objects) {
						String type = ((Database) obj).getType();
						// For type DB the label becomes the database info's standby name when the
						// database is a standby, and the literal 主 otherwise; any other type keeps
						// the database type as its label.
						if (CStringUtil.equals("DB", type)) 
							if (((Database) obj).isStandby())
								type = ((Database) obj).getDbInfo().getStandbyName();
							else 
								type = "主";
						ds = new DashboardDatasource();
						dsList.add(ds);
						ds.ip = ((Database) obj).getOuterIp();
						ds.port = ((Database) obj).getPort();
						ds.userName = ((Database) obj).getUserName();
						ds.password = ((Database) obj).getPassword();
						ds.connParams = ((Database) obj).getConnParams();
						ds.type = type;
						ds.isStandby = ((Database) obj).getDbInfo().isStandby();
					}
					((DashboardWizard) getWizard()).dashboard.dsIndex = 0;
					dsTable.setElements(dsList.toArray(new Object[0]));
				}
			}
		};
		dialog.draw();
	}
	
}
