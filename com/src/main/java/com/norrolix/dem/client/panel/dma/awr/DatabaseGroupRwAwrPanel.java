/*
 * Shows performance history for a read/write-split database group as five views that the user
 * switches between: group overview charts, per-node charts, session analysis, SQL top lists and
 * user-defined SQL monitoring. createPanel builds every view once, and the index button handler
 * shows one view while hiding the rest. Loading is lazy: refreshGroupAwrPanel sets a flag per view
 * and fetches only for the visible ones, and the other views fetch when they are first shown. The
 * overview and node views share one group-stat request, whose callback fills dbList, dbStatList,
 * groupStatList and overviewStatistics and redraws whichever of the two is visible. Each async
 * request calls calAsyncRefreshCount(true) before it is sent and calAsyncRefreshCount(false) in
 * both its success and failure callbacks.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupRwSessionPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupUdSqlPane;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * 读写分离集群 AWR数据
 *
 */
public class DatabaseGroupRwAwrPanel extends BaseDatabaseGroupAwrPanel {
	private VLayout overviewLayout;
	private Label overviewLabel;

	/**
	 * Overview charts draw DatabaseGroupRwStat records for the whole group, one point per record.
	 */
	private CommonChart tpsChart;
	private CommonChart cpuStatisticsChart;
	private CommonChart memStatisticsChart;
	private CommonChart nioRStatisticsChart;
	private CommonChart nioSStatisticsChart;
	private CommonChart fioRStatisticsChart;
	private CommonChart fioWStatisticsChart;

	private VLayout dbLayout;
	private Label dbNodeStatLabel;
	/**
	 * Per-node charts; despite the Layout suffix these are CommonChart instances, and each gets
	 * one series per DB-type node.
	 */
	private CommonChart dbCpuLayout;
	private CommonChart dbMemLayout;
	private CommonChart dbNioRLayout;
	private CommonChart dbNioSLayout;
	private CommonChart dbFioRLayout;
	private CommonChart dbFioWLayout;

	private DatabaseGroupRwSessionPane sessionPane;

	private VLayout sqlLayout;
	private Label sqlLabel;
	private CommonTable sqlSlowTable; // 慢sql表
	private CommonTable sqlCountTable; // 执行次数多的sql表

	/**
	 * Shared cursor into titles, advanced each time a view takes its heading; the views take
	 * headings in the same order as getIndexButtonGroupTitles.
	 */
	private int titleIndex = 0;

	/**
	 * Refilled in place by the group-stat callback rather than reassigned, because this same list
	 * object was passed to the node chart factories in createDbLayout.
	 */
	private List<Database> dbList = new ArrayList<Database>();
	private List<Database> dbNodeList;
	private List<String> dbNodeNameList;
	/**
	 * Rebuilt together with dbNodeList and dbNodeNameList on every successful group-stat fetch,
	 * keeping only nodes whose type is "DB".
	 */
	private Set<String> dbNodeIds;// 数据库子节点ID

	/**
	 * Replaced by the server's result list when that list is non-empty; this is the element list
	 * given to every overview chart.
	 */
	private List<DatabaseGroupRwStat> overviewStatistics = new ArrayList<DatabaseGroupRwStat>();
	/**
	 * Flattened statList entries from all group records, refilled in place and sorted by timestamp
	 * before the node view redraws.
	 */
	private List<DatabaseStat> dbStatList = new ArrayList<DatabaseStat>();
	private List<DatabaseGroupRwStat> groupStatList = new ArrayList<DatabaseGroupRwStat>();

	// 是否通过懒加载机制更新组件
	private boolean lazyReloadOverviewLayout = true;
	private boolean lazyReloadDbLayout = true;
	private boolean lazyReloadSessionLayout = true;
	private boolean lazyReloadSqlLayout = true;
	/**
	 * Starts false, unlike the other flags, so the first switch to the custom SQL view does not
	 * refresh it; only refreshGroupAwrPanel turns it on.
	 */
	private boolean lazyReloadUdSqlLayout = false;

