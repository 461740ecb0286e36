/*
 * Shows a multi-copy database cluster dashboard: overview charts and stat panes, a session table,
 * an instance table and a topology view, chosen by a four-button group. refresh() asks
 * dashboardDataService for the site list and caches it in instanceData. If the overview rows are
 * not built yet (cpuChart null), the list is parked in overviewData for createOverviewContent;
 * otherwise reloadOverviewData tallies raft roles and counters, feeds every chart and pane, and
 * redraws the topology. The topology is rooted at the first site, whose standbyList and attached
 * host list supply the other nodes. MCopyTopoPane lays these out as either a physical grid
 * (cluster, hosts, sites) or a logical one (cluster, sites).
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.GroupSiteNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.MCopyPrimaryNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.MCopyStandbyNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.MfNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Line;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.PointPos;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类名: DatabaseGroupMcopyDashboardPanel <br>
 * 描述: 多副本数据库集群仪表板界面类.
 */
public class DatabaseGroupMcopyDashboardPanel extends DatabaseGroupDwDashboardPanel {

    /** 仪表板数据. */
    private List<DatabaseGroupMcopySite> overviewData,instanceData;
    
    /**
     * Created in createGroupInfoRow and filled on every reloadOverviewData call, which calls
     * setData on them, so the group info row must be built before any overview data is loaded.
     */
    protected CommonSingleStatPane raftLeaderPane,raftCandidatePane,raftFollowerPane,
    raftValidPane;
	
	/**
	 * Adds no state of its own; overviewData and instanceData stay null until the first successful
	 * overview fetch.
	 */
	public DatabaseGroupMcopyDashboardPanel(HttpSession httpSession, Dashboard dashboard) {
		super(httpSession, dashboard);
	}

	/**
     * 描述: 面板名称.
     * 
     * @return 面板名称
     */
	@Override
	public String getPanelName() {
		// Example: with toDma set and a dashboard named db1 the result is 实时监控 - "db1"; otherwise
		// the prefix is the DASHBOARD module title followed by (MCOPY).
		StringBuilder sb = new StringBuilder();
		if (dashboard.toDma) {
			sb.append("实时监控");
		} else {
			sb.append(DemModule.DASHBOARD.title + "(" + "MCOPY" + ")");
		}
		sb.append(" - ");
		sb.append("\"").append(dashboard.name).append("\"");
		return sb.toString();
	}
	  
	/**
     * 描述: 获取仪表板面板ID.
     * 
     * @return 仪表板面板ID
     */
	@Override
	public String getPanelId() {
		// Falls back to the superclass id when no dashboard is attached, because the static
		// overload reads dashboard fields.
		if (dashboard != null) {
			return getPanelId(dashboard);
		} else {
			return super.getPanelId();
		}
	}
	
	/**
     * 描述: 获取仪表板面板ID.
     * 
     * @param dashboard
     *            仪表板算子
     * @return 仪表板面板ID
     */
	public static String getPanelId(Dashboard dashboard) {
		// Static so an id can be computed from a Dashboard without a panel instance. The id is the
		// class name with dots replaced by underscores, followed by resId in toDma mode or by id
		// otherwise. The two modes can therefore produce different ids for the same dashboard.
		if (dashboard.toDma) {
			return DatabaseGroupMcopyDashboardPanel.class.getName().replace(".", "_") + dashboard.resId;
		} else {
			return DatabaseGroupMcopyDashboardPanel.class.getName().replace(".", "_") + dashboard.id;
		}
	}
	
	/**
     * 描述: 创建状态面板内容.
     */
	@Override
	protected void createOverviewContent() {
		// Row creation order fixes the vertical order of the overview page.
		createDelayRow(overviewVLayout);
		createLogSendRow(overviewVLayout);
		createTaskNumRow(overviewVLayout);
		createSessRow(overviewVLayout);
		createTpsRow(overviewVLayout);
		createCpuRow(overviewVLayout);
		createFioRow(overviewVLayout);
		createNioRow(overviewVLayout);
		// Replays data that refreshOverview cached while the charts did not exist yet, so the
		// first fetch is not lost when it arrives before this page is built.
		if (overviewData != null) {
			reloadOverviewData(overviewData);
		}
	}
	
	/**
     * 描述: 按钮组被选中后执行的方法.
     * 
     * @param index
     *            被选中的按钮的位置(从0开始)
     */
	@Override
	protected void onButtonGroupClick(int index) {
		// Index 0 to 3 selects overview, session, instance or topology. Each case shows one
		// layout, hides the other three and shows only the matching tool strip. Any other index
		// changes nothing.
		switch (index) {
			case 0 :
				overviewVLayout.show();
				sessVLayout.hide();
				instanceVLayout.hide();
				topoHLayout.hide();
				setOverviewToolStripVisible(true);
				setSessToolStripVisible(false);
				setInstanceToolStripVisible(false);
				setTopoToolStripVisible(false);
				break;
				
			case 1 :
				sessVLayout.show();
				overviewVLayout.hide();
				instanceVLayout.hide();
				topoHLayout.hide();
				setOverviewToolStripVisible(false);
				setSessToolStripVisible(true);
				setInstanceToolStripVisible(false);
				setTopoToolStripVisible(false);
				// The session list is fetched on entry only while the countdown label is running;
				// with it stopped the table keeps its previous rows.
				if (!countdownLabel.isStop()) {
					refreshSess();
				}
				break;
				
			case 2 :
				instanceVLayout.show();
				overviewVLayout.hide();
				sessVLayout.hide();
				topoHLayout.hide();
				setOverviewToolStripVisible(false);
				setSessToolStripVisible(false);
				setInstanceToolStripVisible(true);
				setTopoToolStripVisible(false);
				// Refills the instance table from the last fetched site list; before the first
				// fetch the table is left untouched.
				if (instanceData != null) {
					refreshInstance(instanceData);
				}
				break;
				
			case 3 :
				instanceVLayout.hide();
				overviewVLayout.hide();
				sessVLayout.hide();
				topoHLayout.show();
				setOverviewToolStripVisible(false);
				setSessToolStripVisible(false);
				setInstanceToolStripVisible(false);
				setTopoToolStripVisible(true);
				// The topology is rebuilt or updated every time this tab is selected, not only on
				// timed refresh.
				refreshTopo();
				break;
				
			default :
				break;
		}
	}
	
