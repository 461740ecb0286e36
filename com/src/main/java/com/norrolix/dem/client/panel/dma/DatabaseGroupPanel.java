/*
 * Shows one database group as a resource panel with three lazily built panes: an overview of the
 * group's properties, a workload analysis pane and a live monitoring dashboard. The group given to
 * the constructor supplies the id for every remote call and the type and name for the title. Each
 * pane fetches fresh data through an async RPC service and adds its child panel only inside the
 * success callback. The group type (DPC, DSC, MPP, RW, DW or MCOPY) picks which type-specific
 * analysis or dashboard panel is built.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.EssentialInfo;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDpcDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDscDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDwDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupMcopyDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupMppDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupRwDashboardPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupDpcAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupDscAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupDwAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupMcopyAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupMppAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupRwAwrPanel;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseGroupPanel extends ResourcePanel {
	
	/**
	 * Group being shown; getPanelName and getPanelId dereference it, so it must not be null, and
	 * its id keys every service call below.
	 */
	private Group group;

	/**
	 * Async proxies made through GWT deferred binding: groupService feeds the overview and
	 * analysis panes, dbService the dashboard pane.
	 */
	private IGroupServiceAsync groupService = (IGroupServiceAsync) GWT.create(IGroupService.class);
	private IDatabaseServiceAsync dbService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);
	

	public DatabaseGroupPanel(Group group) {
		super(0);
		this.group = group;
	}

	@Override
	public String getPanelName() {
		// Builds the title from type and name, e.g. type DSC and name c1 give: DSC - "c1".
		return new StringBuilder().append(group.getType()).append(" - \"").append(group.getName()).append("\"").toString();
	}
	
	@Override
	public String getPanelImage() {
		return Images.DB_GROUP;
	}
	
	@Override
	public String getPanelId() {
		// Suffixes the inherited id with the group id so panels for different groups get distinct
		// ids.
		return new StringBuilder().append(super.getPanelId()).append(group.getId()).toString();
	}
	
	@Override
	protected LazyLoadPane[] getPanes() {
		// List order is tab order; overviewPane is also stored in the inherited field so the base
		// class can reach it.
		List<LazyLoadPane> panes = new ArrayList<ResourcePanel.LazyLoadPane>();
		overviewPane = new OverviewPane();
		panes.add(overviewPane);
		panes.add(new AwrPane());
		panes.add(new DashboardPane());
		return panes.toArray(new LazyLoadPane[0]);
	}

	
	protected class OverviewPane extends ResourceOverviewPane {
		
		@Override
		protected void initPane() {
			overviewPanel = new ResourceOverviewPanel(group) {
				@Override
				public void refresh() {
					// Reloads the whole group by id on every refresh, so the figures shown are
					// recomputed each time rather than cached.
					groupService.getGroupById(group.getId(), new AsyncCallback<Group>() {
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取集群失败!", caught);
						}

						public void onSuccess(Group result) {
							// A null group leaves the previous contents untouched.
							if(result == null) {
								return;
							}
							// restartCount becomes the largest open count among alive members, and
							// switchCount the largest switch count among members in PRIMARY or
							// STANDBY mode. For example, alive members with open counts 3 and 5
							// plus a dead one with 9 give 5.
							if(result.getResList() != null && result.getResList().size() > 0) {//计算重启次数\切换次数
								long restart = 0;
								long swich = 0;
								boolean hasPS = false;//是否有主备
								Database db = null;
								for(Resource res : result.getResList()) {
									// Every resource in the list is cast to Database, so a member
									// of another type would throw ClassCastException here.
									db = (Database)res;
									DatabaseInfo dbInfo =db.getDbInfo(); 
									if(dbInfo.isPrimary() || dbInfo.isStandby()) {
										hasPS = true;
									}
									if(db.isAlive() && dbInfo.getOpenCount() > restart) {
										restart = dbInfo.getOpenCount();
									}
									if(CStringUtil.equals("PRIMARY", dbInfo.getMode()) || CStringUtil.equals("STANDBY", dbInfo.getMode())) {
										if(dbInfo.getSwitchCount() > swich) {
											swich = dbInfo.getSwitchCount();
										}
									}
								}
								result.restartCount = restart;
								// When no member reports primary or standby, switchCount keeps
								// whatever value the service returned.
								if(hasPS) {
									result.switchCount = swich;
								}
							}
							
							// Turns the group's display properties into name/value rows, then
							// copies the rendered form HTML into the pane.
							PropertyEngine.Property property = PropertyEngine.getObjectProperty(result);
							List<EssentialInfo> dbInfoList = new ArrayList<EssentialInfo>();
							EssentialInfo info = null;
							for(String name : property.displayMap.keySet()) {
								info = new EssentialInfo();
								info.setName(name);
								info.setValue(property.displayMap.get(name));
								dbInfoList.add(info);
							}
							infoForm.setInformation(dbInfoList);
							htmlPane.setContents(infoForm.getInnerHTML());
						}
					});
				}
			};
			overviewPanel.setLayoutMargin(0); addMember(overviewPanel);
		}
	}
	
	protected class AwrPane extends LazyLoadPane {
		
		@Override
		public String getPaneName() {
			return "负载分析";
		}
		
		
		@Override
		protected void initPane() {
			// Both property flags are OR-ed into one mask so a single call returns info and
			// statistics for the members.
			groupService.getGroup(group.getId(),
					Database.PROP_DBINFO | Database.PROP_DBSTAT,
					new AsyncCallback<Group>() {
						@Override
						public void onFailure(Throwable t) {
							SimpleMessageDialog.openError("获取集群失败!", t);
						}

						@Override
						public void onSuccess(Group group) {

							String groupType = group.getType();
							// The first matching type wins; a type matching none of the six
							// branches leaves this pane empty.
							if (Typeable.equals(groupType, "DPC")) {
								DatabaseGroupDpcAwrPanel awrPanel = new DatabaseGroupDpcAwrPanel(group);
								awrPanel.setLayoutMargin(0); addMember(awrPanel);
							} else if (Typeable.equals(groupType, "DSC")) {
								DatabaseGroupDscAwrPanel awrPanel = new DatabaseGroupDscAwrPanel(group);
								awrPanel.setLayoutMargin(0); addMember(awrPanel);
							} else if (Typeable.equals(groupType, "MPP")) {
								DatabaseGroupMppAwrPanel awrPanel = new DatabaseGroupMppAwrPanel(group);
								awrPanel.setLayoutMargin(0); addMember(awrPanel);
							} else if (Typeable.equals(groupType, "RW")) {
								DatabaseGroupRwAwrPanel awrPanel = new DatabaseGroupRwAwrPanel(group);
								awrPanel.setLayoutMargin(0); addMember(awrPanel);
							} else if (Typeable.equals(groupType, "DW")) {
								DatabaseGroupDwAwrPanel awrPanel = new DatabaseGroupDwAwrPanel(group);
								awrPanel.setLayoutMargin(0); addMember(awrPanel);
							} else if (Typeable.equals(groupType, "MCOPY")) {
								DatabaseGroupMcopyAwrPanel awrPanel = new DatabaseGroupMcopyAwrPanel(group);
								awrPanel.setLayoutMargin(0); addMember(awrPanel);
							}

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

			// Limits the database query to members of this group, using filter type 5 keyed by the
			// group id.
			DatabaseFilter databaseFilter = new DatabaseFilter();
			databaseFilter.setFilterType(5);
			databaseFilter.setFilterValue(group.getId());
			
			dbService.getDatabases(0, 0, Arrays.asList(databaseFilter), Database.PROP_DBINFO, new AsyncCallback<List<Database>>() {
				@Override
				public void onSuccess(List<Database> result) {
					// A null or empty list leaves the dashboard pane blank.
					if(result == null || result.size() == 0) {//没取到数据库记录
						return;
					}
					List<Database> dbList = new ArrayList<>();
					for(Database db : result) {
						// Only entries whose isDb is true become datasources.
						if(!db.isDb()) {
							continue;
						}
						dbList.add(db);
					}
					// Puts SP or BS typed entries first, then non-standby ones; Collections.sort
					// is stable, so entries the comparator returns 0 for keep their service order.
					Collections.sort(dbList, new Comparator<Database>() {
						@Override
						public int compare(Database o1, Database o2) {
							if(o1.isType("SP") || o1.isType("BS")) {
								return -1;
							}
							if(o2.isType("SP") || o2.isType("BS")) {
								return 1;
							}
							
							if(!o1.getDbInfo().isStandby()) {
								return -1;
							}
							if(!o2.getDbInfo().isStandby()) {
								return 1;
							}
							return 0;
						}
					});
					
					//查找默认库：DPC取第一个SP库，其余取第一个非备库
					List<DashboardDatasource> dsList = new ArrayList<>();
					// One datasource is created per database in sorted order, so an index into
					// dsList is also an index into dbList; dsIndex marks the default one.
					DashboardDatasource ds = null;
					int dsIndex = -1;
					Group group = null;
					Database db = null;
					String type = null;
					for(int i = 0; i < dbList.size(); i++) {
						db = dbList.get(i);
						
						ds = new DashboardDatasource();
						dsList.add(ds);
						
						ds.ip = db.getOuterIp();
						ds.port = db.getPort();
						ds.userName = db.getUserName();
						ds.password = db.getPassword();
						ds.connParams = db.getConnParams();
						
						// Only the first qualifying database is chosen; after dsIndex is set,
						// later databases still get a datasource but are not considered. For
						// example, a DPC group sorted as [SP, BP] gives dsIndex 0, and a DSC group
						// sorted as [primary, standby] also gives 0.
						if (dsIndex < 0) {
							// From here the local group shadows the outer field, so group below
							// refers to the last group read in this loop.
							group = db.getGroup();
							if(group == null || !CStringUtil.equals(group.getId(), group.getId())) {
								continue;
							}
							type = group.getType();
							// DPC picks the first SP database; every other listed type picks the
							// first database that is not standby.
							switch (type) {
							case "DPC": {
								if (db.isType("SP")) {
									dsIndex = i;
								}
								break;
							}
							case "DSC": {
								if (!db.isStandby()) {
									dsIndex = i;
								}
								break;
							}
							case "MPP": {
								if (!db.isStandby()) {
									dsIndex = i;
								}
								break;
							}
							case "MCOPY": {
								if (!db.isStandby()) {
									dsIndex = i;
								}
								break;
							}
							case "RW": {
								if (!db.isStandby()) {
									dsIndex = i;
								}
								break;
							}
							case "DW": {
								if (!db.isStandby()) {
									dsIndex = i;
								}
								break;
							}
							}
						}
					}
					
					// When no member yielded a group type, the first datasource becomes the
					// default.
					if(CStringUtil.isEmpty(type)) {
						dsIndex = 0;
					}
					// The dashboard name comes from the first sorted database's group, and its
					// type is set per branch below.
					Dashboard dashboard = new Dashboard();
					dashboard.toDma = true;
					dashboard.name = dbList.get(0).getGroup().getName();
					dashboard.resId = group.getId();
					dashboard.dsList = dsList;
					dashboard.dsIndex = dsIndex;
					
					// The dashboard type selects the panel class; a type not listed adds nothing
					// to the pane.
					switch (type) {
					case "DPC": {
						dashboard.type = "DPC";
						// The anonymous subclass sizes its content to the outer group panel,
						// taking 60 pixels off the height.
						DatabaseGroupDpcDashboardPanel dashboardPanel = new DatabaseGroupDpcDashboardPanel(null, dashboard) {
							@Override
							protected int getContentWidth() {
								return DatabaseGroupPanel.this.getWidth();
							}
							@Override
							protected int getContentHeight() {
								return DatabaseGroupPanel.this.getHeight() - 60;
							}
						};
						dashboardPanel.setLayoutMargin(0); DashboardPane.this.addMember(dashboardPanel);
						break;
					}
					case "DSC": {
						dashboard.type = "DSC";
						// Same sizing override as the DPC branch, with the DSC dashboard panel.
						DatabaseGroupDscDashboardPanel dashboardPanel = new DatabaseGroupDscDashboardPanel(null, dashboard) {
							@Override
							protected int getContentWidth() {
								return DatabaseGroupPanel.this.getWidth();
							}
							@Override
							protected int getContentHeight() {
								return DatabaseGroupPanel.this.getHeight() - 60;
							}
						};
						dashboardPanel.setLayoutMargin(0); DashboardPane.this.addMember(dashboardPanel);
						break;
					}
					case "MPP": {
						dashboard.type = "MPP";
						// Same sizing override, with the MPP dashboard panel.
						DatabaseGroupMppDashboardPanel dashboardPanel = new DatabaseGroupMppDashboardPanel(null, dashboard) {
							@Override
							protected int getContentWidth() {
								return DatabaseGroupPanel.this.getWidth();
							}
							@Override
							protected int getContentHeight() {
								return DatabaseGroupPanel.this.getHeight() - 60;
							}
						};
						dashboardPanel.setLayoutMargin(0); DashboardPane.this.addMember(dashboardPanel);
						break;
					}
					case "MCOPY": {
						dashboard.type = "MCOPY";
						// Same sizing override, with the MCOPY dashboard panel.
						DatabaseGroupMcopyDashboardPanel dashboardPanel = new DatabaseGroupMcopyDashboardPanel(null, dashboard) {
							@Override
							protected int getContentWidth() {
								return DatabaseGroupPanel.this.getWidth();
							}
							@Override
							protected int getContentHeight() {
								return DatabaseGroupPanel.this.getHeight() - 60;
							}
						};
						dashboardPanel.setLayoutMargin(0); DashboardPane.this.addMember(dashboardPanel);
						break;
					}
					case "RW": {
						dashboard.type = "RW";
						// Same sizing override, with the RW dashboard panel.
						DatabaseGroupRwDashboardPanel dashboardPanel = new DatabaseGroupRwDashboardPanel(null, dashboard) {
							@Override
							protected int getContentWidth() {
								return DatabaseGroupPanel.this.getWidth();
							}
							@Override
							protected int getContentHeight() {
								return DatabaseGroupPanel.this.getHeight() - 60;
							}
						};
						dashboardPanel.setLayoutMargin(0); DashboardPane.this.addMember(dashboardPanel);
						break;
					}
					case "DW": {
						dashboard.type = "DW";
						// Same sizing override, with the DW dashboard panel.
						DatabaseGroupDwDashboardPanel dashboardPanel = new DatabaseGroupDwDashboardPanel(null, dashboard) {
							@Override
							protected int getContentWidth() {
								return DatabaseGroupPanel.this.getWidth();
							}
							@Override
							protected int getContentHeight() {
								return DatabaseGroupPanel.this.getHeight() - 60;
							}
						};
						dashboardPanel.setLayoutMargin(0); DashboardPane.this.addMember(dashboardPanel);
						break;
					}
					}
				}
				
				@Override
				public void onFailure(Throwable caught) {
					// A failed database list fetch shows an error dialog and leaves the pane
					// empty.
					SimpleMessageDialog.openError("数据库列表获取失败!", caught);
				}
		    });
		}
	}

}
