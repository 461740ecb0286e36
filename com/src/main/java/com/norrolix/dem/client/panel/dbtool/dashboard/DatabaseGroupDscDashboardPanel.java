/*
 * Shows a live dashboard for a shared-storage (DSC) database group in four tabs: overview stat
 * panes and charts, a session table, an instance table and a topology diagram. refresh() asks
 * dashboardDataService.getDscSites for the site list. Each result is kept in instanceData. It is
 * then either buffered in overviewData until the overview charts exist, or pushed at once into the
 * stat panes, the charts, the instance table and the topology. Sessions are fetched by a separate
 * call only while their tab is visible. The inner DscTopoPane turns the first site and its
 * otherSiteList into a tree, lays the nodes out on a column/row grid and scales that grid to
 * pixels.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.DscEpNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.GroupSiteNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.MfNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Line;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.PointPos;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseGroupDscDashboardPanel extends BaseDashboardPanel {
	private CommonSingleStatPane controlSiteStatPane;
	private CommonSingleStatPane normalSiteStatPane;
	/**
	 * Site list fetched before the overview rows were built (cpuChart still null);
	 * createOverviewContent replays it once the charts exist.
	 */
	private List<DatabaseGroupDscSite> overviewData; 
	/**
	 * Latest site list from every overview load. Element 0 is the topology root, and its
	 * otherSiteList supplies the remaining members.
	 */
	private List<DatabaseGroupDscSite> instanceData;

	public DatabaseGroupDscDashboardPanel(HttpSession httpSession, Dashboard dashboard) {
		super(httpSession, dashboard);
	}

	@Override
	public String getPanelName() {
		StringBuilder sb = new StringBuilder();
		// DMA dashboards get a fixed real-time title; the others get the module title tagged
		// "(DSC)". Both end with the quoted dashboard name.
		if (dashboard.toDma) {
			sb.append("实时监控");
		} else {
			sb.append(DemModule.DASHBOARD.title + "(" + "DSC" + ")");
		}
		sb.append(" - ");
		sb.append("\"").append(dashboard.name).append("\"");
		return sb.toString();
	}
	
	@Override
	public String getPanelId() {
		// Without a dashboard there is no id to append, so the base class id is used instead.
		if(dashboard!=null){
			return getPanelId(dashboard);
		}else{
			return super.getPanelId();
		}
	}
	
	/**
	 * The class name with dots replaced by underscores, followed by resId for DMA dashboards or id
	 * otherwise, so each dashboard gets its own panel id.
	 */
	public static String getPanelId(Dashboard dashboardConfig) {
		if(dashboardConfig.toDma){
			return DatabaseGroupDscDashboardPanel.class.getName().replace(".", "_") + dashboardConfig.resId;	
		}else{
			return DatabaseGroupDscDashboardPanel.class.getName().replace(".", "_") + dashboardConfig.id;
		}
	}

	@Override
	public void reAdd() {
		// All four tab layouts are dropped and rebuilt. Re-firing a click on the selected button
		// then lets onButtonGroupClick restore the visibility and tool strip of the tab that was
		// open.
		contentLayout.removeMember(overviewVLayout);
		contentLayout.removeMember(sessVLayout);
		contentLayout.removeMember(instanceVLayout);
		contentLayout.removeMember(topoHLayout);
		
		createOverviewVLayout();
		createSessVLayout(true);
		createInstanceVLayout(false);
		createTopoHLayout();
		
		CommonButton selectedButton = buttonGroup.getSelectedButton();
		if (selectedButton != null) {
			selectedButton.fireEvent(new ClickEvent(selectedButton.getJsObj()));
		}
	}
	
	@Override
	protected String[] getButtonGroupTitles() {
		// The array order fixes the indices 0 to 3 handled by onButtonGroupClick and
		// createToolStripRight.
		return new String[] { overviewTitle, sessTitle, instanceTitle, topoTitle };
	}

	@Override
	protected void onButtonGroupClick(int index) {
		// Each case shows exactly one content layout and its tool strip and hides the other three,
		// then refreshes that tab's data where needed.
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
			// Sessions are only requested when the tab opens while the countdown is running; with
			// auto refresh stopped, the table keeps its last rows.
			if (!countdownLabel.isStop()) {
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
			// The instance tab is filled from the cached site list with no new request; it stays
			// empty until the first overview load succeeds.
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
		// Same build order as reAdd, so the button indices map to the same layouts.
		createOverviewVLayout();
		createSessVLayout(true);
		createInstanceVLayout(false);
		createTopoHLayout();
	}

	@Override
	protected void createOverviewContent() {
		// The group info row (control, normal and open-count panes) goes first, then the five
		// chart rows.
		createGroupInfoRow(overviewVLayout);
		createSessRow(overviewVLayout);// 1
		createTpsRow(overviewVLayout);
		createCpuRow(overviewVLayout);// 3
		createFioRow(overviewVLayout);
		createNioRow(overviewVLayout);// 5
		
		// Replays a site list that arrived before the charts existed, so the first poll is not
		// lost.
		if(overviewData!=null){
			reloadOverviewData(overviewData);
		}
	}

	protected void createGroupInfoRow(Layout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(70);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		// Three panes: control-node count, normal-node count and the largest open count;
		// openCountStatPane is inherited.
		controlSiteStatPane = createCommonStatPane(layout);
		layout.addMember(controlSiteStatPane);

		normalSiteStatPane = createCommonStatPane(layout);
		layout.addMember(normalSiteStatPane);

		openCountStatPane = createCommonStatPane(layout);
		layout.addMember(openCountStatPane);
	}

	@Override
	public void refresh() {
		// With no HTTP session yet, the panel connects instead of polling. Otherwise the overview
		// always reloads, and sessions reload only when their layout is visible.
		if (httpSession == null && dashboard != null) {
			connect();
		} else {
			refreshOverview();
			if (sessVLayout.isVisible()) {
				refreshSess();
			}
		}
	}

	private void refreshOverview() {
		// The flag blocks overlapping requests: a second call while one is in flight only shows a
		// notice. Both callbacks clear the flag, so a failed request does not block later
		// refreshes.
		if (refreshOverview) {
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		refreshOverview = true;
		dashboardDataService.getDscSites(httpSession, 0, dashboard, new AsyncCallback<List<DatabaseGroupDscSite>>() {
			@Override
			public void onFailure(Throwable caught) {
				refreshOverview = false;
				doOnFailure(caught);
			}

			@Override
			public void onSuccess(List<DatabaseGroupDscSite> result) {
				refreshOverview = false;
				if (result == null) {
					return;
				}
				updateSimpleTimeLabel();
				// instanceData, read by the instance tab and the topology, is set on every load.
				instanceData = result;
				// A null cpuChart means the overview rows are not built yet, so the list is parked
				// in overviewData for createOverviewContent.
				if(cpuChart==null){
					overviewData = result;
				}else{
					reloadOverviewData(result);
				}
			}
		});
	}
	
	/**
	 * One pass over the sites. Every site counts as control or normal, and dead ones join that
	 * kind's failure list. Only alive sites reach siteMap and dbNameList, so charts plot reachable
	 * sites only, while openCountMax covers all sites. Example: A (control, alive), B (normal,
	 * dead), C (normal, alive) gives control 1 with no failures, normal 2 with failures [B], and
	 * chart titles [A, C].
	 */
	private void reloadOverviewData(List<DatabaseGroupDscSite> result){
		// Keyed by database name; if two alive sites share a name, the later one wins.
		Map<String, DatabaseSite> siteMap = new HashMap<String, DatabaseSite>(4);
		List<String> dbNameList = new ArrayList<String>(4);
		DatabaseGroupDscSite tempSite = null;
		String dbName = null;
		int openCountMax = 0, controlCount = 0, normalCount = 0;
		List<String> controlConnFailList = new ArrayList<String>();
		List<String> normalConnFailList = new ArrayList<String>();
		for (int i = 0; i < result.size(); i++) {
			tempSite = result.get(i);
			dbName = tempSite.getDbName();
			openCountMax = Math.max(openCountMax, tempSite.openCount);
			if (tempSite.isAlive()) {
				dbNameList.add(dbName);
				siteMap.put(dbName, tempSite);
			}
			if (tempSite.isControlNode()) {
				controlCount++;
				if (!tempSite.isAlive()) {
					controlConnFailList.add(dbName);
				}
			} else {
				normalCount++;
				if (!tempSite.isAlive()) {
					normalConnFailList.add(dbName);
				}
			}
		}
		
		reloadStatPaneData(controlSiteStatPane, "控制节点", controlCount, controlConnFailList);
		reloadStatPaneData(normalSiteStatPane, "普通节点", normalCount, normalConnFailList);
		openCountStatPane.setData(createCommonStatPaneData(DatabaseSite.OPEN_COUNT, String.valueOf(openCountMax), "#3088d8"));
		
		// Series titles are set only while cpuChart has no elements yet, so the sites alive at the
		// first load name the series for later samples.
		if (cpuChart.getElements() == null) {
			String[] dbNames = dbNameList.toArray(new String[] {});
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
		// Each chart appends one sample per site from siteMap, bounded by chartMaxPoint.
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

		// The instance table is refilled only when it is showing, but the topology is refreshed on
		// every load.
		if (instanceTable.isVisible()) {
			refreshInstance(result);
		}
		refreshTopo();
	}
	
	/**
	 * The value is the node count. The pane turns orange when any node failed, or when it is the
	 * control pane and the count is zero; otherwise it is green. The hover lists the failed names
	 * under a header. row counts the header plus one line per name, at 24 px each. Example: two
	 * failures give row 3 and a 72 px hover; none gives no hover and height 0.
	 */
	protected void reloadStatPaneData(CommonSingleStatPane statPane, String name, int count,
			List<String> connFailList) {
		String constConnFail = "节点连接异常";// 公共
		int row = 0;
		CommonSingleStatPane.CommonSingleStatPaneData paneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		paneData.name = name;
		paneData.value = String.valueOf(count);
		// Matched by the title text, so only the pane named "控制节点" gets the zero-count warning.
		if(CStringUtil.equals("控制节点", name)&&count==0){
			//没有控制节点
			paneData.valueColor = "#FFB366";
		}else{
			paneData.valueColor = connFailList.size() > 0 ? "#FFB366" : "#82B366";
		}
		if (connFailList.size() > 0) {
			String[] widths = null;
			String[][] rows = null;
			StringBuilder builder = new StringBuilder(32);
			if (connFailList.size() > 0) {
				builder.append(constConnFail);
				row++;
				widths = new String[] { "100%" };
				rows = new String[connFailList.size()][];
				for (int i = 0; i < rows.length; i++) {
					rows[i] = new String[] { connFailList.get(i) };
				}
				builder.append(formatTable(widths, rows));
				row += connFailList.size();
			}
			paneData.hover = builder.toString();
		}
		statPane.setData(paneData);
		statPane.setCustomHoverLabelManualHeight(row * 24);
	}

	private void refreshSess() {
		// Same in-flight guard as refreshOverview, using its own flag so overview and session
		// loads do not block each other.
		if (refreshSess) {
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		refreshSess = true;
		dashboardDataService.getDscSesss(httpSession, dashboard, new AsyncCallback<List<DatabaseGroupDscSess>>() {
			@Override
			public void onFailure(Throwable caught) {
				refreshSess = false;
				doOnFailure(caught);
			}

			@Override
			public void onSuccess(List<DatabaseGroupDscSess> result) {
				refreshSess = false;
				// A null or empty result leaves the table untouched, so the previous sessions stay
				// on screen.
				if (result != null && result.size() != 0) {
					// Sorted ascending by database name so rows from the same database sit
					// together.
					Collections.sort(result, new Comparator<DatabaseGroupDscSess>() {
						@Override
						public int compare(DatabaseGroupDscSess o1, DatabaseGroupDscSess o2) {
							if (o1.getDbName().compareTo(o2.getDbName()) < 0) {
								return -1;
							} else if (o1.getDbName().compareTo(o2.getDbName()) > 0) {
								return 1;
							} else {
								return 0;
							}
						}
					});// 重新排序
					sessTable.setElements(result.toArray(new DatabaseGroupDscSess[] {}));
					// The filter is re-applied because setElements replaces the filtered view with
					// the full list.
					if (CStringUtil.isNotEmpty(sessFilter)) {
						sessTable.filterElements(sessFilter);
					}
				}
			}
		});
	}

	private void refreshInstance(List<DatabaseGroupDscSite> result) {
		// The filter is matched against column 0 only.
		instanceTable.setElements(result.toArray(new Object[] {}));
		if (CStringUtil.isNotEmpty(instanceFilter)) {
			instanceTable.filterElements(instanceFilter, 0);
		}
	}

	/**
	 * Draws the topology from instanceData. While no host list is known, it joins the distinct
	 * site IPs with commas (sites on h1, h1, h2 give "h1,h2" in set order) and passes them to
	 * refreshTopoMFPort. mfHostList is checked again afterwards: with hosts, refreshTopoMFData
	 * runs and drawing happens in doAfterRefreshTopoMfData; otherwise the first site is drawn
	 * without host data.
	 */
	protected void refreshTopo() {
		if (instanceData == null) {
			return;
		}
		if(mfHostList==null||mfHostList.size()==0){
			//IP去重
			Set<String> ipSet = new HashSet<String>();
			DatabaseGroupDscSite site = null;
			for(int i=0;i<instanceData.size();i++){
				site = instanceData.get(i);
				ipSet.add(site.ip);
			}	
			StringBuilder ipBuilder = new StringBuilder();
			for(String ip:ipSet){
				ipBuilder.append(ip);
				ipBuilder.append(",");
			}
			// Drops the trailing comma left by the join loop.
			ipBuilder.deleteCharAt(ipBuilder.length()-1);
			refreshTopoMFPort(ipBuilder.toString());
		}

		if(mfHostList!=null&&mfHostList.size()>0){
			refreshTopoMFData();
		}else{
			if (topoPane == null) {
				// The first draw builds a pane in "精简" mode with the "物理" view, no preselected
				// node and zoom 1. Later draws reuse the pane through updateData.
				createTopoPane(instanceData.get(0), "精简", "物理", null,1);
			} else {
				topoPane.updateData(instanceData.get(0));
			}
		}
	}
	
	@Override
	protected void createTopoPane(Object data, String mode,String viewType,final String defaultSelectedName,double zoomLevel) {
		// The old pane is removed before its replacement is added; doAfterCreate runs only after
		// the new pane is in the layout.
		if (topoPane != null) {
			topoContentVLayout.removeMember(topoPane);
		}
		topoPane = new DscTopoPane(topoContentVLayout, (DatabaseGroupDscSite) data, mode,viewType,defaultSelectedName,zoomLevel);
		topoContentVLayout.addMember(topoPane);
		topoPane.doAfterCreate();
	}
	
	@Override
	protected void doAfterRefreshTopoMfData(final List<MainframeOverview> result){
		// The host overviews are attached to the root site, so getDataList includes them and
		// physical mode can build host nodes.
		instanceData.get(0).mfList = result;
		
		if (topoPane == null) {
			createTopoPane(instanceData.get(0), "精简", "物理", null,1);
		} else {
			topoPane.updateData(instanceData.get(0));
		}
	}

	/**
	 * Both handlers size topoPaneWindow in proportion to the visible share of the pane: container
	 * width / pane width * outline width. Example: container 800, pane 1600, outline 200 gives a
	 * window 100 wide. The same rule applies to height.
	 */
	protected class DscTopoPane extends TopoPane {
		public DscTopoPane(Canvas parentCanvas, DatabaseGroupDscSite controlSite, String mode,String viewType,final String defaultSelectedName,double zoomLevel) {
			super(parentCanvas, controlSite, mode,viewType,defaultSelectedName,zoomLevel);
			addResizedHandler(new ResizedHandler() {
				@Override
				public void onResized(ResizedEvent event) {
					topoPaneWindow.resizeTo((int)(topoContentVLayout.getWidth()*1.0/topoPane.getWidth()*topoPaneOutline.getWidth()), (int)(topoContentVLayout.getHeight()*1.0/topoPane.getHeight()*topoPaneOutline.getHeight()));
				}
			});
			addDrawHandler(new DrawHandler() {
				@Override
				public void onDraw(DrawEvent event) {
					if(topoPaneOutline!=null){
						updateTopooOutline();
						topoPaneWindow.resizeTo((int)(topoContentVLayout.getWidth()*1.0/topoPane.getWidth()*topoPaneOutline.getWidth()), (int)(topoContentVLayout.getHeight()*1.0/topoPane.getHeight()*topoPaneOutline.getHeight()));
						topoPaneWindow.moveTo(0, 0);
					}
				}
			});
		}
		
		
		@Override
		protected TreeNode initTree(Object obj) {
			// The tree is a sentinel root, then the passed control site, then one child per
			// otherSiteList entry. Both branches return the same root, so a lone site yields a
			// two-level tree.
			TreeNode rootNode = new TreeNode(null, "dsc");// 自定义的根节点，用null和"dsc"两个值区别
			TreeNode controlSiteTreeNode = new TreeNode(rootNode, getNodeName(obj));
			rootNode.addChild(controlSiteTreeNode);

			List<DatabaseGroupDscSite> otherSiteList = ((DatabaseGroupDscSite) obj).otherSiteList;
			if (otherSiteList != null && otherSiteList.size() > 0) {// 非普通单机
				for (DatabaseGroupDscSite otherSite : otherSiteList) {
					TreeNode standbyTreeNode = new TreeNode(controlSiteTreeNode, getNodeName(otherSite));
					controlSiteTreeNode.addChild(standbyTreeNode);
				}
				return rootNode;
			} else {//控制节点
				return rootNode;
			}
		}

		@Override
		public List<Object> getDataList(Object obj) {
			DatabaseGroupDscSite site = (DatabaseGroupDscSite) obj;
			List<Object> list = new ArrayList<Object>(16);
			list.add(site);
			if(site.mfList!=null){
				list.addAll(site.mfList);
			}
			List<DatabaseGroupDscSite> otherSiteList = site.otherSiteList;
			if(otherSiteList != null && otherSiteList.size() > 0) {
				list.addAll(otherSiteList);
			}
			return list;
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
			List<TreeNode> list = rootNode.getLevelTranverseTreeList();// 按层遍历
			// A list holding only the sentinel root means there is no site to draw.
			if (list.size() == 1) {
				return null;
			}
			Map<String, List<TreeNode>> ipMap = new HashMap<String, List<TreeNode>>();
			List<String> ipPosList = new ArrayList<String>();
			List<TreeNode> treeNodeList = null;
			nodeList = new ArrayList<BaseNode>();
			for (TreeNode treeNode : list) {
				DatabaseGroupDscSite data = (DatabaseGroupDscSite) topoPane.getData(treeNode.value);
				if (data == null) {
					continue;
				}
				xCount++;
				treeNodeList = ipMap.get(data.ip);
				if (treeNodeList == null) {
					treeNodeList = new ArrayList<TreeNode>();
					ipMap.put(data.ip, treeNodeList);
					ipPosList.add(data.ip);
				}
				treeNodeList.add(treeNode);
			}
			Collections.sort(ipPosList, new Comparator<String>(){
				@Override
				public int compare(String o1, String o2) {
					return o1.compareTo(o2);
				}
			});// 按IP排序
			// Next free column in the instance row; it advances once per instance, so hosts never
			// share a column.
			int standbyXPos = 0;
			BaseNode baseNode = null;
			MfNode mfNode = null;
			List<BaseNode> mfNodeList = new ArrayList<BaseNode>();
			for (String ip : ipPosList) {
				// 绘制集群
				if (groupNode == null) {
					// The group node is built once, at column 0 of row 0. Its info reads the IP
					// count and xCount when shown.
					groupNode = new GroupSiteNode(topoPane, "共享存储集群", mode) {
						@Override
						public String[][] getInfos() {
							List<String[]> infoList = new ArrayList<String[]>();
							infoList.add(new String[] { "类型", name });
							infoList.add(new String[] { "主机数", String.valueOf(ipPosList.size()) });
							infoList.add(new String[] { "结点数", String.valueOf(DscTopoPane.this.xCount) });
							return infoList.toArray(new String[0][]);
						}
					};
					groupNode.setLeft(0);
					groupNode.setTop(0);
					linesCollection.putNode(groupNode);
					nodeList.add(groupNode);
				}
				treeNodeList = ipMap.get(ip);
				//绘制主机
				mfNode = new MfNode(topoPane, ip, ip, (MainframeOverview)topoPane.getData(ip), mode);
				mfNode.setLeft(standbyXPos);
				mfNode.setTop(1);
				mfNodeList.add(mfNode);
				linesCollection.putNode(mfNode);
				nodeList.add(mfNode);
				//绘制实例
				for(TreeNode treeNode:treeNodeList){
					baseNode = new DscEpNode(this,(DatabaseGroupDscSite) topoPane.getData(treeNode.value), mode);
					baseNode.setLeft(standbyXPos++);
					baseNode.setTop(2);
					linesCollection.putNode(baseNode);
					nodeList.add(baseNode);
					//线条连接
					if (mfNode.getLeft() == baseNode.getLeft()) {
						nodePosMap.put(mfNode.name, PointPos.P_B, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_T, mfNode.name);
					} else {
						nodePosMap.put(mfNode.name, PointPos.P_RB, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_LT, mfNode.name);
					}
					// Dashed links with zero speed in both directions, since these lines carry no
					// traffic figures.
					lineTypeMap.put(mfNode.name, baseNode.name, Line.TYPE_DASH);
					noSpeedMap.put(mfNode.name, baseNode.name, 0L);
					noSpeedMap.put(baseNode.name, mfNode.name, 0L);
				}
				//线条连接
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
			// The last instance node sets the cell size; narrower or shorter nodes are centred in
			// their cell below.
			nodeWidth = baseNode.getWidth();
			nodeHeight = baseNode.getHeight();
			
			yCount = 3;//Y轴需要确保有3个节点
			nodesWidth = nodeWidth * xCount;
			// The minimum size keeps the current gaps between and around all xCount columns and
			// yCount rows.
			widthMin = nodesWidth + xGap * (xCount + 1);
			nodesHeight = nodeHeight * yCount;
			heightMin = nodesHeight + yGap * (yCount + 1);

			// Usable area: inner size minus padding on both sides and a 2 px border. The width
			// also loses the node table plus 4 px.
			int topoContentVLayoutWidth = contentLayout.getInnerWidth() - (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;// 2为加边框像素
			int topoContentVLayoutHeight = contentLayout.getInnerHeight() - (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			topoContentVLayoutWidth -= topoNodeTable.getWidth() + 4;// 4为table的border和与之相关的区域
			// If the grid does not fit, the pane grows to its minimum and keeps the gap. Otherwise
			// it fills the area and spreads the spare space evenly. Example: area 1000, node width
			// 100 and three columns give xGap (1000 - 300) / 4 = 175.
			if (widthMin > topoContentVLayoutWidth) {
				setWidth(widthMin);
			} else {
				setWidth(topoContentVLayoutWidth);
				xGap = (topoContentVLayoutWidth - nodesWidth) / (xCount + 1);
			}
			if (heightMin > topoContentVLayoutHeight) {
				setHeight(heightMin);
			} else {
				setHeight(topoContentVLayoutHeight);
				yGap = (topoContentVLayoutHeight - nodesHeight) / (yCount + 1);
			}
			

			for (BaseNode node : nodeList) {
				// Grid to pixels: left = (col + 1) * xGap + col * nodeWidth. Example: col 2, gap
				// 175 and width 100 give 725.
				node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
				node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
				if (node.getWidth() < nodeWidth) {// 图元最宽的那个不用处理
					node.setLeft(node.getLeft() + (nodeWidth - node.getWidth()) / 2);
				}
				if (node.getHeight() < nodeHeight) {
					node.setTop(node.getTop() + (nodeHeight - node.getHeight()) / 2);
				}
			}
			// The unzoomed size is recorded so zooming can scale from it.
			noZoomWidth = getWidth();
			noZoomHeight = getHeight();
			return nodeList;
		}
		
		@Override
		protected List<BaseNode> createLogicalNodes() {
			List<TreeNode> list = rootNode.getLevelTranverseTreeList();// 按层遍历
			if (list.size() == 1) {
				return null;
			}
			//控制节点排在一起
			Collections.sort(list, new Comparator<TreeNode>() {
				@Override
				public int compare(TreeNode o1, TreeNode o2) {
					DatabaseGroupDscSite o1Site = (DatabaseGroupDscSite)topoPane.getData(o1.value);
					DatabaseGroupDscSite o2Site = (DatabaseGroupDscSite)topoPane.getData(o2.value);
					if(o1Site!=null&&!o1Site.isControlNode()){
						if(o2Site!=null&&!o2Site.isControlNode()){
							return 0;
						}else{
							return 1;
						}
					}else{
						return -1;
					}
				}
			});
			
			nodeList = new ArrayList<BaseNode>();
			int standbyXPos = 0;
			BaseNode baseNode = null;
			for (TreeNode treeNode : list) {
				DatabaseGroupDscSite data = (DatabaseGroupDscSite) topoPane.getData(treeNode.value);
				if (data == null) {
					continue;
				}
				xCount++;
				//绘制集群
				if (groupNode == null) {
					groupNode = new GroupSiteNode(topoPane, "共享存储集群", mode) {
						@Override
						public String[][] getInfos() {
							List<String[]> infoList = new ArrayList<String[]>();
							infoList.add(new String[] { "类型", name });
							infoList.add(new String[] { "结点数", String.valueOf(DscTopoPane.this.xCount) });
							return infoList.toArray(new String[0][]);
						}
					};
					groupNode.setLeft(0);
					groupNode.setTop(0);
					linesCollection.putNode(groupNode);
					nodeList.add(groupNode);
				}
				//绘制实例
				baseNode = new DscEpNode(this,(DatabaseGroupDscSite) topoPane.getData(treeNode.value), mode);
				// Each site takes the next column, so a site's column equals its position after
				// the sort.
				baseNode.setLeft(standbyXPos++);
				baseNode.setTop(1);
				linesCollection.putNode(baseNode);
				nodeList.add(baseNode);
				//线条连接
				if (groupNode.getLeft() == baseNode.getLeft()) {
					nodePosMap.put(groupNode.name, PointPos.P_B, baseNode.name);
					nodePosMap.put(baseNode.name, PointPos.P_T, groupNode.name);
				} else if(groupNode.getLeft() > baseNode.getLeft()){
					nodePosMap.put(groupNode.name, PointPos.P_LB, baseNode.name);
					nodePosMap.put(baseNode.name, PointPos.P_RT, groupNode.name);
				}else{
					nodePosMap.put(groupNode.name, PointPos.P_RB, baseNode.name);
					nodePosMap.put(baseNode.name, PointPos.P_LT, groupNode.name);
				}
				lineTypeMap.put(groupNode.name, baseNode.name, Line.TYPE_DASH);
				noSpeedMap.put(groupNode.name, baseNode.name, 0L);
				noSpeedMap.put(baseNode.name, groupNode.name, 0L);
			}
			nodeWidth = baseNode.getWidth();
			nodeHeight = baseNode.getHeight();
			
			yCount = 2;//Y轴需要确保有2个节点
			nodesWidth = nodeWidth * xCount;
			widthMin = nodesWidth + xGap * (xCount + 1);
			nodesHeight = nodeHeight * yCount;
			heightMin = nodesHeight + yGap * (yCount + 1);

			int topoContentVLayoutWidth = contentLayout.getInnerWidth() - (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;// 2为加边框像素
			int topoContentVLayoutHeight = contentLayout.getInnerHeight() - (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			topoContentVLayoutWidth -= topoNodeTable.getWidth() + 4;// 4为table的border和与之相关的区域
			if (widthMin > topoContentVLayoutWidth) {
				setWidth(widthMin);
			} else {
				setWidth(topoContentVLayoutWidth);
				xGap = (topoContentVLayoutWidth - nodesWidth) / (xCount + 1);
			}
			if (heightMin > topoContentVLayoutHeight) {
				setHeight(heightMin);
			} else {
				setHeight(topoContentVLayoutHeight);
				yGap = (topoContentVLayoutHeight - nodesHeight) / (yCount + 1);
			}
			

			for (BaseNode node : nodeList) {
				node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
				node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
				if (node.getWidth() < nodeWidth) {// 图元最宽的那个不用处理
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
		public void repositionNodes(int width, int height) {
			if (width < widthMin) {
				width = widthMin;
			}
			if (height < heightMin) {
				height = heightMin;
			}

			int widthOld = getWidth();
			int heightOld = getHeight();
			if (widthOld == width && heightOld == height) {
				return;
			}
			setWidth(width);
			setHeight(height);
			noZoomWidth = width;
			noZoomHeight = height;
			
			double lastZoomLevel = getZoomLevelAsDouble();
			xGap = (width - (int) (nodesWidth * lastZoomLevel)) / (xCount + 1);
			yGap = (height - (int) (nodesHeight * lastZoomLevel)) / (yCount + 1);
			
			for (BaseNode node : nodeList) {
				// Multiplying before dividing keeps the integer scaling of the centre precise.
				node.moveTo(node.getCenterX() * width / widthOld - (int) (node.getWidth() * lastZoomLevel)/ 2, node.getCenterY() * height / heightOld - (int) (node.getHeight() * lastZoomLevel) / 2);
			}
			
			repositionLines(true);
		}
		
		@Override
		public String getNodeName(Object element) {
			if(element instanceof MainframeOverview){
				return ((MainframeOverview) element).ip;
			}else if(element instanceof DatabaseGroupDscSite){
				return ((DatabaseGroupDscSite) element).getDbName();
			}else{
				return "";
			}
		}
	}

}