	/**
     * 描述: 创建数据库信息.
     * 
     * @param contentVLayout
     *            内容分页
     */
	@Override
	protected void createGroupInfoRow(Layout contentVLayout) {
		HLayout mcopyStatusHLayout;
		VLayout mcopyStatusVLayout1,mcopyStatusVLayout2;
		
		// Two side-by-side columns of three stat panes each. The left column holds raft valid,
		// candidate and open count; the right column holds leader, follower and switch count. The
		// minimum height keeps the six panes from collapsing in a short layout.
		mcopyStatusHLayout = new HLayout();
		mcopyStatusHLayout.setWidth100();
		mcopyStatusHLayout.setHeight100();
		mcopyStatusHLayout.setMinHeight(240);
		mcopyStatusHLayout.setMembersMargin(5);
		contentVLayout.addMember(mcopyStatusHLayout);
			
			// row1-col1-vertical
			mcopyStatusVLayout1 = new VLayout();
			mcopyStatusVLayout1.setWidth100();
			mcopyStatusVLayout1.setHeight100();
			mcopyStatusVLayout1.setMembersMargin(5);
			mcopyStatusHLayout.addMember(mcopyStatusVLayout1);
				
				// row1-col1-row1
				raftValidPane = createCommonStatPane(mcopyStatusVLayout1);
				mcopyStatusVLayout1.addMember(raftValidPane);
				
				// row1-col1-row2
				raftCandidatePane = createCommonStatPane(mcopyStatusVLayout1);
				mcopyStatusVLayout1.addMember(raftCandidatePane);
				
				// row1-col1-row3
				openCountStatPane = createCommonStatPane(mcopyStatusVLayout1);
				mcopyStatusVLayout1.addMember(openCountStatPane);
				
			// row1-col2-vertical
			mcopyStatusVLayout2 = new VLayout();
			mcopyStatusVLayout2.setWidth100();
			mcopyStatusVLayout2.setHeight100();
			mcopyStatusVLayout2.setMembersMargin(5);
			mcopyStatusHLayout.addMember(mcopyStatusVLayout2);
				
				// row1-col2-row1
				raftLeaderPane = createCommonStatPane(mcopyStatusVLayout2);
				mcopyStatusVLayout2.addMember(raftLeaderPane);
				
				// row1-col2-row2
				raftFollowerPane = createCommonStatPane(mcopyStatusVLayout2);
				mcopyStatusVLayout2.addMember(raftFollowerPane);
				
				// row1-col2-row3
				switchCountStatPane = createCommonStatPane(mcopyStatusVLayout2);
				mcopyStatusVLayout2.addMember(switchCountStatPane);
	}
	
	/**
     * 描述: 刷新数据库状态 <br>
     * 首先判断当前是否处于连接数据库状态;若是,则调用{@link #refreshOverview()}方法刷新当前状态面板,
     * 若{@link #sessVLayout}界面可视,则调用{@link #refreshSess()}方法刷新会话面板.
     */
	@Override
	public void refresh() {
		// Without a session but with a dashboard, the panel connects instead of fetching. Once
		// connected, the overview is always refreshed, while sessions are fetched only when their
		// page is visible.
		if (httpSession == null && dashboard != null) {
			connect();
		} else {
			refreshOverview();
			if (sessVLayout.isVisible()) {
				refreshSess();
			}
		}
	}
	
