/*
 * Builds the dashboard panel for a primary/standby database group, with four tabs: overview
 * charts, sessions, an instance table and a topology drawing, all filled by asynchronous service
 * calls. refresh() fetches the site list. The first result is kept in overviewData until the
 * charts exist. Each later result is added to every chart as one time point and also updates the
 * stat panes, the instance table and the topology. instanceData holds the latest list and feeds
 * both the instance and topology tabs. DwTopoPane turns that list into a tree rooted at the
 * primary site, places nodes on an integer grid, then turns grid cells into pixels.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.DscEpNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.GroupSiteNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.MfNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.PrimaryNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.StandbyNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//SUPPRESS CHECKSTYLE 3
public class DatabaseGroupDwDashboardPanel extends BaseDashboardPanel {

	// 概要tab数据
	private List<DatabaseGroupDwSite> overviewData;
	// 实例信息tab拓扑tab数据
	private List<DatabaseGroupDwSite> instanceData;

	/**
	 * Standby-level charts; each series is a standby database name, and each point is read from a
	 * map of the alive sites keyed by database name.
	 */
	protected CommonChart delayChartLayout;
	protected CommonChart sendSpeedChartLayout;
	protected CommonChart applySpeedChartLayout;
	protected CommonChart taskNumChartLayout;
	protected CommonChart taskMemUsedChartLayout;

	/**
	 * Titles are read only when the matching CommonChart is constructed, so changing one affects
	 * only charts built after the change.
	 */
	protected String delayTitle = "Delay";
	protected String sendSpeedTitle = "Arch Send Speed";
	protected String applySpeedTitle = "Arch Apply Speed";
	protected String taskNumTitle = "Task Num";
	protected String taskMemUsedTitle = "Task Memory Used";

	/**
	 * Filled once, on the first reload while cpuChart has no elements; dbNames holds every alive
	 * site and standbyDbNames only the alive standbys. A site that comes up later gets no series.
	 */
	protected String[] dbNames;
	protected String[] standbyDbNames;

	/**
	 * Created in createGroupInfoRow and given new data on every reloadOverviewData call.
	 */
	protected CommonSingleStatPane switchCountStatPane;
	protected CommonSingleStatPane archLocalhostStatPane;
	protected CommonSingleStatPane archRealtimeStatPane;
	protected CommonSingleStatPane archTimelyStatPane;
	protected CommonSingleStatPane archAsyncStatPane;

	/**
	 * Header help text for the delay chart, returned by that chart's getHeaderHelpContent; each of
	 * the following constants serves one other chart in the same way.
	 */
	public static final String GROUP_DELAY_CHART_HELP = "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u5907\u5e93\u65f6\u5ef6\uff0c\u6570\u636e\u7531\u67e5\u8be2v$rapply_stat\u8ba1\u7b97\u83b7\u53d6";

	public static final String GROUP_ARCH_SEND_CHART_HELP = "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u4e3b\u5e93\u53d1\u9001\u5f52\u6863\u65e5\u5fd7\u5230\u5907\u5e93\u7684\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$arch_send_info\u8ba1\u7b97\u83b7\u53d6";

	public static final String GROUP_ARCH_RAPPLY_CHART_HELP = "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u5404\u5907\u5e93\u91cd\u6f14\u5f52\u6863\u65e5\u5fd7\u7684\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$rapply_stat\u8ba1\u7b97\u83b7\u53d6";

	public static final String GROUP_TASK_NUM_CHART_HELP = "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u5404\u5907\u5e93\u91cd\u6f14\u4efb\u52a1\u5806\u79ef\uff0c\u6570\u636e\u7531\u67e5\u8be2v$rapply_sys\u8ba1\u7b97\u83b7\u53d6";

	public static final String GROUP_TASK_MEM_CHART_HELP = "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u5404\u5907\u5e93\u91cd\u6f14\u4efb\u52a1\u5806\u79ef\u5360\u7528\u5185\u5b58\u5927\u5c0f\uff0c\u6570\u636e\u7531\u67e5\u8be2v$rapply_sys\u8ba1\u7b97\u83b7\u53d6";

	/**
	 * Passes both arguments to the base panel; all widgets are built later through createContent.
	 */
	public DatabaseGroupDwDashboardPanel(HttpSession httpSession, Dashboard dashboard) {
		super(httpSession, dashboard);
	}

	/**
	 * The title is a fixed label when the dashboard goes to the DMA view, and otherwise the module
	 * title with "(DW)". The dashboard name in quotes follows, e.g. name orders gives ... -
	 * "orders".
	 */
	@Override
	public String getPanelName() {
		StringBuilder sb = new StringBuilder();
		if (dashboard.toDma) {
			sb.append("实时监控");
		} else {
			sb.append(DemModule.DASHBOARD.title + "(" + "DW" + ")");
		}
		sb.append(" - ");
		sb.append("\"").append(dashboard.name).append("\"");

		return sb.toString();
	}

	/**
	 * Falls back to the base id only when no dashboard is set.
	 */
	@Override
	public String getPanelId() {
		if (dashboard != null) {
			return getPanelId(dashboard);
		}
		return super.getPanelId();
	}

	/**
	 * Static so an id can be computed before a panel exists: the class name with dots replaced by
	 * underscores, plus resId in DMA mode or id otherwise. The same dashboard therefore always
	 * maps to the same id string.
	 */
	public static String getPanelId(Dashboard dashboard) {
		if (dashboard.toDma) {
			return DatabaseGroupDwDashboardPanel.class.getName().replace(".", "_") + dashboard.resId;
		} else {
			return DatabaseGroupDwDashboardPanel.class.getName().replace(".", "_") + dashboard.id;
		}
	}

	/**
	 * Rebuilds all four tab layouts in the same order as createContent. It then re-fires a click
	 * on the selected button, so onButtonGroupClick shows that tab, hides the others and reloads
	 * its data; without the click the rebuilt layouts would keep their default visibility.
	 */
	@Override
	public void reAdd() {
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

	/**
	 * The array position is the index that onButtonGroupClick and createToolStripRight switch on:
	 * 0 overview, 1 sessions, 2 instances, 3 topology.
	 */
	@Override
	protected String[] getButtonGroupTitles() {
		return new String[] { overviewTitle, sessTitle, instanceTitle, topoTitle };
	}

	/**
	 * Shows exactly one layout and its tool strip and hides the other three. Each tab then loads
	 * its own way: sessions are fetched from the server, instances are redrawn from cached data,
	 * and the topology is always rebuilt.
	 */
	@Override
	protected void onButtonGroupClick(int index) {
		switch (index) {
		case 0:// 概要
			overviewVLayout.show();
			sessVLayout.hide();
			instanceVLayout.hide();
			topoHLayout.hide();

			setOverviewToolStripVisible(true);
			setSessToolStripVisible(false);
			setInstanceToolStripVisible(false);
			setTopoToolStripVisible(false);
			break;
		case 1: // 会话
			sessVLayout.show();
			overviewVLayout.hide();
			instanceVLayout.hide();
			topoHLayout.hide();

			setOverviewToolStripVisible(false);
			setSessToolStripVisible(true);
			setInstanceToolStripVisible(false);
			setTopoToolStripVisible(false);
			// A stopped countdown means auto refresh is paused, so switching to the tab then shows
			// the last session rows without a new request.
			if (!countdownLabel.isStop()) {
				refreshSess();
			}
			break;
		case 2:// 实例信息
			instanceVLayout.show();
			overviewVLayout.hide();
			sessVLayout.hide();
			topoHLayout.hide();

			setOverviewToolStripVisible(false);
			setSessToolStripVisible(false);
			setInstanceToolStripVisible(true);
			setTopoToolStripVisible(false);
			// Until the first successful overview fetch fills instanceData, the instance tab stays
			// empty.
			if (instanceData != null) {
				refreshInstance(instanceData);
			}
			break;
		case 3:// 拓扑
			instanceVLayout.hide();
			overviewVLayout.hide();
			sessVLayout.hide();
			topoHLayout.show();

			setOverviewToolStripVisible(false);
			setSessToolStripVisible(false);
			setInstanceToolStripVisible(false);
			setTopoToolStripVisible(true);
			// Runs even before any data exists; refreshTopo returns at once while instanceData is
			// null.
			refreshTopo();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same index mapping as getButtonGroupTitles, so each tab gets its own tool strip.
	 */
	@Override
	protected void createToolStripRight(int index) {
		switch (index) {
		case 0:// 概要
			createOverviewToolStrip();
			break;
		case 1: // 会话
			createSessToolStrip();
			break;
		case 2:// 实例信息
			createInstanceToolStrip();
			break;
		case 3:// 拓扑
			createTopoToolStrip();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same creation sequence and flags as reAdd, so a first build and a rebuild give the
	 * same layouts.
	 */
	@Override
	protected void createContent() {
		createOverviewVLayout();
		createSessVLayout(true);
		createInstanceVLayout(false);
		createTopoHLayout();
	}

	/**
	 * Rows are added top to bottom in this order. If a fetch finished before the charts existed,
	 * its result was parked in overviewData and is replayed here, so the first data set still
	 * reaches the charts.
	 */
	@Override
	protected void createOverviewContent() {
		createDelayRow(overviewVLayout);
		createLogSendRow(overviewVLayout);
		createTaskNumRow(overviewVLayout);
		createSessRow(overviewVLayout);

		createTpsRow(overviewVLayout);
		createCpuRow(overviewVLayout);
		createFioRow(overviewVLayout);
		createNioRow(overviewVLayout);

		if (overviewData != null) {
			reloadOverviewData(overviewData);
		}
	}

	/**
	 * Two columns of three stat panes each: the left column holds primary, realtime standby and
	 * open count, and the right column holds timely, async and switch count. The row is nested
	 * inside the delay row, to the left of the delay chart.
	 */
	protected void createGroupInfoRow(Layout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		VLayout vLayout1 = new VLayout();
		vLayout1.setWidth100();
		vLayout1.setHeight100();
		vLayout1.setMembersMargin(5);
		layout.addMember(vLayout1);
		archLocalhostStatPane = createCommonStatPane(vLayout1);
		vLayout1.addMember(archLocalhostStatPane);
		archRealtimeStatPane = createCommonStatPane(vLayout1);
		vLayout1.addMember(archRealtimeStatPane);
		openCountStatPane = createCommonStatPane(vLayout1);
		vLayout1.addMember(openCountStatPane);

		VLayout vLayout2 = new VLayout();
		vLayout2.setWidth100();
		vLayout2.setHeight100();
		vLayout2.setMembersMargin(5);
		layout.addMember(vLayout2);

		archTimelyStatPane = createCommonStatPane(vLayout2);
		vLayout2.addMember(archTimelyStatPane);
		archAsyncStatPane = createCommonStatPane(vLayout2);
		vLayout2.addMember(archAsyncStatPane);
		switchCountStatPane = createCommonStatPane(vLayout2);
		vLayout2.addMember(switchCountStatPane);
	}

	/**
	 * The group info stat panes go on the left and the delay line chart on the right, sharing one
	 * row at least 240 pixels high.
	 */
	protected void createDelayRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);

		contentVLayout.addMember(layout);

		createGroupInfoRow(layout);

		delayChartLayout = new CommonChart(ChartType.LINE, delayTitle) {
			@Override
			// SUPPRESS CHECKSTYLE
			public Object getElementValue(Object element, int facetIndex) {
				// Facet 0 is the x value, the current time of the sample. Facet i reads series
				// i-1, whose title is a database name looked up in the site map. A site missing
				// from the map, meaning it was not alive at that refresh, yields null.
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0) {
					return new Date();
				} else {
					DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (site == null) {
						return null;
					} else {
						return site.delay;
					}

				}
			}

			@Override
			protected Label createCustomHoverLabel() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				DatabaseGroupDwDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				DatabaseGroupDwDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return GROUP_DELAY_CHART_HELP;
			}
		};
		// Delay values are shown through the millisecond formatter.
		setCommonChartPropertis(delayChartLayout, CommonChart.msValueFormatter);
		layout.addMember(delayChartLayout);
	}

	/**
	 * One row holding the archive send speed chart and the archive apply speed chart side by side.
	 */
	protected void createLogSendRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);

		contentVLayout.addMember(layout);
		sendSpeedChartLayout = new CommonChart(ChartType.LINE, sendSpeedTitle) {
			@Override
			// SUPPRESS CHECKSTYLE
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0) { // array[0] reserved
					return new Date();
				} else {
					DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (site == null) {
						return null;
					} else {
						// This chart reads its value through an accessor, while the other charts
						// read public fields of the site directly.
						return site.getRecntLogSendSpeedTotal();
					}

				}
			}

			@Override
			protected Label createCustomHoverLabel() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				DatabaseGroupDwDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				DatabaseGroupDwDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return GROUP_ARCH_SEND_CHART_HELP;
			}
		};
		// Both speed charts use the bytes-per-second formatter.
		setCommonChartPropertis(sendSpeedChartLayout, CommonChart.bpsValueFormatter);
		layout.addMember(sendSpeedChartLayout);

		applySpeedChartLayout = new CommonChart(ChartType.LINE, applySpeedTitle) {
			@Override
			// SUPPRESS CHECKSTYLE
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0) { // array[0] reserved
					return new Date();
				} else {
					DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (site == null) {
						return null;
					} else {
						return site.recntApplySpeed;
					}

				}
			}

			@Override
			protected Label createCustomHoverLabel() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				DatabaseGroupDwDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				DatabaseGroupDwDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return GROUP_ARCH_RAPPLY_CHART_HELP;
			}
		};
		setCommonChartPropertis(applySpeedChartLayout, CommonChart.bpsValueFormatter);
		layout.addMember(applySpeedChartLayout);
	}

	/**
	 * One row holding the task count chart and the task memory chart side by side.
	 */
	protected void createTaskNumRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);

		contentVLayout.addMember(layout);
		taskNumChartLayout = new CommonChart(ChartType.LINE, taskNumTitle) {
			@Override
			// SUPPRESS CHECKSTYLE
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0) { // array[0] reserved
					return new Date();
				} else {
					DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (site == null) {
						return null;
					} else {
						return site.taskNum;
					}

				}
			}

			@Override
			protected Label createCustomHoverLabel() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				DatabaseGroupDwDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				DatabaseGroupDwDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return GROUP_TASK_NUM_CHART_HELP;
			}
		};
		// No formatter is passed, so task counts show as raw numbers.
		setCommonChartPropertis(taskNumChartLayout, null);
		layout.addMember(taskNumChartLayout);

		taskMemUsedChartLayout = new CommonChart(ChartType.LINE, taskMemUsedTitle) {
			@Override
			// SUPPRESS CHECKSTYLE
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0) { // array[0] reserved
					return new Date();
				} else {
					DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (site == null) {
						return null;
					} else {
						return site.taskMemUsed;
					}

				}
			}

			@Override
			protected Label createCustomHoverLabel() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return DatabaseGroupDwDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				DatabaseGroupDwDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				DatabaseGroupDwDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return GROUP_TASK_MEM_CHART_HELP;
			}
		};
		// Memory use is shown through the byte formatter.
		setCommonChartPropertis(taskMemUsedChartLayout, CommonChart.bValueFormatter);
		layout.addMember(taskMemUsedChartLayout);
	}

	/**
	 * With no HTTP session yet, it reconnects instead of fetching. Otherwise the overview is
	 * always fetched, and sessions only while their tab is visible; a hidden sessions tab is
	 * fetched when it is clicked.
	 */
	@Override
	/** 刷新 */
	public void refresh() {
		if ((httpSession == null) && (dashboard != null)) {
			connect();
		} else {
			refreshOverview();
			if (sessVLayout.isVisible()) {
				refreshSess();
			}
		}
	}

	/** 刷新概要 */
	private void refreshOverview() {
		// The flag stops overlapping requests: a call made while one is pending shows an
		// information dialog and is dropped, not queued. Both callbacks clear the flag before
		// doing anything else, so the next refresh can proceed.
		if (refreshOverview) {
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		refreshOverview = true;
		dashboardDataService.getDwSites(httpSession, 0, dashboard, new AsyncCallback<List<DatabaseGroupDwSite>>() {

			@Override
			public void onFailure(Throwable caught) {
				refreshOverview = false;
				doOnFailure(caught);
			}

			@Override
			public void onSuccess(List<DatabaseGroupDwSite> result) {
				refreshOverview = false;
				// A null result leaves every view showing the previous data.
				if (result == null) {
					return;
				}
				updateSimpleTimeLabel();
				// instanceData is set on every load, so the instance and topology tabs have data
				// from the first load on.
				instanceData = result;
				// cpuChart is still null when the overview content has not been built yet, so the
				// result is stored and replayed by createOverviewContent.
				if (cpuChart == null) { // 第一次加载
					overviewData = result;
				} else {
					// 图形数据重新加载
					reloadOverviewData(result);
				}
			}
		});
	}

	/**
	 * Walks the site list once. Alive sites go into the site map and the name lists, and the
	 * maxima of open count and watcher switch count are taken. Each site is classed as primary or
	 * by arch type (REALTIME, TIMELY, ASYNC), and the names of sites that are down or alive with
	 * an invalid archive are collected. Example: A primary alive, B REALTIME down, C TIMELY alive
	 * but invalid gives primary 1, realtime 1 with [B] failed, timely 1 with [C] invalid. Other
	 * arch types are not counted.
	 */
	private void reloadOverviewData(List<DatabaseGroupDwSite> result) {

		// Only alive sites enter the map, so a dead site returns null from every chart's
		// getElementValue.
		Map<String, DatabaseSite> siteMap = new HashMap<String, DatabaseSite>(4);
		List<String> dbNameList = new ArrayList<String>();
		List<String> standbyNameList = new ArrayList<String>();
		DatabaseGroupDwSite tempSite = null;
		String dbName = null;
		String archType = null;
		int primaryCount = 0;
		int archRealtimeCount = 0;
		int archTimelyCount = 0;
		int archAsyncCount = 0;
		List<String> priamryConnFailList = new ArrayList<String>(2);
		List<String> primaryInvalidList = new ArrayList<String>(2);
		List<String> archRealtimeConnFailList = new ArrayList<String>(2);
		List<String> archRealtimeInvalidList = new ArrayList<String>(2);
		List<String> archTimelyConnFailList = new ArrayList<String>(2);
		List<String> archTimelyInvalidList = new ArrayList<String>(2);
		List<String> archAsyncConnFailList = new ArrayList<String>(2);
		List<String> archAsyncInvalidList = new ArrayList<String>(2);
		int openCountMax = 0;
		int switchCountMax = 0;

		for (int i = 0; i < result.size(); ++i) {
			tempSite = result.get(i);
			dbName = tempSite.getDbName();
			archType = tempSite.archType;
			// The maxima cover every site, alive or not; a site without a watcher adds nothing to
			// the switch count.
			openCountMax = Math.max(openCountMax, tempSite.openCount);
			if (tempSite.watcher != null) {
				switchCountMax = Math.max(switchCountMax, tempSite.watcher.swithCount);
			}
			if (tempSite.isAlive()) {
				dbNameList.add(dbName);
				siteMap.put(dbName, tempSite);

				if (tempSite.isStandby()) {
					standbyNameList.add(dbName);
				}
			}

			// Primary or normal sites are tested first, so a primary's arch type never reaches the
			// standby counters.
			if (tempSite.isPrimaryOrNormal()) {
				++primaryCount;
				if (!tempSite.isAlive()) {
					priamryConnFailList.add(dbName);
				} else if (tempSite.isArchInvalid()) {
					primaryInvalidList.add(dbName);
				}
			} else {
				if (CStringUtil.equals("REALTIME", archType)) {
					++archRealtimeCount;
					if (!tempSite.isAlive()) {
						archRealtimeConnFailList.add(dbName);
					} else if (tempSite.isArchInvalid()) {
						archRealtimeInvalidList.add(dbName);
					}
				} else if (CStringUtil.equals("TIMELY", archType)) {
					++archTimelyCount;
					if (!tempSite.isAlive()) {
						archTimelyConnFailList.add(dbName);
					} else if (tempSite.isArchInvalid()) {
						archTimelyInvalidList.add(dbName);
					}
				} else if (CStringUtil.equals("ASYNC", archType)) {
					++archAsyncCount;
					if (!tempSite.isAlive()) {
						archAsyncConnFailList.add(dbName);
					} else if (tempSite.isArchInvalid()) {
						archAsyncInvalidList.add(dbName);
					}
				}
			}
		}
		// The charts have no elements only on the first call, so series titles are set exactly
		// once and later calls only append points.
		if (cpuChart.getElements() == null) {
			// add db_names
			dbNames = dbNameList.toArray(new String[] {});
			standbyDbNames = standbyNameList.toArray(new String[] {});
			// 第一次添加
			delayChartLayout.setValueTitles(standbyDbNames);
			sendSpeedChartLayout.setValueTitles(standbyDbNames);
			applySpeedChartLayout.setValueTitles(standbyDbNames);
			taskNumChartLayout.setValueTitles(standbyDbNames);
			taskMemUsedChartLayout.setValueTitles(standbyDbNames);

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

		// The five standby charts get points only when at least one alive standby existed at the
		// first load; otherwise they have no series to fill.
		if (standbyDbNames != null && standbyDbNames.length > 0) {
			delayChartLayout.addElement(siteMap, chartMaxPoint);
			sendSpeedChartLayout.addElement(siteMap, chartMaxPoint);
			applySpeedChartLayout.addElement(siteMap, chartMaxPoint);
			taskNumChartLayout.addElement(siteMap, chartMaxPoint);
			taskMemUsedChartLayout.addElement(siteMap, chartMaxPoint);
		}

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

		// refresh
		openCountStatPane.setData(createCommonStatPaneData(DatabaseSite.OPEN_COUNT, String.valueOf(openCountMax), "#3088d8"));
		// Both panes show the maxima found in the loop, not sums.
		switchCountStatPane.setData(createCommonStatPaneData(DatabaseSite.SWITCH_COUNT, String.valueOf(switchCountMax), "#3088d8"));

		// Each arch pane gets its count and its two failure lists; the label string passed first
		// is what reloadArchStatPaneData compares to pick the color.
		reloadArchStatPaneData(archLocalhostStatPane, "主库", primaryCount, priamryConnFailList, primaryInvalidList);
		reloadArchStatPaneData(archRealtimeStatPane, "实时备库", archRealtimeCount, archRealtimeConnFailList, archRealtimeInvalidList);
		reloadArchStatPaneData(archTimelyStatPane, "即时备库", archTimelyCount, archTimelyConnFailList, archTimelyInvalidList);
		reloadArchStatPaneData(archAsyncStatPane, "异步备库", archAsyncCount, archAsyncConnFailList, archAsyncInvalidList);

		// The instance table is redrawn here only while it is shown; when hidden, the tab click
		// redraws it later from instanceData.
		if (instanceTable.isVisible()) {
			refreshInstance(result);
		}
		// The topology is rebuilt on every reload, whether or not its tab is visible.
		refreshTopo();
	}

	/**
	 * Sets the value color and a hover list for one arch pane. The value is orange when the
	 * primary (or LEADER) pane counts zero, or when either list is non-empty; otherwise it is
	 * green. The hover holds a heading plus a one-column table for each non-empty list, and the
	 * hover height is 24 pixels per line. Example: 2 failed connections and 1 invalid archive give
	 * row 1+2+1+1 = 5, so height 120. With no failures, no hover text is set and the height is 0.
	 */
	protected void reloadArchStatPaneData(CommonSingleStatPane statPane, String name, int count, List<String> connFailList, List<String> archInvalidList) {
		String constConnFail = "节点连接异常";
		String constArchInvalid = "归档状态异常";
		int row = 0;
		CommonSingleStatPane.CommonSingleStatPaneData archLocalStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		archLocalStatPaneData.name = name;
		archLocalStatPaneData.value = String.valueOf(count);
		// A group with no primary counts as abnormal even when no site failed.
		if ((CStringUtil.equals("主库", name) || CStringUtil.equals("LEADER", name)) && (count == 0)) {
			archLocalStatPaneData.valueColor = "#FFB366";
		} else if ((connFailList.size() > 0) || (archInvalidList.size() > 0)) {
			archLocalStatPaneData.valueColor = "#FFB366";
		} else {
			archLocalStatPaneData.valueColor = "#82B366";
		}
		if ((connFailList.size() > 0) || (archInvalidList.size() > 0)) {
			String[] widths = null;
			String[][] rows = null;
			StringBuilder builder = new StringBuilder(32);
			if (connFailList.size() > 0) {
				builder.append(constConnFail);
				++row;
				widths = new String[] { "100%" };
				rows = new String[connFailList.size()][];
				for (int i = 0; i < rows.length; ++i) {
					rows[i] = new String[] { connFailList.get(i) };
				}
				// formatTable turns the names into a one-column table at full width; the heading
				// text sits just before it in the same hover string.
				builder.append(formatTable(widths, rows));
				row += connFailList.size();
			}

			if (archInvalidList.size() > 0) {
				builder.append(constArchInvalid);
				++row;
				widths = new String[] { "100%" };
				rows = new String[archInvalidList.size()][];
				for (int i = 0; i < rows.length; ++i) {
					rows[i] = new String[] { archInvalidList.get(i) };
				}
				builder.append(formatTable(widths, rows));
				row += archInvalidList.size();
			}
			archLocalStatPaneData.hover = builder.toString();
		}
		statPane.setData(archLocalStatPaneData);
		// Each heading and each name counts as one row.
		statPane.setCustomHoverLabelManualHeight(row * 24);
	}

	/**
	 * Uses the same guard-flag pattern as refreshOverview, with its own refreshSess flag.
	 */
	private void refreshSess() {
		if (refreshSess) {
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		refreshSess = true;
		dashboardDataService.getDwSesss(httpSession, dashboard, new AsyncCallback<List<DatabaseGroupDwSess>>() {

			@Override
			public void onFailure(Throwable caught) {
				refreshSess = false;
				doOnFailure(caught);
			}

			@Override
			public void onSuccess(List<DatabaseGroupDwSess> result) {
				refreshSess = false;
				// A null or empty result keeps the rows already in the table.
				if ((result == null) || (result.size() == 0)) {
					return;
				}

				sessTable.setElements(result.toArray(new Object[] {}));
				// The current filter text is applied again because setElements replaces the shown
				// rows.
				if (CStringUtil.isNotEmpty(sessFilter)) {
					sessTable.filterElements(sessFilter);
				}
			}
		});
	}

	/**
	 * The isDpc flag is not used; the table is always the group site table bound to this panel,
	 * with field reordering turned off.
	 */
	@Override
	protected void createInstanceTable(VLayout contentVLayout, boolean isDpc) {
		instanceTable = new DatabaseGroupDwSiteTable(this);
		instanceTable.setWidth100();
		instanceTable.setHeight100();
		instanceTable.setCanReorderFields(false);
		contentVLayout.addMember(instanceTable);
	}

	/**
	 * Shared by the tab click and reloadOverviewData; the filter is applied again with column
	 * index 0 after each reload.
	 */
	private void refreshInstance(List<DatabaseGroupDwSite> result) {
		instanceTable.setElements(result.toArray(new Object[] {}));
		if (CStringUtil.isNotEmpty(instanceFilter)) {
			instanceTable.filterElements(instanceFilter, 0);
		}
	}

	protected void refreshTopo() {
		// Nothing can be drawn until a refresh has filled instanceData.
		if (instanceData == null) { // 未刷新数据
			return;
		}
		// 主机端口信息
		if ((mfHostList == null) || (mfHostList.size() == 0)) {
			Set<String> ipSet = new HashSet<String>();
			DatabaseGroupDwSite site = null;
			for (int i = 0; i < instanceData.size(); ++i) {
				site = instanceData.get(i);
				ipSet.add(site.ip);
			}
			StringBuilder ipBuilder = new StringBuilder();
			for (String ip : ipSet) {
				ipBuilder.append(ip).append(",");
			}
			// Drops the trailing comma left by the loop above.
			ipBuilder.deleteCharAt(ipBuilder.length() - 1);
			refreshTopoMFPort(ipBuilder.toString());
		}

		// With a host list, drawing goes through refreshTopoMFData; without one, the pane is drawn
		// at once from the site data alone.
		if (mfHostList != null && mfHostList.size() > 0) {
			refreshTopoMFData();
		} else {

			// The first site is the root passed to the pane. The pane is created once with zoom
			// 1.0; later calls only push new data into the same pane.
			if (topoPane == null) {
				createTopoPane(instanceData.get(0), "精简", "物理", null, 1.0);
			} else {
				topoPane.updateData(instanceData.get(0));
			}
		}
	}

	/**
	 * Any existing pane is removed first, so the layout never holds two panes. doAfterCreate is
	 * called only after the new pane has been added to the layout.
	 */
	@Override
	protected void createTopoPane(Object data, String mode, String viewType, String defaultSelectedName, double zoomLevel) {
		if (topoPane != null) {
			topoContentVLayout.removeMember(topoPane);
		}
		topoPane = new DwTopoPane(topoContentVLayout, (DatabaseGroupDwSite) data, mode, viewType, defaultSelectedName, zoomLevel);
		topoContentVLayout.addMember(topoPane);
		topoPane.doAfterCreate();
	}

	/**
	 * Hangs the host data on the first site, where getDataList picks it up, then creates or
	 * updates the pane just as refreshTopo does.
	 */
	@Override
	protected void doAfterRefreshTopoMfData(List<MainframeOverview> result) {
		instanceData.get(0).mfList = result;
		if (topoPane == null) {
			createTopoPane(instanceData.get(0), "精简", "物理", null, 1.0);
		} else {
			topoPane.updateData(instanceData.get(0));
		}
	}

	//SUPPRESS CHECKSTYLE 
	protected class DwTopoPane extends TopoPane {

		/**
		 * Both handlers keep the viewport window over the outline in proportion to the visible
		 * part of the pane: window size = visible layout size / pane size * outline size. Example:
		 * layout 800 wide, pane 1600, outline 200 gives a window 100 wide.
		 */
		public DwTopoPane(Canvas parentCanvas, DatabaseGroupDwSite primarySite, String mode, String viewType, String defaultSelectedName,
				double zoomLevel) {
			super(parentCanvas, primarySite, mode, viewType, defaultSelectedName, zoomLevel);
			addResizedHandler(new ResizedHandler() {
				@Override
				public void onResized(ResizedEvent event) {
					topoPaneWindow.resizeTo(
							(int) (topoContentVLayout.getWidth() * 1.0 / topoPane.getWidth() * topoPaneOutline.getWidth()),
							(int) (topoContentVLayout.getHeight() * 1.0 / topoPane.getHeight() * topoPaneOutline.getHeight()));
				}
			});
			addDrawHandler(new DrawHandler() {

				public void onDraw(DrawEvent event) {
					// The outline may not exist yet on the first draw; once it does, the outline
					// is redrawn and the window moves back to the top-left corner.
					if (topoPaneOutline != null) {
						updateTopooOutline();
						topoPaneWindow.resizeTo(
								(int) (topoContentVLayout.getWidth() * 1.0 / topoPane.getWidth() * topoPaneOutline.getWidth()),
								(int) (topoContentVLayout.getHeight() * 1.0 / topoPane.getHeight() * topoPaneOutline.getHeight()));
						topoPaneWindow.moveTo(0, 0);
					}

				}
			});
		}

		/**
		 * Builds a two-level tree: a root named dw, the primary site under it, and each standby
		 * under the primary, all named by getNodeName. Shared-storage endpoints and hosts are not
		 * tree nodes.
		 */
		@Override
		protected TreeNode initTree(Object obj) {
			TreeNode rootNode = new TreeNode(null, "dw");
			TreeNode primaryTreeNode = new TreeNode(rootNode, getNodeName(obj));
			rootNode.addChild(primaryTreeNode);
			List<DatabaseGroupDwSite> standbyList = ((DatabaseGroupDwSite) obj).standbyList;
			if (standbyList != null && standbyList.size() > 0) {
				for (DatabaseGroupDwSite standby : standbyList) {
					TreeNode standbyTreeNode = new TreeNode(primaryTreeNode, getNodeName(standby));
					primaryTreeNode.addChild(standbyTreeNode);
				}
				return rootNode;
			}

			return rootNode;
		}

		/**
		 * Gathers every object the pane may draw in one flat list: the primary site, its hosts,
		 * its shared-storage endpoints, the standbys, then each standby's endpoints. Any null list
		 * is skipped.
		 */
		@Override
		public List<Object> getDataList(Object obj) {
			DatabaseGroupDwSite dwSite = (DatabaseGroupDwSite) obj;
			List<Object> list = new ArrayList<Object>(16);
			list.add(dwSite);
			if (dwSite.mfList != null) {
				list.addAll(dwSite.mfList);
			}
			if (dwSite.dscEpList != null) {
				list.addAll(dwSite.dscEpList);
			}
			List<DatabaseGroupDwSite> standbyList = ((DatabaseGroupDwSite) obj).standbyList;
			if (standbyList != null && standbyList.size() > 0) {
				list.addAll(standbyList);
				for (DatabaseGroupDwSite standby : standbyList) {
					if (standby.dscEpList != null)
						list.addAll(standby.dscEpList);
				}
				return list;
			}

			return list;
		}

		/**
		 * A drag is a new edit, so undo is enabled, redo is disabled and the redo history is
		 * cleared; the outline is then redrawn to match the moved node.
		 */
		@Override
		public void afterDrag() {
			revertAllButton.enable();
			revertButton.enable();
			redoButton.disable();
			redoList.clear();

			updateTopooOutline();
		}

		@Override
		protected void afterSetZoomLevel() {
		}

		/**
		 * Clicking a node shows its info rows in the side table.
		 */
		@Override
		protected void afterClickNode(BaseNode node) {
			topoNodeTable.setElements(node.getInfos());
		}

		/**
		 * Lays out the physical view. Row 0 holds the top group node and row 1 the shared-storage
		 * group nodes, if any. Below that each host gets a column, with its instances on the row
		 * under it. Grid columns and rows are turned into pixels at the end.
		 */
		@Override
		protected List<BaseNode> createPhysicalNodes() {
			List<TreeNode> list = rootNode.getLevelTranverseTreeList();
			// When the traversal yields a single tree node, no layout is built and null is
			// returned.
			if (list.size() == 1) {
				return null;
			}

			nodeList = new ArrayList<BaseNode>();
			DatabaseGroupDwSite dwSite = null;
			int tempYCount = 0;
			List<DatabaseGroupDwSite> dwList = new ArrayList<DatabaseGroupDwSite>();
			// 遍历
			for (TreeNode treeNode : list) {
				// Tree names that resolve to no site, such as the root, are skipped.
				dwSite = (DatabaseGroupDwSite) topoPane.getData(treeNode.value);
				if (dwSite == null) {
					continue;
				}
				dwList.add(dwSite);
			}
			// dw_site排序, primary first, order by instance_name
			Collections.sort(dwList, new Comparator<DatabaseGroupDwSite>() {

				@Override
				public int compare(DatabaseGroupDwSite o1, DatabaseGroupDwSite o2) {
					if (o1.isPrimaryOrNormal()) {
						return -1;
					} else if (o2.isPrimaryOrNormal()) {
						return 1;
					}
					return o1.instanceName.compareToIgnoreCase(o2.instanceName);
				}

			});

			// dwIpSitesMap
			Map<String, Map<String, List<DatabaseGroupDwSite>>> dwIpSitesMap = new LinkedHashMap<String, Map<String, List<DatabaseGroupDwSite>>>();
			Map<String, List<DatabaseGroupDwSite>> ipSitesMap = null;
			List<DatabaseGroupDwSite> sites = null;
			Map<String, int[]> ipPosMap = new LinkedHashMap<String, int[]>();
			boolean existDscGroup = false;
			Map<String, int[]> dscGroupSiteInfoMap = new HashMap<String, int[]>();
			int mfCount = 0;
			int epCount = 0;
			int groupPrimaryCount = 0;
			int groupStandbyCount = 0;
			List<DatabaseGroupDscSite> dscEpList = null;
			Map<String, List<DatabaseGroupDwSite>> groupIpSitesMap = new HashMap<String, List<DatabaseGroupDwSite>>();
			// For each site, builds a map from IP to the sites shown under it. A site with
			// endpoints contributes itself plus its endpoints, sorted control node first, grouped
			// by IP; mfCount counts distinct IPs and epCount counts nodes. A plain site goes under
			// its own IP and is also pooled by IP in groupIpSitesMap together with all other plain
			// sites.
			for (int i = 0; i < dwList.size(); ++i) {
				mfCount = 0;
				epCount = 0;
				dwSite = dwList.get(i);
				ipSitesMap = new LinkedHashMap<String, List<DatabaseGroupDwSite>>();
				dwIpSitesMap.put(dwSite.getDbName(), ipSitesMap);

				if (dwSite.dscEpList != null && dwSite.dscEpList.size() > 0) {
					dscEpList = new ArrayList<DatabaseGroupDscSite>();
					// A site with endpoints is cast to the shared-storage site type, so only such
					// sites may carry an endpoint list.
					dscEpList.add((DatabaseGroupDscSite) dwSite);
					dscEpList.addAll(dwSite.dscEpList);
					existDscGroup = true;
					// dsc_site排序, control_node first, then instance_name
					Collections.sort(dscEpList, new Comparator<DatabaseGroupDscSite>() {

						@Override
						public int compare(DatabaseGroupDscSite o1, DatabaseGroupDscSite o2) {
							if (o1.isControlNode()) {
								return -1;
							} else if (o2.isControlNode()) {
								return 1;
							}
							return o1.instanceName.compareToIgnoreCase(o2.instanceName);
						}

					});
					for (DatabaseGroupDscSite ep : dscEpList) {
						sites = ipSitesMap.get(ep.ip);
						if (sites == null) {
							sites = new ArrayList<DatabaseGroupDwSite>();
							ipSitesMap.put(ep.ip, sites);
							// {-1, -1} marks an IP whose host node is not placed yet. The
							// LinkedHashMap keeps IPs in first-seen order, which becomes the
							// left-to-right host order.
							ipPosMap.put(ep.ip, new int[] { -1, -1 });
							++mfCount;
						}
						sites.add(ep);
						++epCount;
						if (ep.isPrimaryOrNormal()) {
							++groupPrimaryCount;
						} else {
							++groupStandbyCount;
						}
					}
					dscGroupSiteInfoMap.put(dwSite.getDbName(), new int[] { mfCount, epCount });
				} else {
					sites = new ArrayList<DatabaseGroupDwSite>();
					sites.add(dwSite);
					ipSitesMap.put(dwSite.ip, sites);
					ipPosMap.put(dwSite.ip, new int[] { -1, -1 });

					sites = groupIpSitesMap.get(dwSite.ip);
					if (sites == null) {
						sites = new ArrayList<DatabaseGroupDwSite>();
						groupIpSitesMap.put(dwSite.ip, sites);
						ipPosMap.put(dwSite.ip, new int[] { -1, -1 });
					}
					sites.add(dwSite);

					if (dwSite.isPrimaryOrNormal()) {
						++groupPrimaryCount;
					} else {
						++groupStandbyCount;
					}
				}
			}

			// The group node takes row 0, and tempYCount becomes 1. Its host count is the number
			// of distinct IPs across all sites.
			groupNode = new GroupSiteNode(topoPane, "主备集群", mode);
			groupNode.setLeft(xCount);
			groupNode.setTop(tempYCount++);
			linesCollection.putNode(groupNode);
			nodeList.add(groupNode);
			groupNode.infos = new String[][] { { "类型", groupNode.name }, { "主机数", String.valueOf(ipPosMap.size()) },
					{ "主库数", String.valueOf(groupPrimaryCount) }, { "备库数", String.valueOf(groupStandbyCount) } };
			// 计算坐标, 先算机器（mf）, 再算实例
			int[] ipPos = null;
			Map<String, GroupSiteNode> dscGroupNodeMap = new HashMap<String, GroupSiteNode>();
			GroupSiteNode dscGroupNode = null;
			MfNode mfNode = null;
			BaseNode baseNode = null;
			int groupNum = 1;
			// 实例
			int dbXCount = 0;
			int dbYCount = 0;
			Map<String, MfNode> mfNodeMap = new HashMap<String, MfNode>();
			Map<String, Integer> groupXCountMap = new HashMap<String, Integer>();
			Integer groupXCount = 0;
			// 实例的位置靠近groupNode
			for (String ip : ipPosMap.keySet()) {
				// For each IP in first-seen order, every site is checked. A shared-storage site
				// gets its own host node at that IP, and plain sites share one host node per IP.
				for (int i = 0; i < dwList.size(); ++i) {
					dwSite = dwList.get(i);
					if (dwSite.dscEpList != null && dwSite.dscEpList.size() > 0) {
						dscGroupNode = dscGroupNodeMap.get(dwSite.getDbName());
						if (dscGroupNode == null) {
							// A standby group's label has one prefix and a primary group's
							// another; the number suffix increases with each group created.
							dscGroupNode = new GroupSiteNode(topoPane, (dwSite.isStandby() ? "[备]" : "[主]") + "共享存储集群"
									+ (ipSitesMap.size() > 1 ? groupNum++ : ""), mode);
							linesCollection.putNode(dscGroupNode);
							nodeList.add(dscGroupNode);
							dscGroupNodeMap.put(dwSite.getDbName(), dscGroupNode);
						}

						// ipSitesMap, 已经将control_node放在前面
						ipSitesMap = dwIpSitesMap.get(dwSite.getDbName());
						sites = ipSitesMap.get(ip);
						if (sites == null || sites.size() == 0) {
							continue;
						}

						// The key is IP plus database name, so two groups on one machine get
						// separate host nodes.
						mfNode = new MfNode(topoPane, ip, ip + dwSite.getDbName(), (MainframeOverview) topoPane.getData(ip), mode);
						mfNodeMap.put(ip + dwSite.getDbName(), mfNode);
						ipPos = ipPosMap.get(ip);
						// The first host at an IP takes the next free column, on row 2 when shared
						// groups exist (leaving row 1 for group nodes) or row 1 otherwise. A later
						// host at the same IP reuses the column two rows lower. Example: first at
						// (3,2), next at (3,4) with its instances on row 5.
						if (ipPos[0] == -1) { // 新node
							mfNode.setLeft(xCount++);
							// 有共享存储集群的，其上方一元素为共享存储集群
							if (existDscGroup) {
								mfNode.setTop(tempYCount + 1);
							} else {
								mfNode.setTop(tempYCount);
							}
						} else { // 已存在
							mfNode.setLeft(ipPos[0]);
							mfNode.setTop(ipPos[1] + 2);
						}
						ipPos = new int[] { mfNode.getLeft(), mfNode.getTop() };
						ipPosMap.put(ip, ipPos);
						linesCollection.putNode(mfNode);
						nodeList.add(mfNode);

						// Instances sit on the row under their host, starting in the host's column
						// and moving right one column each.
						dbXCount = ipPos[0];
						dbYCount = ipPos[1] + 1;

						if (dwSite.dscEpList != null && dwSite.dscEpList.size() > 0) {
							for (DatabaseGroupDwSite site : sites) {
								baseNode = new DscEpNode(this, (DatabaseGroupDscSite) site, mode);
								baseNode.setLeft(dbXCount++);
								baseNode.setTop(dbYCount);
								linesCollection.putNode(baseNode);
								nodeList.add(baseNode);
								setLineProperty(mfNode, baseNode);
							}
						} else { // 主备集群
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
						}
						groupXCount = groupXCountMap.get(dwSite.getDbName());
						if (groupXCount == null) {
							groupXCount = 0;
						}
						// Records the column just right of this group's rightmost instance; the
						// group-node pass below starts from these values.
						groupXCountMap.put(dwSite.getDbName(), Math.max(groupXCount.intValue(), dbXCount));
						xCount = Math.max(dbXCount, xCount);
						yCount = Math.max(dbYCount, yCount);
					} else { // 主备
						sites = groupIpSitesMap.get(ip);
						if (sites == null || sites.size() == 0) {
							continue;
						}
						// Plain sites at one IP are placed once, under a single host node keyed by
						// IP plus a fixed label.
						mfNode = mfNodeMap.get(ip + "主备集群");
						if (mfNode != null) {// 已经处理
							continue;
						}
						mfNode = new MfNode(topoPane, ip, ip + "主备集群", (MainframeOverview) topoPane.getData(ip), mode);
						mfNodeMap.put(ip + "主备集群", mfNode);
						ipPos = ipPosMap.get(ip);
						if (ipPos[0] == -1) { // 新node
							mfNode.setLeft(xCount++);
							// 有共享存储集群的，其上方一元素为共享存储集群
							if (existDscGroup) {
								mfNode.setTop(tempYCount + 1);
							} else {
								mfNode.setTop(tempYCount);
							}
						} else { // 已存在
							mfNode.setLeft(ipPos[0]);
							mfNode.setTop(ipPos[1] + 2);
						}
						// Plain hosts link straight to the top group node, while shared-storage
						// hosts link through their group node in the pass below.
						ipPos = new int[] { mfNode.getLeft(), mfNode.getTop() };
						// 连线
						setLineProperty(groupNode, mfNode);
						linesCollection.putNode(mfNode);
						ipPosMap.put(ip, ipPos);
						nodeList.add(mfNode);

						dbXCount = mfNode.getLeft();
						dbYCount = mfNode.getTop() + 1;

						// 主库在前面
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
							// 连线
							setLineProperty(mfNode, baseNode);
						}
						// The end column is recorded under the first plain site's database name.
						groupXCountMap.put(sites.get(0).getDbName(), dbXCount);
						xCount = Math.max(dbXCount, xCount);
						yCount = Math.max(dbYCount, yCount);
					}
				}
			}

			// 共享存储集群的位置
			int[] dwGroupSiteInfo = null;
			// Places each shared-storage group node on row 1. The first site's group starts at
			// column 0; any other starts where the nearest earlier site with a recorded end column
			// stopped. The column is then moved right past columns already taken: e.g. start 3
			// with 3 taken gives 4.
			Set<Integer> groupXCountSet = new HashSet<Integer>();
			for (int i = 0; i < dwList.size(); ++i) {
				dwSite = dwList.get(i);
				if (dwSite.dscEpList == null || dwSite.dscEpList.size() == 0) {
					continue;
				}
				dscGroupNode = dscGroupNodeMap.get(dwSite.getDbName());
				if (i == 0) {
					groupXCount = 0;
				} else {
					groupXCount = groupXCountMap.get(dwList.get(i - 1).getDbName());
					for (int j = i - 2; groupXCount == null && j >= 0; --j) {
						groupXCount = groupXCountMap.get(dwList.get(j).getDbName());
					}
				}
				while (groupXCountSet.contains(groupXCount)) {
					++groupXCount;
				}
				groupXCountSet.add(groupXCount);
				dscGroupNode.setLeft(groupXCount);
				dscGroupNode.setTop(1);

				// 与groupNode连线
				setLineProperty(groupNode, dscGroupNode);
				// 设置信息
				dwGroupSiteInfo = dscGroupSiteInfoMap.get(dwSite.getDbName());
				dscGroupNode.infos = new String[][] { { "类型", "共享存储集群" }, { "主机数", String.valueOf(dwGroupSiteInfo[0]) },
						{ "节点数", String.valueOf(dwGroupSiteInfo[1]) } };
				// 与mfNode连线
				ipSitesMap = dwIpSitesMap.get(dwSite.getDbName());
				// Links the group node to each of its host nodes, found by the same IP plus
				// database-name key.
				for (String ip : ipSitesMap.keySet()) {
					setLineProperty(dscGroupNode, mfNodeMap.get(ip + dwSite.getDbName()));
				}
				xCount = Math.max(groupXCount + 1, xCount);
			}

			// The last instance node built gives the cell size used for every grid position.
			nodeWidth = baseNode.getWidth();
			nodeHeight = baseNode.getHeight();
			// yCount held the last row index used; adding 1 turns it into a row count, e.g. rows
			// 0..3 give 4.
			yCount += 1;
			// topo图宽
			nodesWidth = nodeWidth * xCount;
			// Minimum width is all cells plus a gap on both sides of each: 5 columns of 100 with
			// gap 20 give 500 + 20*6 = 620.
			widthMin = nodesWidth + xGap * (xCount + 1);
			// topo图高
			nodesHeight = nodeHeight * yCount;
			heightMin = nodesHeight + yGap * (yCount + 1);

			// The usable area is the content layout's inner size minus padding on both sides and 2
			// pixels; the width also loses the node table and its 4 pixels of borders.
			int topoContentVLayoutWidth = contentLayout.getInnerWidth()
					- (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			int topoContentVLayoutHeight = contentLayout.getInnerHeight()
					- (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			// 节点表格宽度,前面是左右边框
			topoContentVLayoutWidth -= topoNodeTable.getWidth() + 4;
			// 设置宽高
			if (widthMin > topoContentVLayoutWidth) {
				// When the grid does not fit, the pane takes its minimum size and overflows;
				// otherwise it fills the area and the spare space is shared out as gaps. Example:
				// 900 available, 500 of cells, 5 columns give xGap (900-500)/6 = 66.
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

			// 调整坐标
			// nodes
			for (BaseNode node : nodeList) {
				// Grid to pixels: left = (col+1)*xGap + col*nodeWidth, e.g. column 2 with gap 66
				// and width 100 gives 398. Nodes smaller than a cell are then centered in it.
				node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
				node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
				if (node.getWidth() < nodeWidth) {
					node.setLeft(node.getLeft() + (nodeWidth - node.getWidth()) / 2);
				}
				if (node.getHeight() < nodeHeight) {
					node.setTop(node.getTop() + (nodeHeight - node.getHeight()) / 2);
				}
			}

			// The size at zoom 1 is kept so zooming scales from it.
			noZoomWidth = getWidth();
			noZoomHeight = getHeight();
			return nodeList;
		}

		/**
		 * Lays out the logical view. The group node goes on the top row. Plain sites go one row
		 * below it, or two rows below when any shared-storage group exists. Each shared group has
		 * its own node on the group row, with its endpoints below it. Columns grow left to right
		 * in the sorted site order.
		 */
		@Override
		protected List<BaseNode> createLogicalNodes() {
			List<TreeNode> list = rootNode.getLevelTranverseTreeList();
			if (list.size() == 1) {
				return null;
			}

			List<DatabaseGroupDwSite> dwList = new ArrayList<DatabaseGroupDwSite>();
			DatabaseGroupDwSite dwSite = null;
			// Counts the sites that have endpoints; this decides both the extra row and whether
			// group labels get a number suffix.
			int dscGroupTotal = 0;
			// 遍历
			for (TreeNode treeNode : list) {
				dwSite = (DatabaseGroupDwSite) topoPane.getData(treeNode.value);
				if (dwSite == null) {
					continue;
				}
				dwList.add(dwSite);
				if (dwSite.dscEpList != null && dwSite.dscEpList.size() > 0) {
					++dscGroupTotal;
				}
			}
			// dw_site排序, primary first, order by instance_name
			Collections.sort(dwList, new Comparator<DatabaseGroupDwSite>() {

				@Override
				public int compare(DatabaseGroupDwSite o1, DatabaseGroupDwSite o2) {
					if (o1.isPrimaryOrNormal()) {
						return -1;
					} else if (o2.isPrimaryOrNormal()) {
						return 1;
					}
					return o1.instanceName.compareToIgnoreCase(o2.instanceName);
				}

			});

			nodeList = new ArrayList<BaseNode>();
			BaseNode baseNode = null;
			GroupSiteNode dscGroupNode = null;
			// 集群名后缀
			int groupNum = 1;
			// 集群节点
			groupNode = new GroupSiteNode(topoPane, "主备集群", mode);
			// 查找位置
			groupNode.setLeft(xCount);
			// The group node takes the current row, and yCount moves down one.
			groupNode.setTop(yCount++);
			linesCollection.putNode(groupNode);
			nodeList.add(groupNode);
			int groupPrimary = 0;
			int groupStandby = 0;
			// 实例的位置靠近groupNode
			for (int i = 0; i < dwList.size(); ++i) {
				dwSite = dwList.get(i);
				// A plain site is a primary node unless it is a standby, and is linked straight to
				// the group node.
				if (dwSite.dscEpList == null || dwSite.dscEpList.size() == 0) {
					if (!dwSite.isStandby()) {
						baseNode = new PrimaryNode(this, dwSite, mode);
						++groupPrimary;
					} else {
						baseNode = new StandbyNode(this, dwSite, mode);
						++groupStandby;
					}
					baseNode.setLeft(xCount++);
					// Plain sites drop one more row when shared groups exist, so they line up with
					// the endpoint row.
					baseNode.setTop(dscGroupTotal > 0 ? yCount + 1 : yCount);
					// 连线
					linesCollection.putNode(baseNode);
					nodeList.add(baseNode);
					setLineProperty(groupNode, baseNode);
				} else {
					// The group node sits in the column of its first endpoint; endpoints follow,
					// one column each.
					dscGroupNode = new GroupSiteNode(topoPane, (dwSite.isStandby() ? "[备库]" : "[主库]") + "共享存储集群"
							+ (dscGroupTotal > 1 ? groupNum++ : ""), mode);
					// The node count is the site itself plus its endpoints.
					dscGroupNode.infos = new String[][] { { "类型", "共享存储集群" }, { "节点数", String.valueOf(1 + dwSite.dscEpList.size()) } };
					dscGroupNode.setLeft(xCount);
					dscGroupNode.setTop(yCount);
					linesCollection.putNode(dscGroupNode);
					nodeList.add(dscGroupNode);
					setLineProperty(groupNode, dscGroupNode);
					// 排序
					List<DatabaseGroupDscSite> dscSiteList = new ArrayList<DatabaseGroupDscSite>();
					// dwSite为control_node
					dscSiteList.add((DatabaseGroupDscSite) dwSite);
					// The site itself joins its own endpoints and is sorted with them, control
					// node first.
					dscSiteList.addAll(dwSite.dscEpList);
					Collections.sort(dscSiteList, new Comparator<DatabaseGroupDscSite>() {

						@Override
						public int compare(DatabaseGroupDscSite o1, DatabaseGroupDscSite o2) {
							if (o1.isControlNode()) {
								return -1;
							} else if (o2.isControlNode()) {
								return 1;
							}
							return o1.instanceName.compareToIgnoreCase(o2.instanceName);
						}

					});
					for (DatabaseGroupDscSite dscSite : dscSiteList) {
						baseNode = new DscEpNode(this, dscSite, mode);
						baseNode.setLeft(xCount++);
						baseNode.setTop(yCount + 1);
						linesCollection.putNode(baseNode);
						nodeList.add(baseNode);
						setLineProperty(dscGroupNode, baseNode);
						if (dscSite.isPrimaryOrNormal()) {
							++groupPrimary;
						} else {
							++groupStandby;
						}
					}
				}
			}

			groupNode.infos = new String[][] { { "类型", "主备集群" }, { "主库数", String.valueOf(groupPrimary) },
					{ "备库数", String.valueOf(groupStandby) } };

			nodeWidth = baseNode.getWidth();
			nodeHeight = baseNode.getHeight();
			// The row count is fixed here: 2 rows without shared groups, 3 with them. Sizing and
			// pixel placement then work as in createPhysicalNodes.
			yCount = dscGroupNode == null ? 2 : 3;
			// topo图宽
			nodesWidth = nodeWidth * xCount;
			widthMin = nodesWidth + xGap * (xCount + 1);
			// topo图高
			nodesHeight = nodeHeight * yCount;
			heightMin = nodesHeight + yGap * (yCount + 1);

			// The usable area is found exactly as in the physical layout.
			int topoContentVLayoutWidth = contentLayout.getInnerWidth()
					- (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			int topoContentVLayoutHeight = contentLayout.getInnerHeight()
					- (contentLayout.getPadding() != null ? contentLayout.getPadding() * 2 : 0) - 2;
			// 节点表格宽度,前面是左右边框
			topoContentVLayoutWidth -= topoNodeTable.getWidth() + 4;
			// 设置宽高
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

			// 调整坐标
			// nodes
			for (BaseNode node : nodeList) {
				node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
				node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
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

		/**
		 * Sizes are clamped to the layout minimum, and the call does nothing if the size is
		 * unchanged. Gaps are recomputed from the node sizes scaled by the current zoom. Each
		 * node's center is scaled by new/old size and the node is re-placed around it. Example:
		 * center x 300, old width 1000, new 1500 gives 450; a 100-wide node at zoom 1 then starts
		 * at 400.
		 */
		@Override
		public void repositionNodes(int width, int height) {
			if (width < widthMin)
				width = widthMin;
			if (height < heightMin)
				height = heightMin;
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
				node.moveTo(node.getCenterX() * width / widthOld - (int) (node.getWidth() * lastZoomLevel) / 2,
						node.getCenterY() * height / heightOld - (int) (node.getHeight() * lastZoomLevel) / 2);
			}

			// Lines are redrawn after all nodes have moved, so they follow the new positions.
			repositionLines(true);
		}

		/**
		 * Sites are named by database name and hosts by IP; any other object gets an empty name.
		 */
		@Override
		public String getNodeName(Object data) {
			if (data instanceof DatabaseGroupDwSite) {
				return ((DatabaseGroupDwSite) data).getDbName();
			} else if (data instanceof MainframeOverview) {
				return ((MainframeOverview) data).ip;
			}
			return "";
		}

	}
}