	public DatabaseGroupRwAwrPanel(Group group) {
		super(group);
	}

	@Override
	protected void createPanel() {
		super.createPanel();

		createOverviewLayout();// 总览

		createDbLayout();// 数据库组统计信息

		// 会话分析
		sessionPane = new DatabaseGroupRwSessionPane(group) {
			@Override
			protected void createLabel() {
				Label sessionLabel = DatabaseGroupRwAwrPanel.this.getTopLevelLabel(
						DatabaseGroupRwAwrPanel.this.titles[DatabaseGroupRwAwrPanel.this.titleIndex++]);
				addMember(sessionLabel);
				DatabaseGroupRwAwrPanel.addLine(this);
			}
		};
		addMember(sessionPane);

		createSqlLayout(); // sql分析

		// 自定义SQL监控
		udSqlPane = new DatabaseGroupUdSqlPane(group) {
			@Override
			protected void createLabel() {
				Label tableLabel = DatabaseGroupRwAwrPanel.this.getTopLevelLabel(
						DatabaseGroupRwAwrPanel.this.titles[DatabaseGroupRwAwrPanel.this.titleIndex++]);
				addMember(tableLabel);
				DatabaseGroupRwAwrPanel.addLine(this);
			}
		};
		// Tags the pane config with the current title as its "name" without advancing titleIndex.
		com.smartgwt.client.util.JSOHelper.setAttribute(udSqlPane.getConfig(), "name", titles[titleIndex]);
		addMember(udSqlPane);
	}

	/***
	 * 左侧索引,注意顺序和发送变完成事件中依赖于此顺序
	 */
	@Override
	protected String[] getIndexButtonGroupTitles() {
		// The click handler matches buttons by comparing against titles at fixed positions 0 to 4,
		// so reordering this array changes which view each button opens.
		return new String[] { "总览", "DB", "会话分析", "SQL分析", "自定义SQL监控" };
	}

	// -------------------------------------------------
	// 切换视图
	// -------------------------------------------------
	@Override
	protected void addIndexButtonGroupClickHandler(int index) {
		String btnTitle = titles[index];
		// Titles are compared case-insensitively; each branch shows exactly one view and hides the
		// other four.
		if (CStringUtil.equalsIgnoreCase(titles[0], btnTitle)) // 总览
		{
			overviewLayout.show();
			dbLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			if (lazyReloadOverviewLayout) {
				// The overview and DB views are fed by one request. If both flags are still set,
				// neither has data since the last refresh, so it fetches. Otherwise the other view
				// already fetched and only a redraw from memory is needed. Example: a refresh runs
				// while the overview is visible, leaving lazyReloadDbLayout true and
				// lazyReloadOverviewLayout false; clicking DB then calls reloadGroupDbLayout with
				// no network call.
				if (lazyReloadOverviewLayout && lazyReloadDbLayout) {
					refreshDatabaseGroupStat();
				} else {
					reloadOverviewLayout();
				}
				lazyReloadOverviewLayout = false;
			}
		} else if (CStringUtil.equalsIgnoreCase(titles[1], btnTitle)) // DB
		{
			overviewLayout.hide();
			dbLayout.show();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			// The view is shown before reloading because reloadGroupDbLayout returns early when
			// dbLayout is hidden.
			if (lazyReloadDbLayout) {
				if (lazyReloadOverviewLayout && lazyReloadDbLayout) {
					refreshDatabaseGroupStat();
				} else {
					reloadGroupDbLayout();
				}
				lazyReloadDbLayout = false;
			}
		} else if (CStringUtil.equalsIgnoreCase(titles[2], btnTitle)) // 会话分析
		{
			overviewLayout.hide();
			dbLayout.hide();
			sessionPane.show();
			sqlLayout.hide();
			udSqlPane.hide();
			if (lazyReloadSessionLayout) {
				// Session data is fetched only on the first show after a refresh, using the
				// current time range.
				sessionPane.refresh(lastValue, startDateValue, endDateValue);
				lazyReloadSessionLayout = false;
			}
		} else if (CStringUtil.equalsIgnoreCase(titles[3], btnTitle)) // SQL分析
		{
			overviewLayout.hide();
			dbLayout.hide();
			sessionPane.hide();
			sqlLayout.show();
			udSqlPane.hide();
			if (lazyReloadSqlLayout) {
				refreshSql();
				lazyReloadSqlLayout = false;
			}
		} else if (CStringUtil.equalsIgnoreCase(titles[4], btnTitle)) // 自定义SQL监控
		{
			overviewLayout.hide();
			dbLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.show();
			if (lazyReloadUdSqlLayout) {
				udSqlPane.refresh(lastValue, startDateValue, endDateValue);
				lazyReloadUdSqlLayout = false;
			}
		}
	}

