/*
 * Smart GWT dashboard panel for an MPP database group, with four views picked by a button group:
 * charts with an open-count stat, a session table, an instance table and a topology canvas.
 * refresh fetches the site list through dashboardDataService and caches it in instanceData. Once
 * the charts exist, reloadOverviewData feeds it to every chart, to the instance table when that
 * table is visible, and to refreshTopo. Sessions are fetched separately, only when the session
 * view is visible or its button is clicked. The inner MppTopoPane first places nodes on an integer
 * grid of columns and rows, then turns each cell into pixels from the space available. The
 * refreshOverview and refreshSess flags keep a second request of the same kind from starting while
 * one is pending.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.GroupSiteNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.MfNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.PrimaryNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.StandbyNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MPP数据库组实时监控面板。
 */
public class DatabaseGroupMppDashboardPanel extends BaseDashboardPanel{
		
	/**
	 * Holds a site list that arrived before the charts were built, so createOverviewContent can
	 * replay it once they exist.
	 */
	private List<DatabaseGroupMppSite> overviewData;
	/**
	 * Latest site list from getMppSites. The instance view repaints from it when its button is
	 * clicked, and refreshTopo uses its first element as the root site of the topology.
	 */
	private  List<DatabaseGroupMppSite> instanceData;


	public DatabaseGroupMppDashboardPanel(final HttpSession httpSession,Dashboard dashboard) {
		super(httpSession,dashboard);
	}

	@Override
	public String getPanelName() {
		// The title is the fixed live-monitor text when toDma is set, otherwise the module title
		// followed by "(MPP)". Then " - " and the quoted dashboard name are added, e.g. name g1
		// gives ...(MPP) - "g1".
		StringBuilder sb = new StringBuilder();
		
		if(dashboard.toDma) {
			sb.append("实时监控");
		} else {
			sb.append(DemModule.DASHBOARD.title + "(" + "MPP" + ")");
		}
		
		
		sb.append(" - ");
		sb.append("\"").append(dashboard.name).append("\"");
		return sb.toString();
	}
	
	@Override
	public String getPanelId(){
		if(dashboard != null){
			return getPanelId(dashboard);
		}
		return super.getPanelId();
	}
	
	/**
	 * Builds the class's qualified name with dots turned into underscores, then appends resId when
	 * toDma is set, else id. The same dashboard therefore gives the same id on every call, and no
	 * panel instance is needed to compute it.
	 */
	public static String getPanelId(Dashboard dashboard) {
		if(dashboard.toDma) {
			return DatabaseGroupMppDashboardPanel.class.getName().replace(".", "_") + dashboard.resId;
		}else {
			return DatabaseGroupMppDashboardPanel.class.getName().replace(".", "_") + dashboard.id;			
		}	
	}
	
	@Override
	public void reAdd() {
		// All four view layouts are removed and rebuilt in the same order createContent uses, so
		// the rebuilt views replace the old ones rather than adding to them.
		contentLayout.removeMember(overviewVLayout);
		contentLayout.removeMember(sessVLayout);
		contentLayout.removeMember(instanceVLayout);
		contentLayout.removeMember(topoHLayout);
		
		createOverviewVLayout();
		createSessVLayout(true);
		createInstanceVLayout(false);
		
		createTopoHLayout();
		
		
		// Firing a click on the button that was selected runs onButtonGroupClick again, which
		// restores the visible view, its tool strip and its data after the rebuild.
		CommonButton selectedButton = buttonGroup.getSelectedButton();
		if(selectedButton != null)selectedButton.fireEvent(new ClickEvent(selectedButton.getJsObj()));
	}
	
	@Override
	protected String[] getButtonGroupTitles() {
		// The order here fixes indices 0 to 3, which onButtonGroupClick and createToolStripRight
		// both switch on.
		return new String[]{overviewTitle, sessTitle, instanceTitle, topoTitle};
	}
	
	@Override
	protected void onButtonGroupClick(int index) {
		// Each case shows exactly one view layout and its tool strip and hides the other three.
		// The session case also fetches sessions, the instance case repaints from cached data, and
		// the topology case redraws.
		switch (index) {
		case 0:
			overviewVLayout.show();
			sessVLayout.hide();
			instanceVLayout.hide();
			topoHLayout.hide();
			
			setOverviewToolStripVisible(true);
			setSessToolStripVisible(false);
			setInstanceToolStripVisible(false);
			setTopoToolStripVisible(false);
			break;
		case 1:
			sessVLayout.show();
			overviewVLayout.hide();
			instanceVLayout.hide();
			topoHLayout.hide();
			
			setOverviewToolStripVisible(false);
			setSessToolStripVisible(true);
			setInstanceToolStripVisible(false);
			setTopoToolStripVisible(false);
			
			// While the countdown is stopped, opening the session view shows whatever the table
			// already holds and sends no request.
			if(!countdownLabel.isStop()){
				refreshSess();
			}
			break;
		case 2:
			instanceVLayout.show();
			overviewVLayout.hide();
			sessVLayout.hide();
			topoHLayout.hide();
			
			setOverviewToolStripVisible(false);
			setSessToolStripVisible(false);
			setInstanceToolStripVisible(true);
			setTopoToolStripVisible(false);
			
			// instanceData stays null until the first successful overview fetch, so before that
			// the table is left unchanged.
			if (instanceData != null) {
				refreshInstance(instanceData);
			}
			break;
		case 3:
			instanceVLayout.hide();
			overviewVLayout.hide();
			sessVLayout.hide();
			topoHLayout.show();
			
			setOverviewToolStripVisible(false);
			setSessToolStripVisible(false);
			setInstanceToolStripVisible(false);
			setTopoToolStripVisible(true);
			
			refreshTopo();
			break;
		default:
			break;
		}
	}

