/*
 * Builds the tabbed detail panel for one database resource and creates each tab's content lazily.
 * getPanes always adds OverviewPane and AlertHisPane. When the record is a database, it then adds
 * AwrPane, DashboardPane and IniPane, in that order, so a tab index passed to the constructor
 * follows this list. The overview refreshes itself by querying the database service by id, AwrPane
 * fetches the ini map before building its panel, and DashboardPane turns the record's connection
 * fields into a one-source dashboard.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.EssentialInfo;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseDashboardPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseAwrPanel;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>数据库资源详情面板</p>
 *
 */
public class DatabasePanel extends ResourcePanel {
	
	/**
	 * Tab indices for the constructor; 1 matches AlertHisPane, which getPanes always adds second.
	 */
	public static int DEFAULT_PANEL_IDX = 0;
	public static int ALERT_HISTORY_PANEL_IDX = 1;
	
	private Database db;
	
	private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
	
	public DatabasePanel(Database db) {
		this(db, DEFAULT_PANEL_IDX);
	}
	
	public DatabasePanel(Database db, int panelIdx) {
		super(panelIdx);
		this.db = db;
	}
	
	@Override
	public String getPanelName() {
		return new StringBuilder("数据库 - \"").append(db.getName()).append("\"").toString();
	}
	
	@Override
	public String getPanelImage() {
		return Images.DATABASE;
	}

	@Override
	public String getPanelId() {
		// Suffixing the id keeps the detail panels of different databases distinct.
		return super.getPanelId() + db.getId();
	}
	
	@Override
	protected LazyLoadPane[] getPanes() {
		 
		List<LazyLoadPane> panes = new ArrayList<LazyLoadPane>();
		
		// The overview pane is stored in the inherited field as well as placed first in the list.
		this.overviewPane = new OverviewPane();
		
		panes.add(overviewPane);
		panes.add(new AlertHisPane());
		// Only records for which isDb() holds get the three extra tabs; others show just the
		// overview and alerts.
		if (db.isDb()) {
			panes.add(new AwrPane());
			panes.add(new DashboardPane());
			panes.add(new IniPane());
		}
		
		return panes.toArray(new LazyLoadPane[0]);
	}

	protected class OverviewPane extends ResourceOverviewPane {
		protected void initPane() {
			// 概览
			overviewPanel = new ResourceOverviewPanel(db) {
				@Override
				public void refresh() {
					DatabaseFilter filter = new DatabaseFilter();
					// Queries with filter type 2 and the database id as value; only the first
					// returned record is shown, and an empty result leaves the form unchanged.
					filter.setFilterType(2);
					filter.setFilterValue(db.getId());
					dbService.getPaneObjects(Arrays.asList(filter), new AsyncCallback<List<Database>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("数据库信息获取失败!", caught);
						}
						@Override
						public void onSuccess(List<Database> result) {
							if (result == null || result.size() == 0) {
								return;
							}
							PropertyEngine.Property property = PropertyEngine.getObjectProperty(result.get(0));
							List<EssentialInfo> equipInfoList = new ArrayList<EssentialInfo>();
							EssentialInfo info = null;
							// Each display entry of the record's properties becomes one name/value
							// row, and the form's HTML is then copied into the pane.
							for (String name : property.displayMap.keySet()) {
								info = new EssentialInfo();
								info.setName(name);
								info.setValue(property.displayMap.get(name));
								equipInfoList.add(info);
							}
							infoForm.setInformation(equipInfoList);
							htmlPane.setContents(infoForm.getInnerHTML());
						}
					});
				}
			};
			overviewPanel.setLayoutMargin(0); addMember(overviewPanel);
		}
	}
	
	protected class AlertHisPane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "告警";
		}
		@Override
		protected void initPane() {
			// 告警面板
			addMember(new AlertHistoryPanel(db) {{ setLayoutMargin(0); }});
		}
	}
	
	protected class IniPane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "配置";
		}
		@Override
		protected void initPane() {
			// 配置
			addMember(new DatabaseIniPanel(db) {{ setLayoutMargin(0); }});
		}
	}
	
	protected class AwrPane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "负载分析";
		}
		@Override
		protected void initPane() {
			// awr
			dbService.getDmIniMap(db.getId(), new AsyncCallback<Map<String, List<String>>>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取数据库INI信息失败!", caught);
				}
				@Override
				public void onSuccess(Map<String, List<String>> result) {
					// The map is stored on the record's db info before DatabaseAwrPanel is built,
					// because the panel is created only after this call succeeds; on failure the
					// tab shows only the error.
					db.getDbInfo().setDmIniMap(result);
					addMember(new DatabaseAwrPanel(db) {{ setLayoutMargin(0); }});
				}
			});
		}
	}
	
	protected class DashboardPane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "实时监控";
		}
		@Override
		protected void initPane() {
			// Copies the record's host, port, credentials and connection parameters into the
			// dashboard's single data source, while toDma and resId tie the dashboard to this
			// resource.
			DashboardDatasource ds = new DashboardDatasource();
			ds.ip = db.getOuterIp();
			ds.port = db.getPort();
			ds.userName = db.getUserName();
			ds.password = db.getPassword();
			ds.connParams = db.getConnParams();
			Dashboard dashboard = new Dashboard();
			dashboard.toDma = true;
			dashboard.name = db.getName();
			dashboard.resId = db.getId();
			dashboard.dsList = new ArrayList<DashboardDatasource>();
			dashboard.dsList.add(ds);
			addMember(new DatabaseDashboardPanel(null, dashboard) {
				protected int getContentWidth() {
					return DatabasePanel.this.getWidth();
				}
				protected int getContentHeight() {
					// The content size follows the outer panel, with 60 pixels taken off its
					// height.
					return DatabasePanel.this.getHeight() - 60;
				}
			{ setLayoutMargin(0); } });
		}
	}
}
