/*
 * Builds a monitoring panel for a database group with six switchable sections: overview charts,
 * group replication charts, per-node resource charts, a session pane, slow and high-frequency SQL
 * tables, and a user-defined SQL pane. createPanel builds the sections in the same order as the
 * button titles, and each section takes its heading from titles through the shared titleIndex
 * counter. A refresh marks every section stale and reloads only the visible ones; the index-button
 * handler reloads a stale section when it is shown. One group-stat request feeds the overview,
 * group and node sections together, while the SQL tables use two separate requests, each counted
 * with calAsyncRefreshCount.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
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
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupMcopySessionPane;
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

public class DatabaseGroupMcopyAwrPanel extends BaseDatabaseGroupAwrPanel{

	/**
	 * Cursor into titles that each section builder advances as it takes its heading, so headings
	 * follow creation order: overview takes 0, group 1, node 2, and the session and SQL sections
	 * take the following slots.
	 */
	private int titleIndex = 0;
	
	/**
	 * Databases seen in the latest group stats. The same list instance is passed to the group and
	 * node chart builders at creation, and it is cleared and refilled on each successful fetch
	 * rather than replaced.
	 */
	private List<Database> dbList = new ArrayList<Database>();
	/**
	 * Built by doDwGroupNodeType from dbList, holding only databases of type "DB". These fields
	 * are null until the first successful group-stat fetch.
	 */
	private List<Database> dbNodeList;
	private List<String> dbNodeNameList;
	private Set<String> dbNodeIds;
	
	public DatabaseGroupMcopyAwrPanel(Group group) {
		super(group);
	}
	
	@Override
	protected void createPanel() {
		super.createPanel();
		
		//总览
		createOverviewLayout();
		
		//集群
		createGroupLayout();
		
		//节点
		createDbLayout();

		//会话
		sessionPane = new DatabaseGroupMcopySessionPane(group) {
			@Override
			protected void createLabel() {
				// Takes the next title from the outer panel's shared counter, so the session
				// heading comes from the slot after the one the node section used.
				Label sessionLabel = DatabaseGroupMcopyAwrPanel.this.getTopLevelLabel(DatabaseGroupMcopyAwrPanel.this.titles[titleIndex++]);
				this.addMember(sessionLabel);
				DatabaseGroupMcopyAwrPanel.addLine(this);
			}
		};
		this.addMember(sessionPane);
		
		//SQL
		createSqlLayout();
		
		//自定义SQL
		udSqlPane = new DatabaseGroupUdSqlPane(group) {
			@Override
			protected void createLabel() {
				Label tableLabel = DatabaseGroupMcopyAwrPanel.this.getTopLevelLabel(DatabaseGroupMcopyAwrPanel.this.titles[titleIndex++]);
				this.addMember(tableLabel);
				DatabaseGroupMcopyAwrPanel.addLine(this);
			}
		};
		com.smartgwt.client.util.JSOHelper.setAttribute(udSqlPane.getConfig(), "name", titles[titleIndex]);
		this.addMember(udSqlPane);
	}
	
	@Override
	protected String[] getIndexButtonGroupTitles(){
		// Headings are taken from this array by position, and the click handler compares against
		// it by position, so this order must match the creation order in createPanel.
		return new String[]{"总览", "集群", "节点", "会话分析", "SQL分析", "自定义SQL监控"};
	}

	@Override
	protected void addIndexButtonGroupClickHandler(int index) {
		// The index is mapped back to its title and compared case-insensitively with each slot.
		// Each branch shows exactly one section and hides the other five.
		String btnTitle = titles[index];
		if(CStringUtil.equalsIgnoreCase(titles[0], btnTitle)){
			overviewLayout.show();
			groupLayout.hide();
			dbLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			
			// A section reloads on show only if a refresh happened while it was hidden. A new
			// fetch is made only when the node section is also stale, meaning no group-stat fetch
			// has run since the last refresh. Otherwise the data cached by an earlier fetch is
			// redrawn.
			if(lazyReloadOverviewLayout){
				if(lazyReloadOverviewLayout && lazyReloadDbLayout){
					refreshDatabaseGroupStat();
				}else{
					reloadOverviewLayout();
				}
				
				// The flag is cleared so the next show reuses the drawn data until
				// refreshGroupAwrPanel marks the section stale again.
				lazyReloadOverviewLayout = false;
			}
		}else if(CStringUtil.equalsIgnoreCase(titles[1], btnTitle)){
			overviewLayout.hide();
			groupLayout.show();
			dbLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			
			if(lazyReloadGroupLayout){
				// This needs all three stat sections stale before it fetches again. If any one of
				// them was visible at refresh time, a fetch already ran and its cached lists are
				// redrawn instead.
				if(lazyReloadOverviewLayout && lazyReloadGroupLayout && lazyReloadDbLayout){
					refreshDatabaseGroupStat();
				}else{
					reloadGroupGroupLayout();
				}
				
				lazyReloadGroupLayout = false;
			}
		}else if(CStringUtil.equalsIgnoreCase(titles[2], btnTitle)){
			overviewLayout.hide();
			groupLayout.hide();
			dbLayout.show();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			
			if(lazyReloadDbLayout){
				if(lazyReloadOverviewLayout && lazyReloadDbLayout){
					refreshDatabaseGroupStat();
				}else{
					reloadGroupDbLayout();
				}
				
				lazyReloadDbLayout = false;
			}
		}else if(CStringUtil.equalsIgnoreCase(titles[3], btnTitle)){
			overviewLayout.hide();
			groupLayout.hide();
			dbLayout.hide();
			sessionPane.show();
			sqlLayout.hide();
			udSqlPane.hide();
			
			if(lazyReloadSessionLayout){
				sessionPane.refresh(lastValue, startDateValue, endDateValue);
				lazyReloadSessionLayout = false;
			}
		}else if(CStringUtil.equalsIgnoreCase(titles[4], btnTitle)){
			overviewLayout.hide();
			groupLayout.hide();
			dbLayout.hide();
			sessionPane.hide();
			sqlLayout.show();
			udSqlPane.hide();
			
			if(lazyReloadSqlLayout){
				refreshSql();
				lazyReloadSqlLayout = false;
			}
		}else if(CStringUtil.equalsIgnoreCase(titles[5], btnTitle)){
			overviewLayout.hide();
			groupLayout.hide();
			dbLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.show();
			
			if(lazyReloadUdSqlLayout){
				udSqlPane.refresh(lastValue, startDateValue, endDateValue);
				lazyReloadUdSqlLayout = false;
			}
		}
	}
	
	/*************************************************
	 * 集群总览
	 ********************************************/
	private VLayout overviewLayout; //总览
	private Label overviewLabel; //总览label
	private CommonChart tpsChart;
	private CommonChart cpuStatisticsChart;
	private CommonChart memStatisticsChart;
	private CommonChart nioRStatisticsChart;
	private CommonChart nioSStatisticsChart;
	private CommonChart fioRStatisticsChart;
	private CommonChart fioWStatisticsChart;
	
	/**
	 * Adds an overview column of seven rows, each 240 pixels high. The TPS/QPS chart comes first,
	 * followed by the CPU, memory, nio and fio charts from the base-class builders.
	 * reloadOverviewLayout fills all seven with overviewStatistics.
	 */
	private void createOverviewLayout(){
		overviewLayout = new VLayout();
		overviewLayout.setWidth100();
		overviewLayout.setHeight100();
		overviewLayout.setMembersMargin(4);
		overviewLayout.setOverflow(Overflow.AUTO);
		this.addMember(overviewLayout);
		
		overviewLabel = this.getTopLevelLabel(titles[titleIndex++]);
		overviewLayout.addMember(overviewLabel);
		
		DatabaseGroupMcopyAwrPanel.addLine(overviewLayout);
		
		//tps
		HLayout rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);

		tpsChart = new CommonChart(ChartType.LINE, "TPS/QPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// Facet 0 is the sample time on the x axis and facet 1 is tps. Facet 2 sums qps,
				// ips, ups and dps; for example, 100 + 20 + 5 + 5 is plotted as 130 under the QPS
				// title. Any other facet yields null.
				DatabaseGroupMcopyStat stat = (DatabaseGroupMcopyStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.tps;
				case 2:
					return stat.qps + stat.ips + stat.ups + stat.dps;
				default:
					return null;
				}
			}

			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int yfacetIndex) {
				// A missing record gives empty hover text instead of a cast failure.
				if (record == null) {
					return "";
				}
				DatabaseGroupMcopyStat stat = (DatabaseGroupMcopyStat) record.element;
				String time = CDateUtil.getDateTimeString(stat.getTs());
				return time;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库每秒事务数和每秒查询数的历史数据，数据由查询v$sysstat计算获取";
			}
		};

		// The two titles label facets 1 and 2 in that order.
		tpsChart.setValueTitles("TPS", "QPS");
		this.setCommonChartPropertis(tpsChart, null, "#3088d8", "#82B366");
		rowLayout.addMember(tpsChart);
		
		
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);

		cpuStatisticsChart = this.getCpuStatisticsChart();
		rowLayout.addMember(cpuStatisticsChart);

		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);

		memStatisticsChart = this.getMemStatisticsChart();
		rowLayout.addMember(memStatisticsChart);

		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);

		nioRStatisticsChart = this.getNioRStatisticsChart();
		rowLayout.addMember(nioRStatisticsChart);
		
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);

		nioSStatisticsChart = this.getNioSStatisticsChart();
		rowLayout.addMember(nioSStatisticsChart);
		
		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);

		fioRStatisticsChart = this.getFioRStatisticsChart();
		rowLayout.addMember(fioRStatisticsChart);

		rowLayout = new HLayout();
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(240);
		overviewLayout.addMember(rowLayout);
		fioWStatisticsChart = this.getFioWStatisticsChart();
		rowLayout.addMember(fioWStatisticsChart);
	}
	
	/**
	 * Set to the fetched result when it is non-empty, and left emptied otherwise.
	 */
	private List<DatabaseGroupMcopyStat> overviewStatistics = new ArrayList<DatabaseGroupMcopyStat>();
	
	/*****************************************************
	 * 集群
	 **************************************************/
	private VLayout groupLayout;
	private Label groupStatLabel;
	
	private CommonChart dbRecntLogSendSpeedLayout;
	private CommonChart dbRecntApplySpeedLayout;
	private CommonChart dbDelayLayout;
	private CommonChart dbTaskNumLayout;
	private CommonChart dbTaskMemUsedLayout;
	
	/**
	 * Flattened from every fetched stat's standbyInfoList. This instance is handed to the group
	 * chart builders at creation and is cleared and refilled in place.
	 */
	private List<DatabaseGroupStandbyInfo> standbyInfoList = new ArrayList<DatabaseGroupStandbyInfo>();
	private List<DatabaseGroupMcopyStat> groupStandbyStatList = new ArrayList<DatabaseGroupMcopyStat>();
	
	/**
	 * Adds the group column with five replication charts built by the base class from the group,
	 * dbList and standbyInfoList. reloadGroupGroupLayout refreshes them with groupStandbyStatList.
	 */
	private void createGroupLayout(){
		groupLayout = new VLayout();
		groupLayout.setWidth100();
		groupLayout.setHeight100();
		groupLayout.setMembersMargin(4);
		groupLayout.setOverflow(Overflow.AUTO);
		this.addMember(groupLayout);
		
		groupStatLabel = this.getTopLevelLabel(titles[titleIndex++]);
		groupLayout.addMember(groupStatLabel);
		
		DatabaseGroupMcopyAwrPanel.addLine(groupLayout);
		
		dbRecntLogSendSpeedLayout = this.getRecntLogSendSpeedChart(group, dbList, standbyInfoList);
		groupLayout.addMember(dbRecntLogSendSpeedLayout);

		dbRecntApplySpeedLayout = this.getRecntApplySpeedChart(group, dbList, standbyInfoList);
		groupLayout.addMember(dbRecntApplySpeedLayout);
		
		dbDelayLayout = this.getDelayChart(group, dbList, standbyInfoList);
		groupLayout.addMember(dbDelayLayout);
		
		dbTaskNumLayout = this.getTaskNumChart(group, dbList, standbyInfoList);
		groupLayout.addMember(dbTaskNumLayout);
		
		dbTaskMemUsedLayout = this.getTaskMemUsedChart(group,dbList, standbyInfoList);
		groupLayout.addMember(dbTaskMemUsedLayout);
	}
	
	/*****************************************************
	 * 节点
	 **************************************************/
	private VLayout dbLayout;
	private Label dbStatLabel;
	
	private CommonChart dbCpuLayout;
	private CommonChart dbMemLayout;
	private CommonChart dbNioRLayout;
	private CommonChart dbNioSLayout;
	private CommonChart dbFioRLayout;
	private CommonChart dbFioWLayout;

	/**
	 * groupStatList is reassigned to the whole fetch result. dbStatList is the flattened statList
	 * of every fetched stat and is the instance passed to the node chart builders.
	 */
	private List<DatabaseGroupMcopyStat> groupStatList = new ArrayList<DatabaseGroupMcopyStat>();
	private List<DatabaseStat> dbStatList = new ArrayList<DatabaseStat>();
	

	
	/**
	 * Adds the node column with six per-database charts for CPU, memory, nio and fio.
	 * reloadGroupDbLayout refreshes them with groupStatList and the DB node names.
	 */
	private void createDbLayout(){
		dbLayout = new VLayout();
		dbLayout.setWidth100();
		dbLayout.setHeight100();
		dbLayout.setMembersMargin(4);
		dbLayout.setOverflow(Overflow.AUTO);
		this.addMember(dbLayout);
		
		dbStatLabel = this.getTopLevelLabel(titles[titleIndex++]);
		dbLayout.addMember(dbStatLabel);
		
		DatabaseGroupMcopyAwrPanel.addLine(dbLayout);
		
		dbCpuLayout = this.getCpuChart(group, dbList, dbStatList);
		dbLayout.addMember(dbCpuLayout);

		dbMemLayout = this.getMemChart(group, dbList, dbStatList);
		dbLayout.addMember(dbMemLayout);
		
		dbNioRLayout = this.getNioRChart(group, dbList, dbStatList);
		dbLayout.addMember(dbNioRLayout);
		
		dbNioSLayout = this.getNioSChart(group, dbList, dbStatList);
		dbLayout.addMember(dbNioSLayout);
		
		dbFioRLayout = this.getFioRChart(group, dbList, dbStatList);
		dbLayout.addMember(dbFioRLayout);
		
		dbFioWLayout = this.getFioWChart(group, dbList, dbStatList);
		dbLayout.addMember(dbFioWLayout);
	}
	
	/*****************************************************
	 * 会话
	 **************************************************/
	private DatabaseGroupMcopySessionPane sessionPane; 

	/*****************************************************
	 * SQL
	 **************************************************/
	private VLayout sqlLayout;
	private Label sqlLabel;
	private CommonTable sqlSlowTable;
	private CommonTable sqlCountTable;
	
	/**
	 * Adds two tables, each under its own second-level heading. refreshSql fills the slow table
	 * with analysis type 1 and the high-frequency table with analysis type 2.
	 */
	private void createSqlLayout(){
		sqlLayout = new VLayout();
		sqlLayout.setWidth100();
		sqlLayout.setHeight100();
		sqlLayout.setMembersMargin(4);
		sqlLayout.setOverflow(Overflow.AUTO);
		this.addMember(sqlLayout);
		
		sqlLabel = this.getTopLevelLabel(titles[titleIndex++]);
		sqlLayout.addMember(sqlLabel);
		
		Line line = new Line(1);
		line.setWidth100();
		sqlLayout.addMember(line);
		
		sqlLayout.addMember(this.getSecondLevelLabel("慢SQL(TOP 20)"));
		sqlSlowTable = getSqlSlowTable();
		this.setCommonTableProperties(sqlSlowTable);
		sqlLayout.addMember(sqlSlowTable);
		
		sqlLayout.addMember(this.getSecondLevelLabel("高频SQL(TOP 20)"));
		sqlCountTable = getSqlHighFreqTable();
		this.setCommonTableProperties(sqlCountTable);
		sqlLayout.addMember(sqlCountTable);
	}
	
	/**
	 * Starts with only the overview visible, so the overview is the visible section when later
	 * visibility checks run.
	 */
	@Override
	protected void initPanel() {
		overviewLayout.show();
		groupLayout.hide();
		dbLayout.hide();
		sessionPane.hide();
		sqlLayout.hide();
		udSqlPane.hide();
		
		super.initPanel();
	}

	private boolean lazyReloadOverviewLayout = true;
	private boolean lazyReloadGroupLayout = true;
	private boolean lazyReloadDbLayout = true;
	private boolean lazyReloadSessionLayout = true;
	private boolean lazyReloadSqlLayout = true;
	/**
	 * Unlike the other flags this starts false, so showing the user-defined SQL pane loads nothing
	 * until refreshGroupAwrPanel has set every flag.
	 */
	private boolean lazyReloadUdSqlLayout = false;
	
	@Override
	public void refreshGroupAwrPanel(){
		lazyReloadOverviewLayout = true;
		lazyReloadGroupLayout = true;
		lazyReloadDbLayout = true;
		lazyReloadSessionLayout = true;
		lazyReloadSqlLayout = true;
		lazyReloadUdSqlLayout = true;
		
		this.showMask();
		
		// One fetch covers all three stat sections. Only the visible one's flag is cleared,
		// because the reload methods skip hidden layouts and the other two still need drawing when
		// shown.
		if(overviewLayout.isVisible() || groupLayout.isVisible() || dbLayout.isVisible()){
			refreshDatabaseGroupStat();
			
			if(overviewLayout.isVisible()){
				lazyReloadOverviewLayout = false;
			}else if(groupLayout.isVisible()){
				lazyReloadGroupLayout = false;
			}else{
				lazyReloadDbLayout = false;
			}
		}
		
		if(sessionPane.isVisible()){
			sessionPane.refresh(lastValue, startDateValue, endDateValue);
			lazyReloadSessionLayout = false;
		}
		
		if(sqlLayout.isVisible()){
			refreshSql();
			lazyReloadSqlLayout = false;
		}
		
		if (udSqlPane.isVisible()) {
			udSqlPane.refresh(lastValue, startDateValue, endDateValue);
			lazyReloadUdSqlLayout = false;
		}
		
		this.waitForHideMask();
	}
	
	private void refreshDatabaseGroupStat(){
		DatabaseGroupMcopyStatFilter filter = new DatabaseGroupMcopyStatFilter();
		filter.setResId(group.getId());
		filter.setStartDate(startDateValue);
		filter.setEndDate(endDateValue);
		filter.setCompress(true);
		// The count is raised before the request and lowered in both callbacks, so it stays
		// balanced whether the call succeeds or fails.
		this.calAsyncRefreshCount(true);
		
		groupService.getDatabaseGroupMcopyStats(filter, new AsyncCallback<List<DatabaseGroupMcopyStat>>() {
			@Override
			public void onSuccess(List<DatabaseGroupMcopyStat> result) {
				DatabaseGroupMcopyAwrPanel.this.calAsyncRefreshCount(false);
				
				// Builds one Database per resource ID. An entry with a non-empty instance name is
				// kept. An entry whose instance name is empty is overwritten by a later stat for
				// the same resource. For example, r1 with no name, then r1 named inst1, keeps
				// inst1, and any further r1 stats are skipped.
				Map<String, Database> dbMap = new HashMap<String, Database>();
				for (DatabaseGroupMcopyStat gstat : result) {
					if(gstat.getStatList() == null)
						continue;
					for (DatabaseStat dbStat : gstat.getStatList()) {
						if(dbMap.containsKey(dbStat.getResID())){
							if(!CStringUtil.isEmpty(dbMap.get(dbStat.getResID()).getInstName()))
								continue;
						}
						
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
				DatabaseGroupMcopyAwrPanel.this.dbList.clear();
				DatabaseGroupMcopyAwrPanel.this.dbList.addAll(dbMap.values());
				// This runs after dbList is refilled and before the reloads below, since those
				// read dbNodeNameList.
				doDwGroupNodeType();
				
				DatabaseGroupMcopyAwrPanel.this.overviewStatistics.clear();
				if (result != null && result.size() > 0) {
					DatabaseGroupMcopyAwrPanel.this.overviewStatistics = result;
				}
				// Each reload here returns at once if its section is hidden, so only the visible
				// section is redrawn.
				reloadOverviewLayout();
				
				DatabaseGroupMcopyAwrPanel.this.dbStatList.clear();
				// Every stat's per-database list is appended in result order. Stats without a list
				// are skipped.
				if (result != null && result.size() > 0) {
					for(DatabaseGroupMcopyStat stat : result) {
						if (stat.statList != null) {
							DatabaseGroupMcopyAwrPanel.this.dbStatList.addAll(stat.statList);
						}
					}
				}
				DatabaseGroupMcopyAwrPanel.this.groupStatList = result;
				reloadGroupDbLayout();
				
				DatabaseGroupMcopyAwrPanel.this.standbyInfoList.clear();
				if (result != null && result.size() > 0) {
					for(DatabaseGroupMcopyStat stat : result) {
						DatabaseGroupMcopyAwrPanel.this.standbyInfoList.addAll(stat.standbyInfoList);
					}
				}
				DatabaseGroupMcopyAwrPanel.this.groupStandbyStatList = result;
				reloadGroupGroupLayout();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				DatabaseGroupMcopyAwrPanel.this.calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取集群级状态信息失败!", caught);
			}
		});
	}
	
	/**
	 * Rebuilds three fresh collections on each call. Their order follows dbList, which comes from
	 * HashMap values, so the node order is not fixed between fetches.
	 */
	private void doDwGroupNodeType() {
		dbNodeList = new ArrayList<Database>();
		dbNodeNameList = new ArrayList<String>();
		dbNodeIds = new HashSet<String>();
		
		for(Database db: dbList){
			if(db.isType("DB")){
				dbNodeList.add(db);
				dbNodeNameList.add(this.getCommonChartXValue(db));
				dbNodeIds.add(db.getId());
			} 
		}
	}

	/**
	 * Returns if the section is hidden, leaving its stale flag for the caller to manage. All seven
	 * charts share the same list.
	 */
	private void reloadOverviewLayout(){
		if(!overviewLayout.isVisible())
			return;
		
		cpuStatisticsChart.setElements(overviewStatistics);
		memStatisticsChart.setElements(overviewStatistics);
		nioRStatisticsChart.setElements(overviewStatistics);
		nioSStatisticsChart.setElements(overviewStatistics);
		fioRStatisticsChart.setElements(overviewStatistics);
		fioWStatisticsChart.setElements(overviewStatistics);
		tpsChart.setElements(overviewStatistics);
	}

	private void reloadGroupGroupLayout(){
		if(!groupLayout.isVisible())
			return;
		
		// Sorts standby info by timestamp ascending. It uses explicit comparisons rather than
		// subtraction, so large long gaps cannot overflow an int result.
		Collections.sort(standbyInfoList, new Comparator<DatabaseGroupStandbyInfo>() {
			@Override
			public int compare(DatabaseGroupStandbyInfo o1,DatabaseGroupStandbyInfo o2) {
				return o1.getTs() < o2.getTs() ? -1 : (o1.getTs() > o2.getTs() ? 1 : 0);
			}
		});
		
		// One value title per DB node, in dbNodeNameList order.
		String[] dbNodeNames = dbNodeNameList.toArray(new String[0]);
		
		if(groupStandbyStatList != null){
			refreshCommonChartLayout(dbRecntLogSendSpeedLayout, dbNodeNames, groupStandbyStatList);
			refreshCommonChartLayout(dbRecntApplySpeedLayout, dbNodeNames, groupStandbyStatList);
			refreshCommonChartLayout(dbDelayLayout, dbNodeNames, groupStandbyStatList);
			refreshCommonChartLayout(dbTaskNumLayout, dbNodeNames, groupStandbyStatList);
			refreshCommonChartLayout(dbTaskMemUsedLayout, dbNodeNames, groupStandbyStatList);
		}
	}
	
	private void reloadGroupDbLayout(){
		if(!dbLayout.isVisible())
			return;
		
		Collections.sort(dbStatList, new Comparator<DatabaseStat>() {
			@Override
			public int compare(DatabaseStat o1,DatabaseStat o2) {
				return o1.getTs() < o2.getTs() ? -1 : (o1.getTs() > o2.getTs() ? 1 : 0);
			}
		});
		
		String[] dbNodeNames = dbNodeNameList.toArray(new String[0]);
		if(groupStatList != null){
			refreshCommonChartLayout(dbCpuLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbMemLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbNioRLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbNioSLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbFioRLayout, dbNodeNames, groupStatList);
			refreshCommonChartLayout(dbFioWLayout, dbNodeNames, groupStatList);
		}
		
	}
	
	/**
	 * Clears the chart, sets its titles, then sets its elements. Any exception from these steps is
	 * swallowed, so one failing chart does not stop the others from refreshing.
	 */
	private void refreshCommonChartLayout(CommonChart layout,String[] valueTitles,List<? extends Object> stats){
		try{
			layout.clearElements();
			layout.setValueTitles(valueTitles);
			layout.setElements(stats);
		}catch(Throwable t){
			//图表刷新失败时忽略
		}
	}
	
	private void refreshSql(){
		DatabaseSqlFilter sqlFilter = new DatabaseSqlFilter();
		sqlFilter.setStartTime(CDateUtil.parse(startDateValue, 2).getTime());
		sqlFilter.setEndTime(CDateUtil.parse(endDateValue, 2).getTime());
		
		// A configured value of 1 selects data source type 1, and any other value selects 0.
		int sqlLogDataSource = DEM.config.db_sqllog_datasource.value;
		if (sqlLogDataSource == 1) {
			sqlFilter.setDataSourceType(1);
		}else
			sqlFilter.setDataSourceType(0);
		
		sqlFilter.setAnalysisType(1);
		this.calAsyncRefreshCount(true);
		// Asks for 20 rows, matching the TOP 20 heading. The callback fills the slow table in
		// result order.
		databaseService.getDatabaseGroupSqls(group, sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseSql>>() {
			
			@Override
			public void onSuccess(List<DatabaseSql> result) {
				DatabaseGroupMcopyAwrPanel.this.calAsyncRefreshCount(false);
				
				sqlSlowTable.setElements(result.toArray());
			}
			
			@Override
			public void onFailure(Throwable caught) {
				DatabaseGroupMcopyAwrPanel.this.calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取慢SQL失败!", caught);
			}
		});
	
		// The same filter object is reused for the second request, with only the analysis type
		// changed. Both requests share the time window and data source type.
		sqlFilter.setAnalysisType(2);
		this.calAsyncRefreshCount(true);
		// Runs in parallel with the slow-SQL request, with its own count increment. Either request
		// can finish first, since each fills only its own table.
		databaseService.getDatabaseGroupSqls(group, sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseSql>>() {
			@Override
			public void onSuccess(List<DatabaseSql> result) {
				DatabaseGroupMcopyAwrPanel.this.calAsyncRefreshCount(false);
				
				sqlCountTable.setElements(result.toArray());
			}
			
			@Override
			public void onFailure(Throwable caught) {
				DatabaseGroupMcopyAwrPanel.this.calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取高频SQL失败!", caught);
			}
		});
	}
}