	@Override
	protected void createToolStripRight(int index) {
		switch (index) {
		case 0:
			createOverviewToolStrip();
			break;
		case 1:
			createSessToolStrip();
			break;
		case 2:
			createInstanceToolStrip();
			break;
		case 3:
			createTopoToolStrip();
			break;
		default:
			break;
		}
	}

	@Override
	protected void createContent() {
		// The views are built in the same order as the button titles.
		createOverviewVLayout();
		createSessVLayout(true);
		createInstanceVLayout(false);
		createTopoHLayout();
	}
	
	@Override
	protected void createOverviewContent() {
		// Rows are stacked top to bottom in this order. Replaying overviewData at the end keeps a
		// result that came back before the charts existed from being lost.
		createGroupInfoRow(overviewVLayout);
		createSessRow(overviewVLayout);
		createTpsRow(overviewVLayout);
		createCpuRow(overviewVLayout);
		createFioRow(overviewVLayout);
		createNioRow(overviewVLayout);
		if(overviewData != null)reloadOverviewData(overviewData);
	}
	
	/**
	 * Adds a full-size row, at least 70 px high, that holds only the open-count stat pane. The
	 * pane is kept in openCountStatPane so reloadOverviewData can update it.
	 */
	protected void createGroupInfoRow(Layout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(70);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);
		