	// -------------------------------------------------
	// 创建统计信息
	// -------------------------------------------------
	private void createOverviewLayout() {
		overviewLayout = new VLayout();
		overviewLayout.setWidth100();
		overviewLayout.setHeight100();
		overviewLayout.setMembersMargin(4);
		overviewLayout.setOverflow(Overflow.AUTO);
		addMember(overviewLayout);

		// overview 一级标题
		overviewLabel = getTopLevelLabel(titles[titleIndex++]);
		overviewLayout.addMember(overviewLabel);

		addLine(overviewLayout);

		HLayout rowLayout;

		// TPS
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);
		// Facet 0 is the x axis (time); facets 1 and 2 are the two series named by setValueTitles
		// below.
		tpsChart = new CommonChart(ChartType.LINE, "TPS/QPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupRwStat stat = (DatabaseGroupRwStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.tps;
				case 2:
					// The QPS series adds queries, inserts, updates and deletes per second; for
					// example qps 100, ips 5, ups 3, dps 2 plots as 110.
					return stat.qps + stat.ips + stat.ups + stat.dps;
				default:
					return null;
				}
			}

			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int yfacetIndex) {
				// A null record yields an empty hover label instead of a cast failure.
				if (record == null) {
					return "";
				}
				DatabaseGroupRwStat stat = (DatabaseGroupRwStat) record.element;
				String time = "";
				time = CDateUtil.getDateTimeString(stat.getTs());
				return time;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库每秒事务数和每秒查询数的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		tpsChart.setValueTitles("TPS", "QPS");
		// Applies the shared chart styling with one colour per series, TPS first and QPS second.
		setCommonChartPropertis(tpsChart, null, "#3088d8", "#82B366");
		rowLayout.addMember(tpsChart);

		// CPU
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);
		cpuStatisticsChart = getCpuStatisticsChart();
		rowLayout.addMember(cpuStatisticsChart);

		// MEM
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);
		memStatisticsChart = getMemStatisticsChart();
		rowLayout.addMember(memStatisticsChart);

		// NIO R
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);
		nioRStatisticsChart = getNioRStatisticsChart();
		rowLayout.addMember(nioRStatisticsChart);

		// NIO S
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);
		nioSStatisticsChart = getNioSStatisticsChart();
		rowLayout.addMember(nioSStatisticsChart);

		// FIO R
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);
		fioRStatisticsChart = getFioRStatisticsChart();
		rowLayout.addMember(fioRStatisticsChart);

		// FIO W
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);
		fioWStatisticsChart = getFioWStatisticsChart();
		rowLayout.addMember(fioWStatisticsChart);
	}

	// -------------------------------------------------
	// 创建数据库统计信息
	// -------------------------------------------------
	private void createDbLayout() {
		dbLayout = new VLayout();
		dbLayout.setWidth100();
		dbLayout.setHeight100();
		dbLayout.setMembersMargin(4);
		dbLayout.setOverflow(Overflow.AUTO);
		addMember(dbLayout);

		// DB 一级标题
		dbNodeStatLabel = getTopLevelLabel(titles[titleIndex++]);
		dbLayout.addMember(dbNodeStatLabel);
		addLine(dbLayout);

		// Each node chart is built from the group together with dbList and dbStatList, both of
		// which the group-stat callback later refills in place.
		dbCpuLayout = getCpuChart(group, dbList, dbStatList);
		dbLayout.addMember(dbCpuLayout);

		dbMemLayout = getMemChart(group, dbList, dbStatList);
		dbLayout.addMember(dbMemLayout);

		dbNioRLayout = getNioRChart(group, dbList, dbStatList);
		dbLayout.addMember(dbNioRLayout);

		dbNioSLayout = getNioSChart(group, dbList, dbStatList);
		dbLayout.addMember(dbNioSLayout);

		dbFioRLayout = getFioRChart(group, dbList, dbStatList);
		dbLayout.addMember(dbFioRLayout);

		dbFioWLayout = getFioWChart(group, dbList, dbStatList);
		dbLayout.addMember(dbFioWLayout);
	}

	// -------------------------------------------------
	// 创建SQL分析界面
	// -------------------------------------------------
	private void createSqlLayout() {
		sqlLayout = new VLayout();
		sqlLayout.setWidth100();
		sqlLayout.setHeight100();
		sqlLayout.setMembersMargin(4);
		sqlLayout.setOverflow(Overflow.AUTO);
		addMember(sqlLayout);

		// sql 一级标题
		sqlLabel = getTopLevelLabel(titles[titleIndex++]);
		sqlLayout.addMember(sqlLabel);

		// The SQL view draws its separator directly with a one-pixel Line instead of using addLine
		// as the other views do.
		Line line = new Line(1);
		line.setWidth100();
		sqlLayout.addMember(line);

		// The TOP 20 in the labels matches the limit of 20 rows that refreshSql requests for each
		// table.
		sqlLayout.addMember(getSecondLevelLabel("慢SQL(TOP 20)"));
		sqlSlowTable = getSqlSlowTable();
		setCommonTableProperties(sqlSlowTable);
		sqlLayout.addMember(sqlSlowTable);

		sqlLayout.addMember(getSecondLevelLabel("高频SQL(TOP 20)"));
		sqlCountTable = getSqlHighFreqTable();
		setCommonTableProperties(sqlCountTable);
		sqlLayout.addMember(sqlCountTable);
	}

	// -------------------------------------------------
	// 初始化界面
	// -------------------------------------------------
	@Override
	protected void initPanel() {
		// Visibility is set before the base initialisation, so any refresh that follows finds the
		// overview as the only visible view.
		overviewLayout.show();
		dbLayout.hide();
		sessionPane.hide();
		sqlLayout.hide();
		udSqlPane.hide();

		super.initPanel();
	}

	// -------------------------------------------------
	// 刷新界面
	// -------------------------------------------------
	@Override
	public void refreshGroupAwrPanel() {
		// Every view is marked stale first. Only the views visible now are fetched and unmarked,
		// and hidden ones reload on their next show through the click handler.
		lazyReloadOverviewLayout = true;
		lazyReloadDbLayout = true;
		lazyReloadSessionLayout = true;
		lazyReloadSqlLayout = true;
		lazyReloadUdSqlLayout = true;
		showMask();
		if( overviewLayout.isVisible() || dbLayout.isVisible())
		{	
			// One fetch serves both the overview and DB views, but only the visible one has its
			// flag cleared; the other redraws from cached data when it is next shown.
			refreshDatabaseGroupStat();
			if(overviewLayout.isVisible())
			{
				lazyReloadOverviewLayout = false;
			}
			else
			{
				lazyReloadDbLayout = false;
			}
		}
		if(sessionPane.isVisible())
		{	
			sessionPane.refresh(lastValue, startDateValue, endDateValue);
			lazyReloadSessionLayout = false;
		}
		if(sqlLayout.isVisible())
		{
			refreshSql();
			lazyReloadSqlLayout = false;
		}
		if(udSqlPane.isVisible()) 
		{
			udSqlPane.refresh(lastValue, startDateValue, endDateValue);
			lazyReloadUdSqlLayout = false;
		}
		waitForHideMask();
	}

	/*** 刷新数据库集群的状态信息 */
	private void refreshDatabaseGroupStat() {
		DatabaseGroupRwStatFilter filter = new DatabaseGroupRwStatFilter();
		// The request covers this group over the panel's current start and end dates.
		filter.setResId(group.getId());
		filter.setStartDate(startDateValue);
		filter.setEndDate(endDateValue);
		filter.setCompress(true);

		calAsyncRefreshCount(true);
		groupService.getDatabaseGroupRWStats(filter, new AsyncCallback<List<DatabaseGroupRwStat>>() {

			@Override
			public void onSuccess(List<DatabaseGroupRwStat> result) {
				calAsyncRefreshCount(false);

				// 从查询结果中抽取数据库列表
				Map<String, Database> dbMap = new HashMap<String, Database>();
				// Records with no statList are skipped; the map is keyed by resource ID, so each
				// node appears once however many time points it has.
				for (DatabaseGroupRwStat gstat : result) {
					if (gstat.getStatList() == null)
						continue;
					for (DatabaseStat dbStat : gstat.getStatList()) {
						// An entry is written when the node is new, or when the stored entry has
						// an empty instance name. For example, if node A first arrives without an
						// instance name and a later record carries one, the later record replaces
						// the entry.
						if (!dbMap.containsKey(dbStat.getResID()) || CStringUtil.isEmpty(dbMap.get(dbStat.getResID()).getInstName())) // 更新实例名称
						{
							Database db = new Database();
							db.setId(dbStat.getDbId());
							db.setInstName(dbStat.getDbSymbol().getInstName());
							db.setType(dbStat.getDbSymbol().getType());
							db.setHasName(true);
							db.setName(dbStat.getDbSymbol().getName());
							db.setOuterIp(dbStat.getDbSymbol().getOuterIp());
							db.setPort(dbStat.getDbSymbol().getPort());
							dbMap.put(dbStat.getResID(), db);
						}
					}
				}
				dbList.clear();
				dbList.addAll(dbMap.values());
				// Must run after dbList is refilled, because it derives the DB-node names that
				// reloadGroupDbLayout uses as series titles.
				doRwGroupNodeType();

				// Reload
				overviewStatistics.clear();
				if (result != null && result.size() > 0)
					overviewStatistics = result;
				// Redraws only when the overview is visible; otherwise the data waits in
				// overviewStatistics for the next show.
				reloadOverviewLayout();
				dbStatList.clear();
				if (result != null && result.size() > 0) {
					for (DatabaseGroupRwStat stat : result) {
						if (stat.statList != null) {
							dbStatList.addAll(stat.statList);
						}
					}
				}
				// The node charts receive the whole group records, and this field keeps them for
				// reloadGroupDbLayout.
				groupStatList = result;
				reloadGroupDbLayout();
			}

			@Override
			public void onFailure(Throwable caught) {
				calAsyncRefreshCount(false);
				// The counter is decremented on failure as well, so a failed request still
				// completes the pending-request count.
				SimpleMessageDialog.openError("获取集群级状态信息失败!", caught);
			}
		});
	}

	private void doRwGroupNodeType() {
		dbNodeList = new ArrayList<Database>();
		dbNodeNameList = new ArrayList<String>();
		dbNodeIds = new HashSet<String>();
		for (Database db : dbList) {
			// Only nodes of type "DB" become node series; other node types in dbList are left out
			// of the node charts.
			if (db.isType("DB")) {
				dbNodeList.add(db);
				dbNodeNameList.add(this.getCommonChartXValue(db));
				dbNodeIds.add(db.getId());
			}
		}
	}

	/*** 刷新数据库集群总体的性能指标 */
	private void reloadOverviewLayout() {
		// Skipped while hidden; the click handler redraws on show when the lazy flags require it.
		if (!overviewLayout.isVisible())
			return;

		cpuStatisticsChart.setElements(overviewStatistics);
		memStatisticsChart.setElements(overviewStatistics);
		nioRStatisticsChart.setElements(overviewStatistics);
		nioSStatisticsChart.setElements(overviewStatistics);
		fioRStatisticsChart.setElements(overviewStatistics);
		fioWStatisticsChart.setElements(overviewStatistics);
		tpsChart.setElements(overviewStatistics);
	}

	/*** 刷新数据库集群中各个数据库的性能指标 */
	private void reloadGroupDbLayout() {
		if (!dbLayout.isVisible())
			return;

		// Sorts the flattened node stats in place by ascending timestamp.
		Collections.sort(dbStatList, new Comparator<DatabaseStat>() {
			@Override
			public int compare(DatabaseStat o1, DatabaseStat o2) {
				return Long.compare(o1.getTs(), o2.getTs());
			}
		});

		// Series titles follow dbNodeNameList order, one title per DB-type node.
		String[] dbNodeNames = dbNodeNameList.toArray(new String[0]);
		if (groupStatList != null) {
			refreshCommonChartLayout(dbCpuLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbMemLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbNioRLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbNioSLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbFioRLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbFioWLayout, dbNodeNames, groupStatList);
		}
	}

	/**
	 * 刷新数据库节点的commonChart图表
	 * @param layout 要刷新的图表
	 * @param valueTitles 数据序列名称
	 * @param stats  图表数据
	 */
	private void refreshCommonChartLayout(CommonChart layout, String[] valueTitles, List<DatabaseGroupRwStat> stats) {
		// Each chart is cleared before it gets new titles and elements, so series from an earlier
		// node set do not remain.
		try {
			layout.clearElements();
			layout.setValueTitles(valueTitles);
			layout.setElements(stats);
		} catch (Throwable e) {
			// 忽略图表刷新异常
		}
	}

	// -------------------------------------------------
	// 刷新SQL界面
	// -------------------------------------------------
	private void refreshSql() {
		DatabaseSqlFilter sqlFilter = new DatabaseSqlFilter();
		// The start and end date strings are parsed with format code 2 and sent as epoch
		// milliseconds.
		sqlFilter.setStartTime(CDateUtil.parse(startDateValue, 2).getTime());
		sqlFilter.setEndTime(CDateUtil.parse(endDateValue, 2).getTime());
		int sqlLogDataSource = DEM.config.db_sqllog_datasource.value;
		// A configured value of 1 selects data source type 1, and any other value falls back to 0.
		if (sqlLogDataSource == 1) {
			sqlFilter.setDataSourceType(1);
		} else {
			sqlFilter.setDataSourceType(0);
		}

		// sql表格
		// 拉取最高20条的执行时间最长的sql(慢sql)
		sqlFilter.setAnalysisType(1);
		calAsyncRefreshCount(true);
		databaseService.getDatabaseGroupSqls(group, sqlFilter, 20l, 1l, new AsyncCallback<List<DatabaseSql>>() {
			@Override
			public void onSuccess(List<DatabaseSql> result) {
				calAsyncRefreshCount(false);
				// The result list becomes the table's element array.
				sqlSlowTable.setElements(result.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取慢SQL失败!", caught);
			}
		});

		// 拉取最高20条的执行次数最多的sql(高频sql)
		sqlFilter.setAnalysisType(2);
		calAsyncRefreshCount(true);
		databaseService.getDatabaseGroupSqls(group, sqlFilter, 20l, 1l, new AsyncCallback<List<DatabaseSql>>() {

			@Override
			public void onSuccess(List<DatabaseSql> result) {
				calAsyncRefreshCount(false);
				// Fills the high-frequency table from the analysis type 2 request.
				sqlCountTable.setElements(result.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取高频SQL失败!", caught);
			}
		});
	}
}