	/**
     * 描述: 刷新状态界面.
     */
	private void refreshOverview() {
		// refreshOverview acts as an in-flight flag: a call made while a fetch is pending only
		// shows a notice. Both callbacks reset the flag, so a failed fetch does not block later
		// refreshes.
		if (refreshOverview) {
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		refreshOverview = true;
		dashboardDataService.getMcopySites(httpSession, dashboard, new AsyncCallback<List<DatabaseGroupMcopySite>>() {

			@Override
			public void onSuccess(List<DatabaseGroupMcopySite> result) {
				refreshOverview = false;
				// A null result clears the flag but leaves the time label, caches and charts
				// unchanged.
				if (result == null) {
					return;
				}
				updateSimpleTimeLabel();
				// instanceData is updated before the chart check, so the instance tab and topology
				// see the newest list even when the overview charts are not built yet.
				instanceData = result;
				// cpuChart serves as the marker that createOverviewContent has run; until then the
				// list is only cached.
				if (cpuChart == null) {
					overviewData = result;
				} else {
					reloadOverviewData(result);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				refreshOverview = false;
				doOnFailure(caught);
			}
		});
	}
	
	/**
	 * Makes one pass over the sites to collect chart series, the maximum counters and raft role
	 * tallies, then pushes everything into the charts and panes. It ends by refreshing the
	 * instance table, if visible, and the topology.
	 */
	private void reloadOverviewData(List<DatabaseGroupMcopySite> result) {
		Map<String, DatabaseSite> siteMap = new HashMap<>(4);
		List<String> dbNameList = new ArrayList<>(4), standbyNameList = new ArrayList<>(4);
		DatabaseGroupMcopySite tempSite = null;
		String dbName = null,raftState = null;
		int raftLeaderCount = 0,raftCandidateCount = 0,raftFollowerCount = 0;
		boolean raftStatusValid = false;
		List<String> raftLeaderConnFailList = new ArrayList<>(2),raftLeaderInvalidList = new ArrayList<>(2),
		raftCandidateConnFailList = new ArrayList<>(2),raftCandidateInvalidList = new ArrayList<>(2),
		raftFollowerConnFailList = new ArrayList<>(2),raftFollowerInvalidList = new ArrayList<>(2);
		int openCountMax = 0,switchCountMax = 0;
		
		for (int i = 0; i < result.size(); i++) {
			tempSite = result.get(i);
			dbName = tempSite.getDbName();
			
			raftState = tempSite.raftState;
			
			// Both maxima cover every site, dead ones included. Example: open counts 2, 5 and 3
			// give 5. Switch count is read only from sites that have a watcher, and stays 0 if
			// none has one.
			openCountMax = Math.max(openCountMax, tempSite.openCount);
			if (tempSite.watcher != null) {
				switchCountMax = Math.max(switchCountMax, tempSite.watcher.swithCount);
			}
			
			// Only alive sites enter siteMap and the chart title lists, so dead sites get no chart
			// series. raftStatusValid comes from an alive non-standby site; if several exist the
			// last one wins, and if none exists it stays false.
			if (tempSite.isAlive()) {
				dbNameList.add(dbName);
				siteMap.put(dbName, tempSite);
				if (tempSite.isStandby()) {
					standbyNameList.add(dbName);
				} else {
					raftStatusValid = tempSite.raftStatusValid;
				}
			}
			
			// Role counts include dead sites. A dead site goes to its role's connection-failure
			// list, and an alive site with an invalid architecture goes to the invalid list, never
			// both. Sites whose raftState matches none of the three roles are not counted.
			if (CStringUtil.equals("LEADER", raftState)) {
				raftLeaderCount++;
				if (!tempSite.isAlive()) { //连接失败
					raftLeaderConnFailList.add(dbName);
				} else if (tempSite.isArchInvalid()) { //架构失效
					raftLeaderInvalidList.add(dbName);
				}
					
			} else if (CStringUtil.equals("CANDIDATE", raftState)) {
				raftCandidateCount++;
				if (!tempSite.isAlive()) { //连接失败
					raftCandidateConnFailList.add(dbName);
				} else if (tempSite.isArchInvalid()) { //架构失效
					raftCandidateInvalidList.add(dbName);
				}
				
			} else if (CStringUtil.equals("FOLLOWER", raftState)) {
				raftFollowerCount++;
				if (!tempSite.isAlive()) { //连接失败
					raftFollowerConnFailList.add(dbName);
				} else if (tempSite.isArchInvalid()) { //架构失效
					raftFollowerInvalidList.add(dbName);
				}
			}
		}
		
		// Series titles are set only while cpuChart reports no elements, so later loads keep the
		// earlier titles even if the set of alive sites changes. Standby-only charts (delay, send,
		// apply, task) are titled by standby names; the rest use all alive names.
		if (cpuChart.getElements() == null) {
			String[] dbNames = dbNameList.toArray(new String[0]);
			String[] standbyNames = standbyNameList.toArray(new String[0]);
			delayChartLayout.setValueTitles(standbyNames);
			sendSpeedChartLayout.setValueTitles(standbyNames);
			applySpeedChartLayout.setValueTitles(standbyNames);
			taskNumChartLayout.setValueTitles(standbyNames);
			taskMemUsedChartLayout.setValueTitles(standbyNames);
			sessTotalChart.setValueTitles(dbNames);
			sessActiveChart.setValueTitles(dbNames);
			tpsChart.setValueTitles(dbNames);
			qpsChart.setValueTitles(dbNames);
			cpuChart.setValueTitles(dbNames);
			memChart.setValueTitles(dbNames);
			fiChart.setValueTitles(dbNames);
			foChart.setValueTitles(dbNames);
			niChart.setValueTitles(dbNames);
			noChart.setValueTitles(dbNames);
		}
		
		// Every chart receives the same map keyed by database name, with chartMaxPoint as the
		// point limit each chart is given.
		delayChartLayout.addElement(siteMap, chartMaxPoint);
		sendSpeedChartLayout.addElement(siteMap, chartMaxPoint);
		applySpeedChartLayout.addElement(siteMap, chartMaxPoint);
		taskNumChartLayout.addElement(siteMap, chartMaxPoint);
		taskMemUsedChartLayout.addElement(siteMap, chartMaxPoint);
		sessTotalChart.addElement(siteMap, chartMaxPoint);
		sessActiveChart.addElement(siteMap, chartMaxPoint);
		tpsChart.addElement(siteMap, chartMaxPoint);
		qpsChart.addElement(siteMap, chartMaxPoint);
		cpuChart.addElement(siteMap, chartMaxPoint);
		memChart.addElement(siteMap, chartMaxPoint);
		fiChart.addElement(siteMap, chartMaxPoint);
		foChart.addElement(siteMap, chartMaxPoint);
		niChart.addElement(siteMap, chartMaxPoint);
		noChart.addElement(siteMap, chartMaxPoint);
		
		//Open Count
		openCountStatPane.setData(createCommonStatPaneData(DatabaseSite.OPEN_COUNT, 
				String.valueOf(openCountMax), "#3088d8"));
		
		//Switch Count
		switchCountStatPane.setData(createCommonStatPaneData(DatabaseSite.SWITCH_COUNT, 
				String.valueOf(switchCountMax), "#3088d8"));
		
		//Raft Leader Status
		reloadArchStatPaneData(raftLeaderPane, "LEADER", raftLeaderCount, 
				raftLeaderConnFailList, raftLeaderInvalidList);
		
		//Raft Candidate Status
		reloadArchStatPaneData(raftCandidatePane, "CANDIDATE", raftCandidateCount, 
				raftCandidateConnFailList, raftCandidateInvalidList);
		
		//Raft Follower Status
		reloadArchStatPaneData(raftFollowerPane, "FOLLOWER", raftFollowerCount, 
				raftFollowerConnFailList, raftFollowerInvalidList);
		
		//Raft Status Valid
		CommonSingleStatPane.CommonSingleStatPaneData raftTermIdData = new CommonSingleStatPane.CommonSingleStatPaneData();
		// The value text comes from getRaftStatus and the colour switches between two fixed values
		// depending on whether the primary reported a valid raft status.
		raftTermIdData.name = "RAFT VALID";
		raftTermIdData.value = DatabaseGroupMcopySite.getRaftStatus(raftStatusValid);
		raftTermIdData.valueColor = raftStatusValid ? "#82B366" : "#FFB366";
		raftValidPane.setData(raftTermIdData);
		
		// The instance table is refilled only when visible, since the instance tab refreshes
		// itself when selected. The topology is refreshed on every load.
		if (instanceTable.isVisible()) {
			refreshInstance(result);
		}
		
		refreshTopo();
	}
	
	/**
     * 描述: 刷新会话界面.
     */
	private void refreshSess() {
		// Uses its own in-flight flag, separate from the overview one, so the two fetches can
		// overlap but neither can run twice.
		if (refreshSess) {
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		refreshSess = true;
		dashboardDataService.getMcopySesss(httpSession, dashboard, new AsyncCallback<List<DatabaseGroupMcopySess>>() {

			@Override
			public void onFailure(Throwable caught) {
				refreshSess = false;
				doOnFailure(caught);
			}

			@Override
			public void onSuccess(List<DatabaseGroupMcopySess> result) {
				refreshSess = false;
				// A null or empty answer keeps the rows already shown.
				if (result == null || result.size() == 0) {
					return;
				}
				// Sorts sessions by database name in ascending string order; the comparator
				// returns only -1, 0 or 1 from compareTo.
				Collections.sort(result, new Comparator<DatabaseGroupMcopySess>() {
					@Override
					public int compare(DatabaseGroupMcopySess o1, DatabaseGroupMcopySess o2) {
						if (o1.getDbName().compareTo(o2.getDbName()) < 0) {
							return -1;
						} else if (o1.getDbName().compareTo(o2.getDbName()) > 0) {
							return 1;
						} else {
							return 0;
						}
					}
				});
				// setElements replaces all rows, so the saved text filter is reapplied afterwards
				// to keep the user's filtering across refreshes.
				sessTable.setElements(result.toArray(new Object[0]));
				if (CStringUtil.isNotEmpty(sessFilter)) {
					sessTable.filterElements(sessFilter);
				}
			}
		});
	}
	
	/**
     * 描述: 刷新实例界面.
     * 
     * @param result
     *            站点数据
     */
	private void refreshInstance(List<DatabaseGroupMcopySite> result) {
		// The instance filter is applied with column index 0, unlike the session table, which
		// filters without a column index.
		instanceTable.setElements(result.toArray(new Object[0]));
		
		if (CStringUtil.isNotEmpty(instanceFilter)) {
			instanceTable.filterElements(instanceFilter, 0);
		}
	}
	
	/**
     * 描述: 刷新数据库拓扑.
     */
	@Override
	protected void refreshTopo() {
		// Nothing to draw until the first overview fetch has filled instanceData.
		if (instanceData == null) {
			return;
		}

		// 未获取IP列表
		if (mfHostList == null || mfHostList.size() == 0) {
			// With no host list yet, the distinct site IPs are joined with commas, dropping the
			// trailing comma, and passed to refreshTopoMFPort. Example: sites on a, b and a
			// produce "a,b" or "b,a", since HashSet order is unspecified.
			Set<String> ipSet = new HashSet<>();

			for (int i = 0; i < instanceData.size(); i++) {
				DatabaseGroupDwSite site = instanceData.get(i);
				ipSet.add(site.ip);
			}

			StringBuilder ipBuilder = new StringBuilder();
			for (String ip : ipSet) {
				ipBuilder.append(ip).append(",");
			}
			ipBuilder.deleteCharAt(ipBuilder.length() - 1);
			refreshTopoMFPort(ipBuilder.toString());
		}

		// 已获取IP列表
		if (mfHostList != null && mfHostList.size() > 0) {
			refreshTopoMFData();

		} else { // 只刷新数据库拓扑
			if (topoPane == null) {
				createTopoPane(instanceData.get(0), "精简", "物理", null, 1.0D);
			} else {
				topoPane.updateData(instanceData.get(0));
			}
		}
	}

	@Override
	protected void createTopoPane(Object data, String mode, String viewType, String defaultSelectedName,
			double zoomLevel) {
		// Any old pane is removed first so the layout holds a single topology pane. doAfterCreate
		// runs only after the new pane is a member of the layout.
		if (topoPane != null) {
			topoContentVLayout.removeMember(topoPane);
		}
		topoPane = new MCopyTopoPane(topoContentVLayout, (DatabaseGroupMcopySite) data, mode, viewType, 
				defaultSelectedName, zoomLevel);
		topoContentVLayout.addMember(topoPane);
		topoPane.doAfterCreate();
	}
	
	/**
     * 描述: 在刷新主机拓扑后执行的方法.
     * 
     * @param result
     *            刷新到的主机状态数据
     */
	@Override
	protected void doAfterRefreshTopoMfData(List<MainframeOverview> result) {
		// Attaches the host list to the first site so that getDataList includes the hosts, then
		// creates or updates the pane exactly as refreshTopo does.
		instanceData.get(0).mfList = result;

		if (topoPane == null) {
			createTopoPane(instanceData.get(0), "精简", "物理", null, 1.0D);
		} else {
			topoPane.updateData(instanceData.get(0));
		}
	}
	
	/**
	 * 类名: MCopyTopoPane <br>
	 * 描述: MCopy拓扑面板.
	 */
	protected class MCopyTopoPane extends TopoPane {
		
		/** 备库数量. */
		protected int standbyCount;
		
		/**
	     * 描述: 构造函数.
	     * 
	     * @param parentCanvas
	     *            画布
	     * @param primarySite
	     *            主库站点对象
	     * @param mode
	     *            拓扑模式
	     * @param viewType
	     *            显示类型
	     * @param defaultSelectedName
	     *            默认选中的站点名
	     * @param zoomLevel
	     *            缩放层次
	     */
		public MCopyTopoPane(Canvas parentCanvas, DatabaseGroupMcopySite primarySite, String mode, String viewType, 
				String defaultSelectedName, double zoomLevel) {
			// After the base setup, two handlers keep the outline viewport window proportional to
			// the visible part of the topology.
			super(parentCanvas, primarySite, mode, viewType, defaultSelectedName, zoomLevel);
			
			//窗口大小变动后调整概览图窗口大小对应变化
			addResizedHandler(new ResizedHandler() {
				public void onResized(ResizedEvent event) {
					// Window size is the visible fraction of the pane scaled to the outline.
					// Example: layout width 800, pane width 1600 and outline width 200 give a
					// window 100 wide.
					topoPaneWindow.resizeTo((int)(topoContentVLayout.getWidth() * 1.0d /
							topoPane.getWidth()*topoPaneOutline.getWidth()),
							(int)(topoContentVLayout.getHeight() * 1.0d /
							topoPane.getHeight()*topoPaneOutline.getHeight()));
				}
			});
			
			//拓扑变化后调整概览图窗口大小对应变化
			addDrawHandler(new DrawHandler() {
				public void onDraw(DrawEvent event) {
					// Runs only once the outline exists; it recomputes the outline, resizes the
					// window the same way and puts it back at the top-left corner.
					if(topoPaneOutline != null){
						updateTopooOutline();
						topoPaneWindow.resizeTo((int)(topoContentVLayout.getWidth() * 1.0d/
								topoPane.getWidth()*topoPaneOutline.getWidth()),
								(int)(topoContentVLayout.getHeight() * 1.0d / 
								topoPane.getHeight()*topoPaneOutline.getHeight()));
						topoPaneWindow.moveTo(0, 0);
					}
				}
			});
		}
		
		/**
		 * 描述: 初始化树.
		 * 
		 * @param obj
		 *            树元素
		 * @return 树
		 */
		@Override
		protected TreeNode initTree(Object obj) {
			// Builds a three-level tree: a root named MCopy, the primary site under it, and each
			// standby as a child of the primary. The return value is the root whether or not
			// standbys exist.
			TreeNode newTreeNode;
			TreeNode rootNode = new TreeNode(null, "MCopy");
			newTreeNode = new TreeNode(rootNode, getNodeName(obj));
			rootNode.addChild(newTreeNode);
			List<DatabaseGroupMcopySite> standbyList = ((DatabaseGroupMcopySite)obj).standbyList;
			if (standbyList != null && standbyList.size() > 0) {
				for (DatabaseGroupMcopySite standby : standbyList) {
					TreeNode standbyTreeNode = new TreeNode(newTreeNode, getNodeName(standby));
					newTreeNode.addChild(standbyTreeNode);
				}
				return rootNode;
			} else {
				return rootNode;
			}
		}
		
		/**
		 * 描述: 获取数据列表.
		 * 
		 * @param obj
		 *            主库站点数据
		 * @return 数据列表
		 */
		@Override
		public List<Object> getDataList(Object obj) {
			// Order is the primary, then the attached hosts (if any), then the standbys; the
			// initial capacity of 16 is only a sizing hint.
			List<Object> list = new ArrayList<>(16);
			list.add(obj);
			if (((DatabaseGroupMcopySite)obj).mfList != null) {
				list.addAll(((DatabaseGroupMcopySite)obj).mfList);
			}
			List<DatabaseGroupMcopySite> standbyList = ((DatabaseGroupMcopySite)obj).standbyList;
			if (standbyList != null && standbyList.size() > 0) {
				list.addAll(standbyList);
			}
			return list;
		}
		
		@Override
		public void afterDrag() {
			// A drag makes the layout revertible, so revert is enabled, the redo history is
			// cleared with redo disabled, and the outline is redrawn to match.
			revertAllButton.enable();
			revertButton.enable();
			redoButton.disable();
			redoList.clear();
			updateTopooOutline();
		}
		
		/**
		 * 描述: 在点击拓扑上的站点方块后执行的方法.
		 * 
		 * @param node
		 *            拓扑站点
		 */
		@Override
		protected void afterClickNode(BaseNode node) {
			// Fills the side table with the info rows of whichever node was clicked.
			topoNodeTable.setElements(node.getInfos());
		}
	
		/**
		 * 描述: 创建物理拓扑节点.
		 * 
		 * @return 拓扑节点列表
		 */
		@Override
		protected List<BaseNode> createPhysicalNodes() {
			List<TreeNode> list = rootNode.getLevelTranverseTreeList();
			if (list.size() == 1) {
				return null;
			} else {
				Map<String, List<TreeNode>> ipMap = new HashMap<String, List<TreeNode>>();
				List<String> ipPosList = new ArrayList<String>();
				List<TreeNode> treeNodeList = null;
				nodeList = new ArrayList<BaseNode>();
				standbyCount = 0;
				
				//按IP分类树节点数据
				for (TreeNode treeNode : list) {
					DatabaseGroupMcopySite data = (DatabaseGroupMcopySite) topoPane.getData(treeNode.value);
					if (data == null) { //拓扑根节点无对应具体数据
						// The root tree node has no data object and is skipped; it is not a site.
						continue;
					}
					if (data.isStandby()) {
						standbyCount++;
					}
					treeNodeList = ipMap.get(data.ip);
					if (treeNodeList == null) {
						treeNodeList = new ArrayList<TreeNode>();
						ipMap.put(data.ip, treeNodeList);
						ipPosList.add(data.ip);
					}
					treeNodeList.add(treeNode);
				}
				// 按IP排序
				Collections.sort(ipPosList, new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						return o1.compareTo(o2);
					}
				});
				
				// Positions are first grid cells: column, then row 0 for the cluster, 1 for hosts
				// and 2 for sites. standbyXPos is the next free column; each site takes one column
				// and each host sits at the column of its first site. Example: host A with two
				// sites gets column 0 and sites 0 and 1; host B with one site gets column 2.
				int standbyXPos = 0;
				BaseNode baseNode = null;
				MfNode mfNode = null;
				MCopyPrimaryNode primarySiteNode = null;
				MCopyStandbyNode standbySiteNode = null;
				
				// 创建节点
				List<BaseNode> mfNodeList = new ArrayList<BaseNode>();
				for (String ip : ipPosList) {
					// 集群节点
					if (groupNode == null) {
						// Built only while groupNode is null, at cell (0,0). Its info rows read
						// the IP count and standbyCount when shown, and always report one primary.
						groupNode = new GroupSiteNode(topoPane, "多副本集群", mode) {
							@Override
							public String[][] getInfos() {
								List<String[]> infoList = new ArrayList<String[]>();
								infoList.add(new String[] { "类型", name });
								infoList.add(new String[] { "主机数", String.valueOf(ipPosList.size()) });
								infoList.add(new String[] { "主库数", String.valueOf(1)});
								infoList.add(new String[] { "备库数", String.valueOf(MCopyTopoPane.this.standbyCount)});
								return infoList.toArray(new String[0][]);
							}
						};
						groupNode.setLeft(0);
						groupNode.setTop(0);
						linesCollection.putNode(groupNode);
						nodeList.add(groupNode);
					}

					// 主机节点
					treeNodeList = ipMap.get(ip);
					mfNode = new MfNode(topoPane, ip, ip, (MainframeOverview) topoPane.getData(ip), mode);
					mfNode.setLeft(standbyXPos);
					mfNode.setTop(1);
					mfNodeList.add(mfNode);
					linesCollection.putNode(mfNode);
					nodeList.add(mfNode);

					// 主备库节点
					for (TreeNode treeNode : treeNodeList) {
						if (!((DatabaseGroupMcopySite) topoPane.getData(treeNode.value)).isStandby()) { // 主库
							primarySiteNode = new MCopyPrimaryNode(this, (DatabaseGroupMcopySite) topoPane.getData(treeNode.value), mode);
							baseNode = primarySiteNode;
						} else { // 备库
							standbySiteNode = new MCopyStandbyNode(this, (DatabaseGroupMcopySite) topoPane.getData(treeNode.value), mode);
							baseNode = standbySiteNode;
						}
						baseNode.setLeft(standbyXPos++);
						baseNode.setTop(2);
						linesCollection.putNode(baseNode);
						nodeList.add(baseNode);
						
						//主机与业务站点连线固定位置
						if (mfNode.getLeft() == baseNode.getLeft()) {
							nodePosMap.put(mfNode.name, PointPos.P_B, baseNode.name);
							nodePosMap.put(baseNode.name, PointPos.P_T, mfNode.name);
						} else {
							nodePosMap.put(mfNode.name, PointPos.P_RB, baseNode.name);
							nodePosMap.put(baseNode.name, PointPos.P_LT, mfNode.name);
						}
						lineTypeMap.put(mfNode.name, baseNode.name, Line.TYPE_DASH);
						noSpeedMap.put(mfNode.name, baseNode.name, 0L);
						noSpeedMap.put(baseNode.name, mfNode.name, 0L);
					}

					// 主机与集群连线固定位置
					if (groupNode.getLeft() == mfNode.getLeft()) {
						nodePosMap.put(groupNode.name, PointPos.P_B, mfNode.name);
						nodePosMap.put(mfNode.name, PointPos.P_T, groupNode.name);
					} else if (groupNode.getLeft() > mfNode.getLeft()) {
						nodePosMap.put(groupNode.name, PointPos.P_LB, mfNode.name);
						nodePosMap.put(mfNode.name, PointPos.P_RT, groupNode.name);
					} else {
						nodePosMap.put(groupNode.name, PointPos.P_RB, mfNode.name);
						nodePosMap.put(mfNode.name, PointPos.P_LT, groupNode.name);
					}
					lineTypeMap.put(groupNode.name, mfNode.name, Line.TYPE_DASH);
					noSpeedMap.put(groupNode.name, mfNode.name, 0L);
					noSpeedMap.put(mfNode.name, groupNode.name, 0L);
				}
				
				// 调整默认大小
				nodeWidth = primarySiteNode.getWidth();
				nodeHeight = primarySiteNode.getHeight();
				xCount = standbyCount + 1;
				yCount = 3;
				nodesWidth = nodeWidth * xCount;
				widthMin = nodesWidth + xGap * (xCount + 1);
				nodesHeight = nodeHeight * yCount;
				heightMin = nodesHeight + yGap * (yCount + 1);
				
				// Available space is the content layout's inner size minus padding on both sides
				// and 2 more pixels; the width also loses the node table width plus 4.
				int topoContentVLayoutWidth = contentLayout.getInnerWidth() - 
						(contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
				int topoContentVLayoutHeight = contentLayout.getInnerHeight() - 
						(contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
				//计算表大小
				topoContentVLayoutWidth-=(topoNodeTable.getWidth()+4);
				
				// A pane narrower than its minimum keeps the minimum width and the current gap.
				// Otherwise it fills the space and the spare width is split evenly. Example: 700
				// available, 300 of nodes and 3 columns give xGap 100.
				if(widthMin > topoContentVLayoutWidth){
					setWidth(widthMin);
				}else{
					setWidth(topoContentVLayoutWidth);
					xGap = (topoContentVLayoutWidth - nodesWidth) / (xCount + 1);
				}
				
				if(heightMin > topoContentVLayoutHeight){
					setHeight(heightMin);
				}else{
					setHeight(topoContentVLayoutHeight);
					yGap = (topoContentVLayoutHeight - nodesHeight) / (yCount + 1);
				}

				//定位节点
				for (BaseNode node : nodeList) {
					node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
					node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
					if(node.getWidth() < nodeWidth){
						node.setLeft(node.getLeft()+(nodeWidth - node.getWidth())/2);
					}
					if(node.getHeight() < nodeHeight){
						node.setTop(node.getTop()+(nodeHeight - node.getHeight())/2);
					}
				}
				
				// Records the unzoomed size that the zoom handling scales from.
				noZoomWidth = getWidth();
				noZoomHeight = getHeight();
				return nodeList;
			}
		}
		
		/**
		 * 描述: 创建逻辑拓扑节点.
		 * 
		 * @return 拓扑节点列表
		 */
		@Override
		protected List<BaseNode> createLogicalNodes() {
			// Two rows: the cluster at row 0 and every site at row 1, in tree order, each in its
			// own column. standbyCount is recounted here, and the cluster info omits the host
			// count because no host nodes exist.
			List<TreeNode> list = rootNode.getLevelTranverseTreeList();
			if (list.size() == 1) {
				return null;
			} else {
				nodeList = new ArrayList<BaseNode>();
				standbyCount = 0;
				int standbyXPos = 0;
				BaseNode baseNode = null;
				MCopyPrimaryNode primarySiteNode = null;
				MCopyStandbyNode standbySiteNode = null;
				for (TreeNode treeNode : list) {
					DatabaseGroupMcopySite data = (DatabaseGroupMcopySite) topoPane.getData(treeNode.value);
					if (data == null) { //拓扑根节点无对应具体数据
						continue;
					}
					// 集群节点
					if (groupNode == null) {
						groupNode = new GroupSiteNode(topoPane, "主备集群", mode) {
							@Override
							public String[][] getInfos() {
								List<String[]> infoList = new ArrayList<String[]>();
								infoList.add(new String[] { "类型", name });
								infoList.add(new String[] { "主库数", String.valueOf(1)});
								infoList.add(new String[] { "备库数", String.valueOf(MCopyTopoPane.this.standbyCount)});
								return infoList.toArray(new String[0][]);
							}
						};
						groupNode.setLeft(0);
						groupNode.setTop(0);
						linesCollection.putNode(groupNode);
						nodeList.add(groupNode);
					}
					if (!data.isStandby()) { // 主库
						primarySiteNode = new MCopyPrimaryNode(this, (DatabaseGroupMcopySite) topoPane.getData(treeNode.value), mode);
						baseNode = primarySiteNode;
					} else { // 备库
						standbySiteNode = new MCopyStandbyNode(this, (DatabaseGroupMcopySite) topoPane.getData(treeNode.value), mode);
						baseNode = standbySiteNode;
						standbyCount++;
					}
					baseNode.setLeft(standbyXPos++);
					baseNode.setTop(1);
					linesCollection.putNode(baseNode);
					nodeList.add(baseNode);
					
					//集群与业务站点连线固定位置
					if (groupNode.getLeft() == baseNode.getLeft()) {
						nodePosMap.put(groupNode.name, PointPos.P_B, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_T, groupNode.name);
					} else if (groupNode.getLeft() > baseNode.getLeft()) {
						nodePosMap.put(groupNode.name, PointPos.P_LB, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_RT, groupNode.name);
					} else {
						nodePosMap.put(groupNode.name, PointPos.P_RB, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_LT, groupNode.name);
					}
					lineTypeMap.put(groupNode.name, baseNode.name, Line.TYPE_DASH);
					noSpeedMap.put(groupNode.name, baseNode.name, 0L);
					noSpeedMap.put(baseNode.name, groupNode.name, 0L);
				}
				
				// 调整默认大小
				nodeWidth = primarySiteNode.getWidth();
				nodeHeight = primarySiteNode.getHeight();
				xCount = standbyCount + 1;
				yCount = 2;
				
				nodesWidth = nodeWidth * xCount;
				widthMin = nodesWidth + xGap * (xCount + 1);
				nodesHeight = nodeHeight * yCount;
				heightMin = nodesHeight + yGap * (yCount + 1);
				
				int topoContentVLayoutWidth = contentLayout.getInnerWidth() - 
						(contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
				int topoContentVLayoutHeight = contentLayout.getInnerHeight() - 
						(contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
				//计算表大小
				topoContentVLayoutWidth-=(topoNodeTable.getWidth()+4);
				
				if(widthMin > topoContentVLayoutWidth){
					setWidth(widthMin);
				}else{
					setWidth(topoContentVLayoutWidth);
					xGap = (topoContentVLayoutWidth - nodesWidth) / (xCount + 1);
				}
				
				if(heightMin > topoContentVLayoutHeight){
					setHeight(heightMin);
				}else{
					setHeight(topoContentVLayoutHeight);
					yGap = (topoContentVLayoutHeight - nodesHeight) / (yCount + 1);
				}
				
				//定位节点
				for (BaseNode node : nodeList) {
					node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
					node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
					if(node.getWidth() < nodeWidth){
						node.setLeft(node.getLeft()+(nodeWidth - node.getWidth())/2);
					}
					if(node.getHeight() < nodeHeight){
						node.setTop(node.getTop()+(nodeHeight - node.getHeight())/2);
					}
				}
				noZoomWidth = getWidth();
				noZoomHeight = getHeight();
				return nodeList;
			}
		}
		
		/**
		 * 描述: 重新排列拓扑节点.
		 * 
		 * @param width
		 *            拓扑宽度
		 * @param height
		 *            拓扑高度
		 */
		@Override
		public void repositionNodes(int width, int height) {
			// Sizes below the minimum are raised to it, and an unchanged size returns early, which
			// also keeps widthOld and heightOld from being reused as divisors without a size
			// change.
			if (width < widthMin) {
				width = widthMin;
			}
			if (height < heightMin) {
				height = heightMin;
			}
			
			int widthOld = getWidth();
			int heightOld = getHeight();
			if (widthOld == width && heightOld == height) { //长宽未变化
				return;
			}
			setWidth(width);
			setHeight(height);
			noZoomWidth = width;
			noZoomHeight = height;
			double lastZoomLevel = getZoomLevelAsDouble();
			
			// Gaps use the zoomed node sizes, so the spare space is split correctly at the current
			// zoom level.
			xGap = (width - (int)(nodesWidth * lastZoomLevel)) / (xCount + 1);
			yGap = (height - (int)(nodesHeight * lastZoomLevel)) / (yCount + 1);
			
			for (BaseNode node : nodeList) {
				// Each node's centre is scaled by the new/old size ratio and then offset by half
				// its zoomed size. Example: centre 200 with width going from 400 to 800 becomes
				// 400, so a 100-wide node at zoom 1 moves to left 350. Lines are redrawn
				// afterwards.
				node.moveTo(node.getCenterX()*width/widthOld - 
						(int)(node.getWidth() * lastZoomLevel) / 2, 
						node.getCenterY()*height/heightOld - 
						(int)(node.getHeight() * lastZoomLevel) / 2);
			}
			repositionLines(true);
		}
		
		@Override
		public String getNodeName(Object element) {
			// Sites are named by database name and hosts by IP, the same keys used for tree node
			// names.
			if (element instanceof DatabaseGroupMcopySite) {
				return ((DatabaseGroupMcopySite)element).getDbName();
			} else if(element instanceof MainframeOverview){
				return ((MainframeOverview)element).ip;
			} else{
				return "";
			}
		}

	}
}