		openCountStatPane = createCommonStatPane(layout);
		layout.addMember(openCountStatPane);
	}
	
	@Override
	public void refresh() {
		// With no session but a dashboard present, connect() runs instead of any fetch. Otherwise
		// the overview is always fetched, and sessions only when their view is visible.
		if(httpSession == null && dashboard != null) {
			connect();
		}else {
			refreshOverview();
			if(sessVLayout.isVisible()) {
				refreshSess();
			}
		}			
	}
	
	private void refreshOverview() {
		// The flag is set before the async call and cleared in both callbacks. A call made while a
		// request is pending shows the message and returns without sending anything.
		if(refreshOverview){
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		refreshOverview = true;
		dashboardDataService.getMppSites(httpSession, dashboard, new AsyncCallback<List<DatabaseGroupMppSite>>() {
			@Override
			public void onFailure(Throwable caught) {
				refreshOverview = false;
				doOnFailure(caught);
			}

			@Override
			public void onSuccess(List<DatabaseGroupMppSite> result) {
				refreshOverview = false;
				// A null result leaves the charts and caches untouched. The flag is already
				// cleared, so the next refresh still goes ahead.
				if(result == null) return;
				updateSimpleTimeLabel();
				
				// Before the charts exist the result is kept for createOverviewContent to replay.
				// instanceData is set in both cases, so the topology can be drawn at once.
				instanceData = result;
				// cpuChart is the check for whether the overview charts have been built yet.
				if(cpuChart == null) {
					overviewData = result;
				}else {
					reloadOverviewData(result);
				}
			}
		});
	}
	
	/**
	 * A single pass takes the largest openCount over all sites, dead ones included, but puts only
	 * alive sites into siteMap and dbNameList, keyed by database name. Example: A (open 3, alive)
	 * and B (open 7, not alive) give a stat of 7 and chart data for A only.
	 */
	private void reloadOverviewData(List<DatabaseGroupMppSite> result) {
		Map<String, DatabaseSite> siteMap = new HashMap<String, DatabaseSite>(4);
		List<String> dbNameList = new ArrayList<String>(4);
		DatabaseGroupMppSite tempSite = null;
		String dbName = null;
		int openCountMax = 0;
		for (int i = 0; i < result.size(); i++) {
			tempSite = result.get(i);
			dbName = tempSite.getDbName();
			openCountMax = Math.max(openCountMax, tempSite.openCount);
			if(tempSite.isAlive()) {
				dbNameList.add(dbName);
				siteMap.put(dbName, tempSite);
			}
		}
		
		// The stat pane shows the maximum open count across sites, not a sum.
		openCountStatPane.setData(createCommonStatPaneData(DatabaseSite.OPEN_COUNT, String.valueOf(openCountMax), "#3088d8"));
		
		//初始化数据库规格，只进行一次
		if(cpuChart.getElements() == null) {
			String[] dbNames = dbNameList.toArray(new String[0]);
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
		
		// All ten charts get the same map, so a site that is not alive is missing from every chart
		// for this update.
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
		
		// The instance table is repainted here only when visible; otherwise the instance button
		// repaints it from instanceData. The topology is refreshed on every update whatever view
		// is shown.
		if(instanceTable.isVisible()) refreshInstance(result);
		refreshTopo();
	}
	
	private void refreshSess() {
		// Same in-flight guard as refreshOverview, using its own flag.
		if(refreshSess){
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		refreshSess = true;
		dashboardDataService.getMppSesss(httpSession, dashboard, new AsyncCallback<List<DatabaseGroupMppSess>>() {

			@Override
			public void onFailure(Throwable caught) {
				refreshSess = false;
				doOnFailure(caught);
			}

			@Override
			public void onSuccess(List<DatabaseGroupMppSess> result) {
				refreshSess = false;
				if(result == null)return;
				// An empty or null list returns without touching sessTable, so the previous
				// sessions stay on screen.
				if(result.size() == 0)return;
				// Sorts ascending by database name with case-sensitive String.compareTo. The three
				// branches return the sign of that comparison.
				Collections.sort(result, new Comparator<DatabaseGroupMppSess>() {
					@Override
					public int compare(DatabaseGroupMppSess o1, DatabaseGroupMppSess o2) {
						if(o1.getDbName().compareTo(o2.getDbName()) < 0){
							return -1;
						}else if(o1.getDbName().compareTo(o2.getDbName()) > 0){
							return 1;
						}else{
							return 0;
						}
					}
				});	
				sessTable.setElements(result.toArray(new DatabaseGroupMppSess[0]));
				// After the elements are replaced, the stored session filter is applied again
				// whenever it is not empty.
				if(CStringUtil.isNotEmpty(sessFilter))sessTable.filterElements(sessFilter);
			}
		});
	}
	
	/**
	 * Copies every site, alive or not, into a new list unchanged. It then loads the table and
	 * re-applies the stored instance filter when one is set.
	 */
	private void refreshInstance(List<DatabaseGroupMppSite> result) {
		List<DatabaseGroupMppSite> primaryList = new ArrayList<DatabaseGroupMppSite>(4);
		for(DatabaseGroupMppSite site : result){
			primaryList.add(site);
		}
		instanceTable.setElements(primaryList.toArray(new Object[0]));
		if(CStringUtil.isNotEmpty(instanceFilter))instanceTable.filterElements(instanceFilter, 0);
	}
	
	/** 拓扑图**/
	
	protected void refreshTopo() {
		// Nothing can be drawn before the first site list arrives.
		if(instanceData == null)return;
		// With no mainframe host list yet, the distinct IPs of all sites are joined with commas
		// and passed to refreshTopoMFPort. E.g. hosts h1, h2, h1 give "h1,h2" in HashSet order,
		// and deleteCharAt drops the trailing comma.
		if(mfHostList == null || mfHostList.size() == 0){
			Set<String> ipSet = new HashSet<String>();
			DatabaseGroupMppSite site = null;
			for(int i = 0; i < instanceData.size(); i++){
				site = instanceData.get(i);
				ipSet.add(site.ip);
			}
			StringBuilder ipBuilder = new StringBuilder();
			for(String ip : ipSet){
				ipBuilder.append(ip).append(",");
			}
			ipBuilder.deleteCharAt(ipBuilder.length() - 1);
			refreshTopoMFPort(ipBuilder.toString());
		}
		// When mainframe hosts are known, their data is fetched and doAfterRefreshTopoMfData draws
		// the pane. Otherwise the first site is drawn straight away in the default mode and view
		// at zoom 1.
		if(mfHostList != null && mfHostList.size() > 0){
			refreshTopoMFData();
		}else{
			if(topoPane == null){
				createTopoPane(instanceData.get(0), "精简", "物理", null, 1D);
			}else{
				topoPane.updateData(instanceData.get(0));
			}
		}
	}
	
	@Override
	protected void createTopoPane(Object data, String mode, String viewType, String defaultSelectedName, double zoomLevel) {
		// The old pane is removed before the new one is added, so the layout holds at most one
		// topology pane. doAfterCreate runs only after the new pane is a member.
		if(topoPane != null)topoContentVLayout.removeMember(topoPane);
		topoPane = new MppTopoPane(topoContentVLayout, (DatabaseGroupMppSite)data, mode, viewType, defaultSelectedName, zoomLevel);
		topoContentVLayout.addMember(topoPane);
		topoPane.doAfterCreate();
	}
	
	@Override
	protected void doAfterRefreshTopoMfData(List<MainframeOverview> result) {
		// Attaches the mainframe list to the first site, which is where getDataList reads mfList.
		// It then builds the pane or updates the existing one.
		instanceData.get(0).mfList = result;
		if(topoPane == null){
			createTopoPane(instanceData.get(0), "精简", "物理", null, 1D);
		}else{
			topoPane.updateData(instanceData.get(0));
		}
	}

	/** 拓扑图画布 **/
	
	protected class MppTopoPane extends TopoPane {
		
		/**
		 * Canvas for the topology. Both handlers size the outline window to the visible share of
		 * the pane: window width = visible width / pane width × outline width. E.g. 800 visible of
		 * 1600, with a 200 px outline, gives a 100 px window.
		 */
		public MppTopoPane(Canvas parentCanvas, DatabaseGroupMppSite mppSite, String mode, String viewType,String defaultSelectedName, double zoomLevel){
			super(parentCanvas, mppSite, mode, viewType,defaultSelectedName, zoomLevel);
			addResizedHandler(new ResizedHandler() {					
				@Override
				public void onResized(ResizedEvent event) {
					topoPaneWindow.resizeTo(
							(int)(topoContentVLayout.getWidth() * 1.0 / topoPane.getWidth() * topoPaneOutline.getWidth()),
							(int)(topoContentVLayout.getHeight() * 1.0 / topoPane.getHeight() * topoPaneOutline.getHeight()));
				}
			});
			
			addDrawHandler(new DrawHandler() {
				@Override
				public void onDraw(DrawEvent event) {
					// On draw the outline is rebuilt first, then the window is resized and moved
					// to the origin. This happens only when an outline exists.
					if(topoPaneOutline != null){
						updateTopooOutline();
						topoPaneWindow.resizeTo(
								(int)(topoContentVLayout.getWidth() * 1.0 / topoPane.getWidth() * topoPaneOutline.getWidth()),
								(int)(topoContentVLayout.getHeight() * 1.0 / topoPane.getHeight() * topoPaneOutline.getHeight()));
						topoPaneWindow.moveTo(0, 0);
					}
				}
			});	
		}
		
		@Override
		protected TreeNode initTree(Object data) {
			TreeNode rootNode = new TreeNode(null, "mpp");//虚拟根节点，非数据节点
			TreeNode mppSiteTreeNode = new TreeNode(rootNode, getNodeName(data));
			rootNode.addChild(mppSiteTreeNode);
			DatabaseGroupMppSite mppSite = (DatabaseGroupMppSite)data;
			List<DatabaseGroupMppSite> otherSiteList = mppSite.otherSiteList;
			if(otherSiteList != null && otherSiteList.size() > 0){
				TreeNode standbyTreeNode = null;
				for (DatabaseGroupMppSite otherSite : otherSiteList) {
					standbyTreeNode = new TreeNode(mppSiteTreeNode, getNodeName(otherSite));
					mppSiteTreeNode.addChild(standbyTreeNode);
				}
				return rootNode;
			}else {
				return rootNode;
			}
		}
		
		@Override
		public List<Object> getDataList(Object data) {
			DatabaseGroupMppSite site = (DatabaseGroupMppSite)data;
				
			List<Object> list = new ArrayList<Object>(16);
			list.add(site);
			
			if(site.mfList != null)list.addAll(site.mfList);
					
			if(site.standbyList != null)list.addAll(site.standbyList);
			List<DatabaseGroupMppSite> otherSiteList = site.otherSiteList;
			if(otherSiteList != null && otherSiteList.size() > 0){
				list.addAll(otherSiteList);
				for (DatabaseGroupMppSite tempSite : otherSiteList) {
					if(tempSite.standbyList != null && tempSite.standbyList.size() > 0) {
						list.addAll(tempSite.standbyList);
					}
				}	
				return list;
			}else {
				return list;
			}
		}
		
		@Override
		public void afterDrag() {
			revertAllButton.enable();
			revertButton.enable();
			redoButton.disable();
			redoList.clear();
			
			updateTopooOutline();
		}
			
		@Override
		protected void afterClickNode(BaseNode node) {
			topoNodeTable.setElements(node.getInfos());
		}
		
		@Override
		protected List<BaseNode> createPhysicalNodes() {
			List<TreeNode> list = rootNode.getLevelTranverseTreeList();
			if(list.size() == 1)return null;
			
			nodeList = new ArrayList<BaseNode>();
			
			DatabaseGroupMppSite mppSite = null;
			
			int tempYCount = 0;
			
			List<DatabaseGroupMppSite> mppList = new ArrayList<DatabaseGroupMppSite>();
			// Tree nodes whose value maps to no site, including the virtual root, are skipped.
			for(TreeNode treeNode : list){
				mppSite = (DatabaseGroupMppSite)topoPane.getData(treeNode.value);
				if(mppSite == null){
					continue;
				}else {
					mppList.add(mppSite);
				}
			}
			// Sorting by instance name, ignoring case, fixes the order in which groups and
			// databases are met below.
			Collections.sort(mppList, new Comparator<DatabaseGroupMppSite>() {
				@Override
				public int compare(DatabaseGroupMppSite o1, DatabaseGroupMppSite o2) {
					return o1.instanceName.compareToIgnoreCase(o2.instanceName);
				}
			});
			
			// mppIpSitesMap maps a database name to that group's IP-to-sites map, with the
			// primary's IP inserted first. ipPosMap keeps every IP in first-seen order with a
			// {-1,-1} position meaning not placed yet.
			Map<String, Map<String, List<DatabaseGroupDwSite>>> mppIpSitesMap = new LinkedHashMap<String, Map<String,List<DatabaseGroupDwSite>>>();
			Map<String, List<DatabaseGroupDwSite>> ipSitesMap = null;
			List<DatabaseGroupDwSite> sites = null;
			Map<String, int[]> ipPosMap = new LinkedHashMap<String, int[]>();
			
			boolean existDwGroup = false;
			
			// Maps a database name to {hosts, primaries, standbys} for its primary/standby group,
			// shown later in that group node's info.
			Map<String, int[]> dwGroupSiteInfoMap = new HashMap<String, int[]>();
			int mfCount = 0;
			int primaryCount = 0;
			int standbyCount = 0;
			
			//普通库
			Map<String, List<DatabaseGroupDwSite>> groupIpSitesMap = new HashMap<String, List<DatabaseGroupDwSite>>();
			
			for (int i = 0; i < mppList.size(); i++) {
				mfCount = 0;
				primaryCount = 0;
				standbyCount = 0;
				
				mppSite = mppList.get(i);
				ipSitesMap = new LinkedHashMap<String, List<DatabaseGroupDwSite>>();
				mppIpSitesMap.put(mppSite.getDbName(), ipSitesMap);
				sites = new ArrayList<DatabaseGroupDwSite>();
				sites.add(mppSite);
				ipSitesMap.put(mppSite.ip, sites);
				ipPosMap.put(mppSite.ip, new int[]{-1, -1});
				// Host counting starts at 1 for the primary's IP, and each standby on an IP not
				// yet in this group adds one. Example: primary on h1, standbys on h1 and h2 gives
				// hosts 2, primaries 1, standbys 2.
				if(mppSite.standbyList != null && mppSite.standbyList.size() > 0) {
					existDwGroup = true;
					
					mfCount++;
					primaryCount++;
					
					Collections.sort(mppSite.standbyList, new Comparator<DatabaseGroupDwSite>() {
						@Override
						public int compare(DatabaseGroupDwSite o1, DatabaseGroupDwSite o2) {
							return o1.instanceName.compareToIgnoreCase(o2.instanceName);
						}
					});
					
					for(DatabaseGroupDwSite standby : mppSite.standbyList) {
						sites = ipSitesMap.get(standby.ip);
						if(sites == null) {
							sites = new ArrayList<DatabaseGroupDwSite>();
							ipSitesMap.put(standby.ip, sites);
							ipPosMap.put(standby.ip, new int[]{-1, -1});
							
							mfCount++;
						}
						sites.add(standby);
						standbyCount++;
					}
					dwGroupSiteInfoMap.put(mppSite.getDbName(), new int[] {mfCount, primaryCount, standbyCount});
				}else {
					// Sites without standbys are grouped by IP in one shared map, whatever their
					// database.
					sites = groupIpSitesMap.get(mppSite.ip);
					if(sites == null){
						sites = new ArrayList<DatabaseGroupDwSite>();
						groupIpSitesMap.put(mppSite.ip, sites);
						ipPosMap.put(mppSite.ip, new int[]{-1, -1});
					}
					sites.add(mppSite);
				}
			}
			
			//并行处理集群
			groupNode = new GroupSiteNode(topoPane, "并行处理集群", mode);
			groupNode.setLeft(xCount);
			groupNode.setTop(tempYCount++);
			
			linesCollection.putNode(groupNode);
			nodeList.add(groupNode);
			// The host count is the number of distinct IPs over all sites, and the primary count
			// is the number of sites.
			groupNode.infos = new String[][]{{"类型", groupNode.name}, {"主机数", String.valueOf(ipPosMap.size())}, {"主库数", String.valueOf(mppList.size())}};
			
			int[] ipPos = null;
			
			Map<String, GroupSiteNode> dwGroupNodeMap = new HashMap<String, GroupSiteNode>();
			GroupSiteNode dwGroupNode = null;
			MfNode mfNode = null;
			BaseNode baseNode = null;
			
			int groupNum = 1;
			int dbXCount = 0;
			int dbYCount = 0;
			
			Map<String, MfNode> mfNodeMap = new HashMap<String, MfNode>();
			Map<String, Integer> groupXCountMap = new HashMap<String, Integer>();
			
			Integer groupXCount = 0;
			// Hosts are visited in first-seen IP order and sites in sorted order inside each, so
			// columns fill left to right host by host.
			for (String ip : ipPosMap.keySet()) {
				for (int i = 0; i < mppList.size(); i++) {
					mppSite = mppList.get(i);
					
					//主备集群
					if(mppSite.standbyList != null && mppSite.standbyList.size() > 0) {
						// One group node per database with standbys, numbered in the order first
						// met. It is created before the IP check below, so every such group exists
						// after the first IP is processed.
						dwGroupNode = dwGroupNodeMap.get(mppSite.getDbName());
						if(dwGroupNode == null) {
							dwGroupNode = new GroupSiteNode(topoPane, "主备集群" + groupNum++, mode);
							
							linesCollection.putNode(dwGroupNode);
							nodeList.add(dwGroupNode);
							
							dwGroupNodeMap.put(mppSite.getDbName(), dwGroupNode);
						}
						
						ipSitesMap = mppIpSitesMap.get(mppSite.getDbName());
						sites = ipSitesMap.get(ip);
						if(sites == null || sites.size() == 0)continue;
						
						// One host node per IP and database pair. A host shared by two groups
						// therefore gets two host nodes.
						mfNode = new MfNode(topoPane, ip, ip + mppSite.getDbName(), (MainframeOverview)topoPane.getData(ip), mode);
						mfNodeMap.put(ip + mppSite.getDbName(), mfNode);
						ipPos = ipPosMap.get(ip);
						// An unplaced IP opens a new column, on row 2 when any standby group
						// exists (leaving row 1 for group nodes), else row 1. A placed IP stacks
						// the new host two rows below its last one. Example: h1 at (1,2) puts its
						// databases on row 3 and the next host on h1 at (1,4).
						if(ipPos[0] == -1){
							mfNode.setLeft(xCount++);
							
							if(existDwGroup) {
								mfNode.setTop(tempYCount + 1);
							}else {
								mfNode.setTop(tempYCount);
							}
						}else{
							mfNode.setLeft(ipPos[0]);
							mfNode.setTop(ipPos[1] + 2);
						}
						
						// Storing the new position makes the next host node for this IP go further
						// down.
						ipPos = new int[]{mfNode.getLeft(), mfNode.getTop()};
						ipPosMap.put(ip, ipPos);
						
						linesCollection.putNode(mfNode);
						
						nodeList.add(mfNode);
						
						// The group's databases on this host run left to right from the host's
						// column, one row below it. Standbys become StandbyNode, others
						// PrimaryNode, and each is linked to the host.
						dbXCount = ipPos[0];
						dbYCount = ipPos[1] + 1;
						for (DatabaseGroupDwSite site : sites) {
							if (site.isStandby()) {
								baseNode = new StandbyNode(this, site, mode);
							} else {
								baseNode = new PrimaryNode(this, site, mode);
							}
							baseNode.setLeft(dbXCount++);
							baseNode.setTop(dbYCount);
							
							linesCollection.putNode(baseNode);
	
							nodeList.add(baseNode);
							
							setLineProperty(mfNode, baseNode);
						}
	
						// Keeps the right-most free column reached by each group's databases; it
						// is used later to place that group's node.
						groupXCount = groupXCountMap.get(mppSite.getDbName());
						if(groupXCount == null)groupXCount = 0;
						groupXCountMap.put(mppSite.getDbName(), Math.max(groupXCount, dbXCount));
						
						// xCount moves past the widest row so the next new host starts beyond
						// these databases, and yCount tracks the deepest row.
						xCount = Math.max(dbXCount, xCount);
						yCount = Math.max(dbYCount, yCount);
					}else {
						sites = groupIpSitesMap.get(ip);
						if(sites == null || sites.size() == 0)continue;
						
						// The shared host node for plain sites is built once per IP. All plain
						// sites on that IP are laid out together here, so later plain sites on the
						// same IP skip the block.
						mfNode = mfNodeMap.get(ip + "并行处理集群");
						if(mfNode == null){
							mfNode = new MfNode(topoPane, ip, ip + "并行处理集群", (MainframeOverview)topoPane.getData(ip), mode);
							mfNodeMap.put(ip + "并行处理集群", mfNode);
							ipPos = ipPosMap.get(ip);
							if(ipPos[0] == -1){
								mfNode.setLeft(xCount++);
								if(existDwGroup) {
									mfNode.setTop(tempYCount + 1);
								}else {
									mfNode.setTop(tempYCount);
								}
							}else{
								mfNode.setLeft(ipPos[0]);
								mfNode.setTop(ipPos[1] + 2);
							}
							
							ipPos = new int[]{mfNode.getLeft(), mfNode.getTop()};
										
							// Plain-site hosts link straight to the top cluster node, since they
							// have no group node of their own.
							setLineProperty(groupNode, mfNode);
							
							linesCollection.putNode(mfNode);
							ipPosMap.put(ip, ipPos);
							nodeList.add(mfNode);
							
							dbXCount = mfNode.getLeft();
							dbYCount = mfNode.getTop() + 1;
							for (DatabaseGroupDwSite site : sites) {							
								baseNode = new PrimaryNode(this, site, mode);
								baseNode.setLeft(dbXCount++);
								baseNode.setTop(dbYCount);
								
								linesCollection.putNode(baseNode);
		
								nodeList.add(baseNode);
								
								setLineProperty(mfNode, baseNode);
							}
	
							// Saved under the database name of the first plain site on this IP.
							groupXCountMap.put(sites.get(0).getDbName(), dbXCount);
							
							xCount = Math.max(dbXCount, xCount);
							yCount = Math.max(dbYCount, yCount);
						}
					}
				}
			}	
				
			//数据库组、数据库组信息
			int[] dwGroupSiteInfo = null;
			Set<Integer> groupXCountSet = new HashSet<Integer>();
			// Places each standby group node on row 1 and fills in its info.
			for (int i = 0; i < mppList.size(); i++) {
				mppSite = mppList.get(i);
				
				if(mppSite.standbyList == null || mppSite.standbyList.size() == 0) {
					continue;
				}
				
				dwGroupNode = dwGroupNodeMap.get(mppSite.getDbName());
		
				// The first site starts at column 0. Later sites start at the recorded column of
				// the nearest earlier site that has one.
				if(i == 0) {
					groupXCount = 0;
				}else {//当前数据库上一个数据库主备库
					groupXCount = groupXCountMap.get(mppList.get(i - 1).getDbName());
					for (int j = i - 2; groupXCount == null && j >= 0; j--) {
						groupXCount = groupXCountMap.get(mppList.get(j).getDbName());
					}
				}
				
				// Example: if a group already sits at column 3, the next one starting at 3 moves
				// to 4.
				while (groupXCountSet.contains(groupXCount)) {
					groupXCount++;//相邻节点间隔一个格子（xCount），以避免几乎重合
				}
				groupXCountSet.add(groupXCount);
				
				dwGroupNode.setLeft(groupXCount);
				dwGroupNode.setTop(1);
				
				setLineProperty(groupNode, dwGroupNode);
				
				dwGroupSiteInfo = dwGroupSiteInfoMap.get(mppSite.getDbName());
				dwGroupNode.infos = new String[][]{{"类型", "主备集群"}, {"主机数", String.valueOf(dwGroupSiteInfo[0])}, 
						{"主库数", String.valueOf(dwGroupSiteInfo[1])}, {"备库数", String.valueOf(dwGroupSiteInfo[2])}};
				
				ipSitesMap = mppIpSitesMap.get(mppSite.getDbName());
				
				// The group node links to each of its host nodes, found by IP plus database name.
				for (String ip : ipSitesMap.keySet()) {
					setLineProperty(dwGroupNode, mfNodeMap.get(ip + mppSite.getDbName()));
				}
				
				// Advances past this group's column and widens the grid if needed so the canvas
				// covers it.
				groupXCount++;
				xCount = Math.max(groupXCount, xCount);
			}	
				
			// Every grid cell takes the size of the last database node built. yCount++ turns the
			// deepest row index into a row count, e.g. index 3 gives 4 rows.
			nodeWidth = baseNode.getWidth();
			nodeHeight = baseNode.getHeight();
			yCount++;
			nodesWidth = nodeWidth * xCount;
			widthMin = nodesWidth + xGap * (xCount + 1);
			nodesHeight = nodeHeight * yCount;
			heightMin = nodesHeight + yGap * (yCount + 1);
			
			//画布大小
			int topoContentVLayoutWidth = contentLayout.getInnerWidth() - (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			int topoContentVLayoutHeight = contentLayout.getInnerHeight() - (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			
			//indictor
			topoContentVLayoutWidth -= topoNodeTable.getWidth() + 4;
			
			// If the grid does not fit, the canvas grows to the minimum and keeps the current gap.
			// Otherwise it fills the space and the spare width is split over xCount + 1 gaps, e.g.
			// (1000 - 4×150) / 5 = 80.
			if (widthMin > topoContentVLayoutWidth) {
				setWidth(widthMin);
			} else {
				setWidth(topoContentVLayoutWidth);
				
				//单元格间的间隙
				xGap = (topoContentVLayoutWidth - nodesWidth) / (xCount + 1);
			}
			
			if (heightMin > topoContentVLayoutHeight) {
				setHeight(heightMin);
			} else {
				setHeight(topoContentVLayoutHeight);
				
				yGap = (topoContentVLayoutHeight - nodesHeight) / (yCount + 1);
			}
				
			// Cell to pixel: left = (col+1)×xGap + col×nodeWidth, e.g. col 2, gap 80, width 150
			// gives 540. A node 100 px wide then shifts right by 25 to sit centred in its 150 px
			// cell.
			for (BaseNode node : nodeList) {
				//将公式展开，求出最后left数值的变更（确定一个单元格的位置）
				node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
				node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
			
				//不同宽度的node居中对齐
				if (node.getWidth() < nodeWidth) {
					node.setLeft(node.getLeft() + (nodeWidth - node.getWidth()) / 2);
				}
				
				if (node.getHeight() < nodeHeight) {
					node.setTop(node.getTop() + (nodeHeight - node.getHeight()) / 2);
				}
			}
			// Records the unzoomed canvas size that later resizing and zooming start from.
			noZoomWidth = getWidth();
			noZoomHeight = getHeight();
			return nodeList;
		}
			
		@Override
		protected List<BaseNode> createLogicalNodes() {
			List<TreeNode> list = rootNode.getLevelTranverseTreeList();
			if(list.size() == 1) return null;
			
			List<DatabaseGroupMppSite> mppList = new ArrayList<DatabaseGroupMppSite>();
			DatabaseGroupMppSite mppSite = null;
			
			boolean existDwGroup = false;
			
			// existDwGroup is known before any placement, so plain primaries can pick their row.
			for(TreeNode treeNode : list){
				mppSite = (DatabaseGroupMppSite)topoPane.getData(treeNode.value);
				if(mppSite == null){
					continue;
				}else {
					mppList.add(mppSite);
					if(mppSite.standbyList != null && mppSite.standbyList.size() > 0) {
						existDwGroup = true;
					}
				}
			}
			
			Collections.sort(mppList, new Comparator<DatabaseGroupMppSite>() {
				@Override
				public int compare(DatabaseGroupMppSite o1, DatabaseGroupMppSite o2) {
					return o1.instanceName.compareToIgnoreCase(o2.instanceName);
				}
			});
			
			nodeList = new ArrayList<BaseNode>();
			
			GroupSiteNode dwGroupNode = null;
			PrimaryNode primaryNode = null;
			StandbyNode standbyNode = null;
			int groupNum = 1;
			
			groupNode = new GroupSiteNode(topoPane, "并行处理集群", mode);
			groupNode.setLeft(0);
			groupNode.setTop(0);
			
			linesCollection.putNode(groupNode);
			nodeList.add(groupNode);

			groupNode.infos = new String[][]{{"类型", groupNode.name}, {"主库数", String.valueOf(mppList.size())}};
			
			for (int i = 0; i < mppList.size(); i++) {
				mppSite = mppList.get(i);
						
				//主备集群
				if(mppSite.standbyList != null && mppSite.standbyList.size() != 0) {
					// The group node shares the column of its primary, which is placed next.
					dwGroupNode = new GroupSiteNode(topoPane, "主备集群" + groupNum++, mode);
					dwGroupNode.setLeft(xCount);
					dwGroupNode.setTop(1);
					
					linesCollection.putNode(dwGroupNode);
					nodeList.add(dwGroupNode);
					
					dwGroupNode.infos = new String[][]{{"类型", dwGroupNode.name}, {"主库数", String.valueOf(1)}, {"备库数", String.valueOf(mppSite.standbyList.size())}};
					
					setLineProperty(groupNode, dwGroupNode);
					
					primaryNode = new PrimaryNode(this, mppSite, mode);
					primaryNode.setLeft(xCount++);
					primaryNode.setTop(2);
					
					linesCollection.putNode(primaryNode);
					
					nodeList.add(primaryNode);		
						
					setLineProperty(dwGroupNode, primaryNode);		
					
					Collections.sort(mppSite.standbyList, new Comparator<DatabaseGroupDwSite>() {
						@Override
						public int compare(DatabaseGroupDwSite o1, DatabaseGroupDwSite o2) {
							return o1.instanceName.compareToIgnoreCase(o2.instanceName);
						}
					});
					
					for (DatabaseGroupDwSite standby : mppSite.standbyList) {
						standbyNode = new StandbyNode(topoPane, standby, mode);
						standbyNode.setLeft(xCount++);
						standbyNode.setTop(2);
						
						linesCollection.putNode(standbyNode);
						
						nodeList.add(standbyNode);
										
						setLineProperty(dwGroupNode, standbyNode);
					}	
				}else {
					// Plain primaries link directly to the cluster node, on the bottom row.
					primaryNode = new PrimaryNode(this, mppSite, mode);
					primaryNode.setLeft(xCount++);
					primaryNode.setTop(existDwGroup ? 2 : 1);
					
					linesCollection.putNode(primaryNode);				
					nodeList.add(primaryNode);	
					
					setLineProperty(groupNode, primaryNode);					
				}
			}
				
			// Cell size comes from the last primary node. The row count is fixed because the
			// layout always uses 3 rows with standby groups, else 2; the pixel conversion below
			// matches createPhysicalNodes.
			nodeWidth = primaryNode.getWidth();
			nodeHeight = primaryNode.getHeight();
			if(existDwGroup) {
				yCount = 3;
			}else {
				yCount = 2;	
			}
			nodesWidth = nodeWidth * xCount;
			widthMin = nodesWidth + xGap * (xCount + 1);
			nodesHeight = nodeHeight * yCount;
			heightMin = nodesHeight + yGap * (yCount + 1);
			
			//画布大小
			int topoContentVLayoutWidth = contentLayout.getInnerWidth() - (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			int topoContentVLayoutHeight = contentLayout.getInnerHeight() - (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			
			//indictor
			topoContentVLayoutWidth -= topoNodeTable.getWidth() + 4;
			
			if (widthMin > topoContentVLayoutWidth) {
				setWidth(widthMin);
			} else {
				setWidth(topoContentVLayoutWidth);
				
				//单元格间的间隙
				xGap = (topoContentVLayoutWidth - nodesWidth) / (xCount + 1);
			}
			
			if (heightMin > topoContentVLayoutHeight) {
				setHeight(heightMin);
			} else {
				setHeight(topoContentVLayoutHeight);
				
				yGap = (topoContentVLayoutHeight - nodesHeight) / (yCount + 1);
			}
				
			for (BaseNode node : nodeList) {
				//将公式展开，求出最后left数值的变更（确定一个单元格的位置）
				node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
				node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
			
				//不同宽度的node居中对齐
				if (node.getWidth() < nodeWidth) {
					node.setLeft(node.getLeft() + (nodeWidth - node.getWidth()) / 2);
				}
				
				if (node.getHeight() < nodeHeight) {
					node.setTop(node.getTop() + (nodeHeight - node.getHeight()) / 2);
				}
			}
			noZoomWidth = getWidth();
			noZoomHeight = getHeight();
			return nodeList;
		}
		
		@Override
		public void repositionNodes(int width, int height){
			if (width < widthMin) {
				width = widthMin;
			}
			
			if (height < heightMin) {
				height = heightMin;
			}
			
			int widthOld = getWidth();
			int heightOld = getHeight();
			
			if (widthOld == width && heightOld == height) 
				return;
			
			setWidth(width);
			setHeight(height);
			
			noZoomWidth = width;
			noZoomHeight = height;
			double lastZoomLevel = getZoomLevelAsDouble();
			
			xGap = (width - (int)(nodesWidth * lastZoomLevel)) / (xCount + 1);
			yGap = (height - (int)(nodesHeight * lastZoomLevel)) / (yCount + 1);
			
			for(BaseNode node : nodeList){
				// Each node centre is scaled by the new size over the old one, which keeps the
				// node at the same relative position.
				node.moveTo(node.getCenterX() * width / widthOld - (int)(node.getWidth() * lastZoomLevel) / 2,//拓展（缩小）窗口不改变节点相对位置
						node.getCenterY() * height / heightOld - (int)(node.getHeight() * lastZoomLevel) / 2);//拓展（缩小）窗口不改变节点相对位置
			}
			repositionLines(true);
		}
		
		@Override
		public String getNodeName(Object  element){
			if(element instanceof MainframeOverview){
				return ((MainframeOverview)element).ip;
			}else if(element instanceof DatabaseGroupMppSite){
				return ((DatabaseGroupMppSite)element).getDbName();
			}else if(element instanceof DatabaseGroupDwSite){
				return ((DatabaseGroupDwSite)element).getDbName();
			}
			return "";
		} 
	}
}
