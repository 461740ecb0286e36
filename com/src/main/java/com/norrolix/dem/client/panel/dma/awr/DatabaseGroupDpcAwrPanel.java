/*
 * Client panel that charts the performance history of a database cluster whose nodes are typed SP,
 * MP or BP, along with session and SQL analysis. It stacks seven sections: an overview, one page
 * per node type, sessions, SQL tables and custom SQL. The index buttons show them one at a time.
 * Each section takes its heading from the shared titles array by advancing titleIndex, so the
 * sections must be created in the order of getIndexButtonGroupTitles. A refresh marks every
 * section stale and loads only the visible one; the rest load when their button is next clicked.
 * One group-stat request feeds the overview and per-type charts and also rebuilds the node lists
 * by type. The SQL section issues six top-20 requests, and the session and custom SQL panes load
 * their own data.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlPlanFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupDpcSessionPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupUdSqlPane;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills in the hooks of BaseDatabaseGroupAwrPanel: building the layout, the button titles, the
 * button click handling, the initial visibility and the refresh. It also uses the inherited group,
 * titles, titleIndex, date-range values and RPC services.
 */
public class DatabaseGroupDpcAwrPanel extends BaseDatabaseGroupAwrPanel {
	
	/**
	 * Integer codes for the three node types. The grouping in this class uses the type strings
	 * "SP", "MP" and "BP" instead.
	 */
	public static final int NODE_TYPE_SP = 0;
	public static final int NODE_TYPE_MP = 1;
	public static final int NODE_TYPE_BP = 2;

	/** 分页 */
	private final int pageSize = 20;
	
	/*
	总览（按照节点类型）
	节点统计（按照节点类型）：CPU 内存 网络 文件IO
	      */
	
	private VLayout overviewLayout;//总览
	/**
	 * Heading label for the overview section; it is built from the same title as the layout's name
	 * attribute.
	 */
	private Label overviewLabel;
	// 作为整个集群的TPS展示。
	private CommonChart tpsChart;
	//节点分量
	//SP MP BP CPU
	private CommonChart cpuMaxChart;
	/**
	 * The Avg and Cum charts are built like the Max chart but read the matching Avg and Cum fields
	 * of each node-type statistics object.
	 */
	private CommonChart cpuAvgChart;
	private CommonChart cpuCumChart;
	//SP MP BP MEM
	private CommonChart memMaxChart;
	private CommonChart memAvgChart;
	private CommonChart memCumChart;
	//SP MP BP 网络接收速率
	private CommonChart nioRMaxChart;
	private CommonChart nioRAvgChart;
	private CommonChart nioRCumChart;
	//SP MP BP 网络发送速率
	private CommonChart nioSMaxChart;
	private CommonChart nioSAvgChart;
	private CommonChart nioSCumChart;
	//SP MP BP 磁盘读速率
	private CommonChart fioRMaxChart;
	private CommonChart fioRAvgChart;
	private CommonChart fioRCumChart;
	//SP MP BP 磁盘写速率
	private CommonChart fioWMaxChart;
	private CommonChart fioWAvgChart;
	private CommonChart fioWCumChart;
	
	
// 用于存放不同节点类型
	private VLayout spLayout;
	/**
	 * Heading label at the top of the SP page. The MP and BP pages have their own labels built the
	 * same way.
	 */
	private Label spNodeStatLabel;
	/** cpu */
	private CommonChart spCpuLayout;
	/** 内存 */
	private CommonChart spMemLayout;
	/** 网络接收速率 */
	private CommonChart spNioRLayout;
	/** 网络发送速率 */
	private CommonChart spNioSLayout;
	/** 磁盘读速率 */
	private CommonChart spFioRLayout;
	/** 磁盘写速率 */
	private CommonChart spFioWLayout;

	/**
	 * The MP fields mirror the SP fields one for one and are built by createMPLayout over the MP
	 * node and stat lists.
	 */
	private VLayout mpLayout;
	private Label mpNodeStatLabel;
	private CommonChart mpCpuLayout;
	private CommonChart mpMemLayout;
	private CommonChart mpNioRLayout;
	private CommonChart mpNioSLayout;
	private CommonChart mpFioRLayout;
	private CommonChart mpFioWLayout;

	private VLayout bpLayout;
	private Label bpNodeStatLabel;
	private CommonChart bpCpuLayout;
	private CommonChart bpMemLayout;
	private CommonChart bpNioRLayout;
	private CommonChart bpNioSLayout;
	private CommonChart bpFioRLayout;
	private CommonChart bpFioWLayout;

	/** 会话分析 */
	private DatabaseGroupDpcSessionPane sessionPane;

	/** SQL分析 */
	private VLayout sqlLayout;
	private Label sqlLabel;
	/**
	 * These tables are filled only by the callbacks in refreshSql, one table per request.
	 */
	private CommonTable sqlSlowTable;
	private CommonTable sqlHighFreqTable;
	private CommonTable sqlAffectedRowsTable;
	private CommonTable sqlPhyReadTable;
	private CommonTable sqlLogicReadTable;
	private CommonTable sqlPlanTable;

	// 集群所有数据库总节点
	private List<Database> dbList=new ArrayList<Database>();
	/**
	 * The node and stat lists are cleared and refilled in place, never replaced, because the
	 * per-type charts were built over these exact list objects.
	 */
	private List<Database> spNodeList=new ArrayList<Database>();
	private List<DatabaseStat> spStatList=new ArrayList<DatabaseStat>();
	private List<DatabaseGroupDpcStat> spGroupStatList = new ArrayList<DatabaseGroupDpcStat>();
	/**
	 * The name lists, unlike the node lists, are replaced with new objects on each regroup and are
	 * read fresh by the reload methods.
	 */
	private List<String> spNodeNameList = new ArrayList<String>();
	/**
	 * Stays null until doDpcGroupNodeType first runs, and is then rebuilt as a new set on each
	 * regroup.
	 */
	private Set<String> spNodeIds;
	
	/**
	 * These hold MP data; the matching SP fields above follow the same rules.
	 */
	private List<Database> mpNodeList=new ArrayList<Database>();
	private List<DatabaseStat> mpStatList=new ArrayList<DatabaseStat>();
	private List<DatabaseGroupDpcStat> mpGroupStatList = new ArrayList<DatabaseGroupDpcStat>();
	private List<String> mpNodeNameList = new ArrayList<String>();
	private Set<String> mpNodeIds;
	
	private List<Database> bpNodeList=new ArrayList<Database>();
	private List<DatabaseStat> bpStatList=new ArrayList<DatabaseStat>();
	private List<DatabaseGroupDpcStat> bpGroupStatList = new ArrayList<DatabaseGroupDpcStat>();
	private List<String> bpNodeNameList = new ArrayList<String>();
	private Set<String> bpNodeIds;

	/**
	 * Shared by all nineteen overview charts. After a non-empty fetch it refers to the response
	 * list itself.
	 */
	private List<DatabaseGroupDpcStat> overviewStatistics = new ArrayList<DatabaseGroupDpcStat>();

	/**
	 * One stale flag per section. refreshGroupAwrPanel sets all seven, and a flag is cleared once
	 * its section has been loaded or scheduled to load.
	 */
	private boolean lazyReloadOverviewLayout;
	private boolean lazyReloadSpLayout;
	private boolean lazyReloadMpLayout;
	private boolean lazyReloadBpLayout;
	private boolean lazyReloadSessionLayout;
	private boolean lazyReloadSqlLayout;
	private boolean lazyReloadUdSqlLayout;

	/**
	 * The group passed here is what every filter in this class reads through group.getId().
	 */
	public DatabaseGroupDpcAwrPanel(Group group) {
		super(group);
	}

	/**
	 * 创建主布局
	 */
	@Override
	protected void createPanel() {
		// The base layout is built first, then the sections in title order. Each create method and
		// each pane's createLabel consumes one title through titleIndex++, so moving a call would
		// give a section the wrong heading.
		super.createPanel();

		//总览
		createOverviewLayout();
		
		//SP MP BP
		createSPLayout();
		// The MP and BP pages follow the SP page so that they take the third and fourth titles.
		createMPLayout();
		createBpLayout();
		// 会话
		sessionPane = new DatabaseGroupDpcSessionPane(group) {
			@Override
			protected void createLabel() {
				// The label is built inside the pane's own constructor callback, which also
				// advances the shared titleIndex. So the setName call that follows reads the next
				// title, not this pane's.
				Label sessionLabel = DatabaseGroupDpcAwrPanel.this.getTopLevelLabel(DatabaseGroupDpcAwrPanel.this.titles[DatabaseGroupDpcAwrPanel.this.titleIndex++]);
				// The label is placed before any of the pane's own content, as every section's
				// heading is.
				this.addMember(sessionLabel);
				// A separator under the heading, the same as addLine gives the other sections.
				DatabaseGroupDpcAwrPanel.addLine(this);
			}
		};
		// At this point titleIndex has already been advanced by createLabel during construction.
		com.smartgwt.client.util.JSOHelper.setAttribute(sessionPane.getConfig(), "name", titles[titleIndex]);
		// Added after the four stat sections, so in the stack it sits in the fifth position,
		// matching the fifth title.
		addMember(sessionPane);

		// sql
		createSqlLayout();

		// 自定义sql
		udSqlPane = new DatabaseGroupUdSqlPane(group) {
			// Same pattern as the session pane: the label is built during construction and
			// consumes the next title.
			@Override
			protected void createLabel() {
				Label tableLabel = DatabaseGroupDpcAwrPanel.this.getTopLevelLabel(DatabaseGroupDpcAwrPanel.this.titles[DatabaseGroupDpcAwrPanel.this.titleIndex++]);
				this.addMember(tableLabel);
				DatabaseGroupDpcAwrPanel.addLine(this);
			}
		};
		com.smartgwt.client.util.JSOHelper.setAttribute(udSqlPane.getConfig(), "name", titles[titleIndex]);
		addMember(udSqlPane);
	}

	/**
	 * Seven titles. The click handler compares against indices 0 to 6, and the create calls
	 * consume them in this same order.
	 */
	@Override
	protected String[] getIndexButtonGroupTitles() {
		// The titles must stay distinct, because the click handler finds a section by comparing
		// title strings, not by index.
		return new String[] { "总览", "SP", "MP","BP", "会话分析", "SQL分析", "自定义SQL监控" };
	}
	
	/**
	 * 添加分类点击事件处理
	 */
	@Override
	protected void addIndexButtonGroupClickHandler(int index) {
		// The clicked button is matched to a section by case-insensitive comparison of its title
		// with each fixed title in turn.
		String btnTitle = titles[index];
		// Every branch shows one section and hides the other six. refreshGroupAwrPanel depends on
		// this when it assumes that at most one stat layout is visible.
		if (CStringUtil.equalsIgnoreCase(titles[0], btnTitle)) {
			overviewLayout.show();
			spLayout.hide();
			mpLayout.hide();
			bpLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			// Nothing is loaded unless a refresh has marked the overview stale since it was last
			// shown.
			if (lazyReloadOverviewLayout) {
				// When all four stat flags are still set, no stat fetch has happened since the
				// last refresh, so a fresh request is issued. Otherwise the cached data is only
				// redrawn into the now-visible layout.
				if (lazyReloadOverviewLayout && lazyReloadSpLayout && lazyReloadMpLayout
						&& lazyReloadBpLayout
						) {
					// All four stat flags are still set only when the last refresh fetched no
					// stats. A new request is then needed, and its callback draws this layout
					// because it is now visible.
					refreshDatabaseGroupStat();
				} else {
					// Reuses overviewStatistics from the last fetch without another request.
					reloadOverviewLayout();
				}
				// Cleared once the data has been drawn or requested, so later clicks on the same
				// button just show the layout.
				lazyReloadOverviewLayout = false;
			}
		} else if (CStringUtil.equalsIgnoreCase(titles[1], btnTitle)) {
			overviewLayout.hide();
			spLayout.show();
			mpLayout.hide();
			bpLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			if (lazyReloadSpLayout) {
				// For example, a refresh while the overview is visible leaves only the overview
				// flag cleared. Clicking SP then sees a mixed set of flags and redraws from cached
				// data. A refresh while the session pane is visible leaves all four set, so the
				// click fetches stats.
				if (lazyReloadOverviewLayout && lazyReloadSpLayout && lazyReloadMpLayout
						&& lazyReloadBpLayout
						) {
					refreshDatabaseGroupStat();
				} else {
					// Redraws the SP charts from spNodeNameList and spGroupStatList as the last
					// fetch left them.
					reloadGroupSpLayout();
				}
				lazyReloadSpLayout = false;
			}
		} 
		else if (CStringUtil.equalsIgnoreCase(titles[2], btnTitle)) {
			overviewLayout.hide();
			spLayout.hide();
			mpLayout.show();
			bpLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			if (lazyReloadMpLayout) {
				if (lazyReloadOverviewLayout && lazyReloadSpLayout && lazyReloadMpLayout
						&& lazyReloadBpLayout
						) {
					refreshDatabaseGroupStat();
				} else {
					reloadGroupMpLayout();
				}
				// Same decision as for SP: a new fetch only if no stat request has run since the
				// refresh.
				lazyReloadMpLayout = false;
			}
		} 
		else if (CStringUtil.equalsIgnoreCase(titles[3], btnTitle)) {
			overviewLayout.hide();
			spLayout.hide();
			mpLayout.hide();
			bpLayout.show();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.hide();
			if (lazyReloadBpLayout) {
				if (lazyReloadOverviewLayout && lazyReloadSpLayout && lazyReloadMpLayout
						&& lazyReloadBpLayout
						) {
					refreshDatabaseGroupStat();
				} else {
					reloadGroupBpLayout();
				}
				lazyReloadBpLayout = false;
			}
		} 
		else if (CStringUtil.equalsIgnoreCase(titles[4], btnTitle)) {
			overviewLayout.hide();
			spLayout.hide();
			mpLayout.hide();
			bpLayout.hide();
			sessionPane.show();
			sqlLayout.hide();
			udSqlPane.hide();
			// The session pane fetches its own data, using the same last-value and date-range
			// fields as the rest of the panel.
			if (lazyReloadSessionLayout) {
				// Passes the panel's current range fields, so the pane uses the range that was
				// active at click time.
				sessionPane.refresh(lastValue, startDateValue, endDateValue);
				lazyReloadSessionLayout = false;
			}
		} else if (CStringUtil.equalsIgnoreCase(titles[5], btnTitle)) {
			overviewLayout.hide();
			spLayout.hide();
			mpLayout.hide();
			bpLayout.hide();
			sessionPane.hide();
			sqlLayout.show();
			udSqlPane.hide();
			// The SQL tables have no cached copy, so a stale SQL section always triggers six new
			// requests.
			if (lazyReloadSqlLayout) {
				refreshSql();
				lazyReloadSqlLayout = false;
			}
		} else if (CStringUtil.equalsIgnoreCase(titles[6], btnTitle)) {
			overviewLayout.hide();
			spLayout.hide();
			mpLayout.hide();
			bpLayout.hide();
			sessionPane.hide();
			sqlLayout.hide();
			udSqlPane.show();
			if (lazyReloadUdSqlLayout) {
				// Same handling as the session pane, for the custom SQL pane.
				udSqlPane.refresh(lastValue, startDateValue, endDateValue);
				lazyReloadUdSqlLayout = false;
			}
		}
	}
	
	
	
	private void createOverviewLayout() {
		// Builds the overview as a scrolling column of nineteen full-width chart rows: one TPS
		// chart, then Max, Avg and Cum charts for CPU, memory, network receive, network send, file
		// read and file write.
		overviewLayout = new VLayout();
		overviewLayout.setWidth100();
		overviewLayout.setHeight100();
		overviewLayout.setMembersMargin(4);
		overviewLayout.setOverflow(Overflow.AUTO);
		// Both the name attribute and the label read titles[titleIndex]; only the label line
		// advances it, so they share the same title.
		com.smartgwt.client.util.JSOHelper.setAttribute(overviewLayout.getConfig(), "name", titles[titleIndex]);
		addMember(overviewLayout);
		overviewLabel = getTopLevelLabel(titles[titleIndex++]);
		overviewLayout.addMember(overviewLabel);
		addLine(overviewLayout);
		
		// Each chart sits in its own full-width, 240-pixel row.
		HLayout chartRow = new HLayout();
		// This row setup (margin 3, full width, height 240) is repeated for every later row
		// through the reused chartRow variable.
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// Each element is one DatabaseGroupDpcStat. Facet 0 is the x value, as a Date built from
		// the stat's timestamp, and facets 1 and 2 are the two series named by setValueTitles
		// below.
		tpsChart = new CommonChart(ChartType.LINE, "TPS/QPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					// The first series is the stat's tps field, shown directly.
					return stat.tps;
				case 2:
					// The second series adds queries, inserts, updates and deletes per second
					// together. For example 100 + 20 + 5 + 3 gives 128.
					return stat.qps + stat.ips + stat.ups + stat.dps;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				// With no record under the pointer, the hover text is empty rather than a
				// formatted time.
				if (record == null) {
					return "";
				}
				// The hover x text is the element's timestamp as date-time text, the same result
				// the shared helper gives for the other charts.
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) record.element;
				String time = CDateUtil.getDateTimeString(stat.getTs());
				return time;
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库每秒事务数和每秒查询数的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		// Two titles for the two value facets. The QPS series is the summed value from facet 2.
		tpsChart.setValueTitles("TPS", "QPS");
		// One color string per series, in facet order. The SP, MP and BP charts below pass three.
		setCommonChartPropertis(tpsChart, null, "#3088d8",
				"#82B366");
		chartRow.addMember(tpsChart);
		
		
		
		//第二行 max 
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		cpuMaxChart = new CommonChart(ChartType.LINE,"CPU MAX USAGE") {
			// Series 1 to 3 are SP, MP and BP, matching the value titles set below. Every overview
			// chart follows this layout.
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// Every overview chart casts its element the same way, so its element list must
				// hold only DatabaseGroupDpcStat objects.
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					// spStatistics, mpStatistics and bpStatistics are dereferenced without a null
					// check, so each element must carry all three.
					return stat.spStatistics.cpuUseRateMax;
				case 2:
					return stat.mpStatistics.cpuUseRateMax;
				case 3:
					return stat.bpStatistics.cpuUseRateMax;
				default:
					return null;
				}
			}

			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				// Hover text comes from the shared helper, which formats the element's timestamp.
				// The numeric argument differs from chart to chart.
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 0);
			}
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库CPU使用率最大值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		// Three titles for facets 1 to 3, in SP, MP, BP order. The getElementValue switch must
		// keep that same order.
		cpuMaxChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(cpuMaxChart, null, "#3088d8",
				"#82B366", "#9673A6");
		// The CPU and memory charts use the percent formatter, while the network and file charts
		// use the bps formatter.
		cpuMaxChart.setValueFormatter(CommonChart.percentValueFormatter);
		// Each overview chart sits alone in its row, so the rows stack one chart per line.
		chartRow.addMember(cpuMaxChart);
		
		//第三行avg
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// Same layout as the Max chart, reading cpuUseRateAvg from each node-type object.
		cpuAvgChart = new CommonChart(ChartType.LINE, "CPU AVG USAGE") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					// The average CPU rate of the SP nodes at this timestamp, as the group stat
					// carries it.
					return stat.spStatistics.cpuUseRateAvg;
				case 2:
					return stat.mpStatistics.cpuUseRateAvg;
				case 3:
					return stat.bpStatistics.cpuUseRateAvg;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				// The helper returns the same timestamp text whatever the chart.
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 1);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库CPU使用率平均值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		cpuAvgChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(cpuAvgChart, null, "#3088d8",
				"#82B366", "#9673A6");
		cpuAvgChart.setValueFormatter(CommonChart.percentValueFormatter);
		chartRow.addMember(cpuAvgChart);
		//第四行cum
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// Cum variant of the CPU chart. Like the other percent charts, it uses the percent
		// formatter set below.
		cpuCumChart = new CommonChart(ChartType.LINE, "CPU CUM USAGE") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
			DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
				    // Reads the cumulative CPU field of the SP statistics.
				    return stat.spStatistics.cpuUseRateCum;
				case 2:
				    return stat.mpStatistics.cpuUseRateCum;
				case 3:
				    return stat.bpStatistics.cpuUseRateCum;
				default:
					return null;
				}
			}
			
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 2);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库CPU使用率累计值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		cpuCumChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(cpuCumChart, null, "#3088d8",
				"#82B366", "#9673A6");
		cpuCumChart.setValueFormatter(CommonChart.percentValueFormatter);
		chartRow.addMember(cpuCumChart);
		
		
		//内存 max
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// Memory rows repeat the CPU rows field for field, using the memUseRate Max, Avg and Cum
		// values.
		memMaxChart = new CommonChart(ChartType.LINE,"MEM MAX USAGE") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					// Reads the SP maximum memory use rate.
					return stat.spStatistics.memUseRateMax;
				case 2:
					return stat.mpStatistics.memUseRateMax;
				case 3:
					return stat.bpStatistics.memUseRateMax;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 3);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库内存使用率最大值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		memMaxChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(memMaxChart, null, "#3088d8",
				"#82B366", "#9673A6");
		// Memory rates share the percent formatter with CPU.
		memMaxChart.setValueFormatter(CommonChart.percentValueFormatter);
		chartRow.addMember(memMaxChart);
		
		
		
		//内存 avg
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// Memory average chart. Its series order is SP, MP, BP, as in every overview chart.
		memAvgChart = new CommonChart(ChartType.LINE, "MEM AVG USAGE") {// 平均值
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.spStatistics.memUseRateAvg;
				case 2:
					return stat.mpStatistics.memUseRateAvg;
				case 3:
					return stat.bpStatistics.memUseRateAvg;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 4);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库内存使用率平均值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		memAvgChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(memAvgChart, null, "#3088d8",
				"#82B366", "#9673A6");
		memAvgChart.setValueFormatter(CommonChart.percentValueFormatter);
		chartRow.addMember(memAvgChart);
		
		
		//内存 cum
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// Memory cumulative chart, the last of the six percent charts.
		memCumChart = new CommonChart(ChartType.LINE, "MEM CUM USAGE") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
			DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
				    return stat.spStatistics.memUseRateCum;
				case 2:
				    return stat.mpStatistics.memUseRateCum;
				case 3:
				    return stat.bpStatistics.memUseRateCum;
				default:
					return null;
				}
			}
			
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 5);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库内存使用率累计值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		memCumChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(memCumChart, null, "#3088d8",
				"#82B366", "#9673A6");
		memCumChart.setValueFormatter(CommonChart.percentValueFormatter);
		chartRow.addMember(memCumChart);
		
		
		//网络 接收 max
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// The network charts read the nioR (receive) and nioS (send) fields and format values with
		// the bps formatter.
		nioRMaxChart = new CommonChart(ChartType.LINE,"Network Max Receive") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					// The SP maximum receive rate at this timestamp.
					return stat.spStatistics.nioRMax;
				case 2:
					return stat.mpStatistics.nioRMax;
				case 3:
					return stat.bpStatistics.nioRMax;			
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 6);
				
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库网络接收速率最大值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		nioRMaxChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(nioRMaxChart, null, "#3088d8",
				"#82B366", "#9673A6");
		// From here on, every overview chart uses the bps formatter rather than the percent
		// formatter.
		nioRMaxChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(nioRMaxChart);
		
		//网络 接收 avg
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		nioRAvgChart = new CommonChart(ChartType.LINE, "Network Avg Receive") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.spStatistics.nioRAvg;
				case 2:
					return stat.mpStatistics.nioRAvg;
				case 3:
					return stat.bpStatistics.nioRAvg;
				default:
					return null;
				}
			}

			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 7);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库网络接收速率平均值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		nioRAvgChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(nioRAvgChart, null, "#3088d8",
				"#82B366", "#9673A6");
		nioRAvgChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(nioRAvgChart);
		
		//网络 接收 cum
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		nioRCumChart = new CommonChart(ChartType.LINE, "Network Cum Receive") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
			DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
				    return stat.spStatistics.nioRCum;
				case 2:
				    return stat.mpStatistics.nioRCum;
				case 3:
				    return stat.bpStatistics.nioRCum;
				default:
					return null;
				}
			}

			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 8);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库网络接收速率累计值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		nioRCumChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(nioRCumChart, null, "#3088d8",
				"#82B366", "#9673A6");
		nioRCumChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(nioRCumChart);
		
		
		//网络 发送 max
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// Send-side counterpart of the receive charts, reading the nioS fields.
		nioSMaxChart = new CommonChart(ChartType.LINE, "Network Max Send") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					// The SP maximum send rate.
					return stat.spStatistics.nioSMax;
				case 2:
					return stat.mpStatistics.nioSMax;
				case 3:
					return stat.bpStatistics.nioSMax;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 9);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库网络发送速率最大值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		nioSMaxChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(nioSMaxChart, null, "#3088d8",
				"#82B366", "#9673A6");
		nioSMaxChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(nioSMaxChart);
		
			
		//网络 发送 avg
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		
		nioSAvgChart = new CommonChart(ChartType.LINE, "Network Avg Send") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.spStatistics.nioSAvg;
				case 2:
					return stat.mpStatistics.nioSAvg;
				case 3:
					return stat.bpStatistics.nioSAvg;
				default:
					return null;
				}
			}

			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 10);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库网络发送速率平均值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		nioSAvgChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(nioSAvgChart, null, "#3088d8",
				"#82B366", "#9673A6");
		nioSAvgChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(nioSAvgChart);
		
		//网络 发送 cum
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		nioSCumChart = new CommonChart(ChartType.LINE,"Network Cum Send") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
				    return stat.spStatistics.nioSCum;
				case 2:
				    return stat.mpStatistics.nioSCum;
				case 3:
				    return stat.bpStatistics.nioSCum;
				default:
					return null;
				}
			}

			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 11);
				
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库网络发送速率累计值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		nioSCumChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(nioSCumChart, null, "#3088d8",
				"#82B366", "#9673A6");
		nioSCumChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(nioSCumChart);
		
		//磁盘 读 max
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// The file charts read the fioR (read) and fioW (write) fields with the same Max, Avg and
		// Cum split.
		fioRMaxChart = new CommonChart(ChartType.LINE,"File Max Read") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					// The SP maximum file read rate.
					return stat.spStatistics.fioRMax;
				case 2:
					return stat.mpStatistics.fioRMax;
				case 3:
					return stat.bpStatistics.fioRMax;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 12);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库磁盘读速率最大值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		fioRMaxChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(fioRMaxChart, null, "#3088d8",
				"#82B366", "#9673A6");
		// Disk rates are shown with the same bps formatter as network rates.
		fioRMaxChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(fioRMaxChart);
		
		//磁盘 读 avg
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		fioRAvgChart = new CommonChart(ChartType.LINE,"File Avg Read") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.spStatistics.fioRAvg;
				case 2:
					return stat.mpStatistics.fioRAvg;
				case 3:
					return stat.bpStatistics.fioRAvg;
				default:
					return null;
				}
			}

			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 13);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库磁盘读速率平均值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		fioRAvgChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(fioRAvgChart, null, "#3088d8",
				"#82B366", "#9673A6");
		fioRAvgChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(fioRAvgChart);
		
		//磁盘 读 cum
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		fioRCumChart = new CommonChart(ChartType.LINE,"File Cum Read") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
			DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
				    return stat.spStatistics.fioRCum;
				case 2:
				    return stat.mpStatistics.fioRCum;
				case 3:
				    return stat.bpStatistics.fioRCum;
				default:
					return null;
				}
			}
			
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 14);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库磁盘读速率累计值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		fioRCumChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(fioRCumChart, null, "#3088d8",
				"#82B366", "#9673A6");
		fioRCumChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(fioRCumChart);
		
		//磁盘 写 max
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// The write-side file charts read the fioW fields.
		fioWMaxChart = new CommonChart(ChartType.LINE, "File Max Write") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.spStatistics.fioWMax;
				case 2:
					return stat.mpStatistics.fioWMax;
				case 3:
					return stat.bpStatistics.fioWMax;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 15);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库磁盘写速率最大值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		fioWMaxChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(fioWMaxChart, null, "#3088d8",
				"#82B366", "#9673A6");
		fioWMaxChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(fioWMaxChart);
		
		//磁盘 写 avg
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		fioWAvgChart = new CommonChart(ChartType.LINE, "File Avg Write") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.spStatistics.fioWAvg;
				case 2:
					return stat.mpStatistics.fioWAvg;
				case 3:
					return stat.bpStatistics.fioWAvg;
				default:
					return null;
				}
			}
			
			@Override	
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 16);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库磁盘写速率平均值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		fioWAvgChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(fioWAvgChart, null, "#3088d8",
				"#82B366", "#9673A6");
		fioWAvgChart.setValueFormatter(CommonChart.bpsValueFormatter);
		chartRow.addMember(fioWAvgChart);
		
		//磁盘 写 cum
		chartRow = new HLayout();
		chartRow.setMembersMargin(3);
		chartRow.setWidth100();
		chartRow.setHeight(240);
		overviewLayout.addMember(chartRow);
		// The last overview chart. Its row completes the nineteen rows that reloadOverviewLayout
		// fills.
		fioWCumChart = new CommonChart(ChartType.LINE, "File Cum Write") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
			DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
				    return stat.spStatistics.fioWCum;
				case 2:
				    return stat.mpStatistics.fioWCum;
				case 3:
				    return stat.bpStatistics.fioWCum;
				default:
					return null;
				}
			}
			
			
			@Override
			protected String getCustomHoverPointXValue(CommonChart.Record record, int facetIndex) {
				return getDatabaseGroupDpcStatStaticsTime(record, facetIndex, 17);
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库磁盘写速率累计值的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		fioWCumChart.setValueTitles("SP","MP","BP");
		setCommonChartPropertis(fioWCumChart, null, "#3088d8",
				"#82B366", "#9673A6");
		fioWCumChart.setValueFormatter(CommonChart.bpsValueFormatter);
		// The overview ends here. Its charts stay empty until reloadOverviewLayout gives them the
		// fetched list.
		chartRow.addMember(fioWCumChart);
		
	}
	
	/**
	 * 获取统计记录的时间，record 为空时返回空串
	 */
	private String getDatabaseGroupDpcStatStaticsTime(final CommonChart.Record record, final int facetIndex, int statNo) {
		if (record == null) {
			return "";
		}
		// The record's element must be a DatabaseGroupDpcStat, which holds for every overview
		// chart because each is fed overviewStatistics.
		DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) record.element;
		// The text comes from the stat's timestamp through CDateUtil.
		String time = CDateUtil.getDateTimeString(stat.getTs());
		return time;
	}
	

	/**
	 * Each per-type chart is built over the node list and stat list for that type. Those lists are
	 * filled in place later, so the chart keeps references to the same list objects.
	 */
	private void createSPLayout() {
		// Same shape as the other sections: name attribute and heading from the current title,
		// then the charts.
		spLayout = new VLayout();
		spLayout.setWidth100();
		spLayout.setHeight100();
		spLayout.setMembersMargin(4);
		spLayout.setOverflow(Overflow.AUTO);
		// Set before the label advances titleIndex, so the layout name and its heading use the
		// same title.
		com.smartgwt.client.util.JSOHelper.setAttribute(spLayout.getConfig(), "name", titles[titleIndex]);
		addMember(spLayout);

		spNodeStatLabel = getTopLevelLabel(titles[titleIndex++]);
		spLayout.addMember(spNodeStatLabel);
		addLine(spLayout);

		// The chart builders receive the group together with the SP node and stat lists, which are
		// later filled in place.
		spCpuLayout = getCpuChart(group,spNodeList,spStatList);
		spLayout.addMember(spCpuLayout);

		spMemLayout = getMemChart(group,spNodeList,spStatList);
		spLayout.addMember(spMemLayout);
		
		spNioRLayout = getNioRChart(group,spNodeList,spStatList);
		spLayout.addMember(spNioRLayout);
		
		spNioSLayout = getNioSChart(group,spNodeList,spStatList);
		spLayout.addMember(spNioSLayout);
		
		spFioRLayout = getFioRChart(group, spNodeList,spStatList);
		spLayout.addMember(spFioRLayout);

		spFioWLayout = getFioWChart(group,spNodeList,spStatList);
		spLayout.addMember(spFioWLayout);
	
	}

	private void createMPLayout() {
		// Identical to createSPLayout but over the MP lists, taking the third title.
		mpLayout = new VLayout();
		mpLayout.setWidth100();
		mpLayout.setHeight100();
		mpLayout.setMembersMargin(4);
		mpLayout.setOverflow(Overflow.AUTO);
		com.smartgwt.client.util.JSOHelper.setAttribute(mpLayout.getConfig(), "name", titles[titleIndex]);
		addMember(mpLayout);
		mpNodeStatLabel = getTopLevelLabel(titles[titleIndex++]);
		mpLayout.addMember(mpNodeStatLabel);
		addLine(mpLayout);

		
		// Built over mpNodeList and mpStatList; these stay the same objects for the panel's
		// lifetime.
		mpCpuLayout = getCpuChart(group,mpNodeList,mpStatList);
		mpLayout.addMember(mpCpuLayout);

		mpMemLayout = getMemChart(group,mpNodeList,mpStatList);
		mpLayout.addMember(mpMemLayout);
		
		
		mpNioRLayout = getNioRChart(group,mpNodeList,mpStatList);
		mpLayout.addMember(mpNioRLayout);
		
		mpNioSLayout = getNioSChart(group,mpNodeList,mpStatList);
		mpLayout.addMember(mpNioSLayout);
		
		
		mpFioRLayout = getFioRChart(group, mpNodeList,mpStatList);
		mpLayout.addMember(mpFioRLayout);

		mpFioWLayout = getFioWChart(group,mpNodeList,mpStatList);
		mpLayout.addMember(mpFioWLayout);
		
	}


	private void createBpLayout() {
		// Identical to createSPLayout but over the BP lists, taking the fourth title.
		bpLayout = new VLayout();
		bpLayout.setWidth100();
		bpLayout.setHeight100();
		bpLayout.setMembersMargin(4);
		bpLayout.setOverflow(Overflow.AUTO);
		com.smartgwt.client.util.JSOHelper.setAttribute(bpLayout.getConfig(), "name", titles[titleIndex]);
		addMember(bpLayout);
		bpNodeStatLabel = getTopLevelLabel(titles[titleIndex++]);
		bpLayout.addMember(bpNodeStatLabel);
		addLine(bpLayout);
		
		
		
		// Built over bpNodeList and bpStatList.
		bpCpuLayout = getCpuChart(group,bpNodeList,bpStatList);
		bpLayout.addMember(bpCpuLayout);

		bpMemLayout = getMemChart(group,bpNodeList,bpStatList);
		bpLayout.addMember(bpMemLayout);
		
		
		bpNioRLayout = getNioRChart(group,bpNodeList,bpStatList);
		bpLayout.addMember(bpNioRLayout);
		
		bpNioSLayout = getNioSChart(group,bpNodeList,bpStatList);
		bpLayout.addMember(bpNioSLayout);
		
		
		bpFioRLayout = getFioRChart(group, bpNodeList,bpStatList);
		bpLayout.addMember(bpFioRLayout);

		bpFioWLayout = getFioWChart(group,bpNodeList,bpStatList);
		bpLayout.addMember(bpFioWLayout);
		
		
	}


	private void createSqlLayout() {
		// The SQL section holds six tables under second-level labels, in the same order as the
		// requests in refreshSql.
		sqlLayout = new VLayout();
		sqlLayout.setWidth100();
		sqlLayout.setHeight100();
		sqlLayout.setMembersMargin(4);
		sqlLayout.setOverflow(Overflow.AUTO);
		com.smartgwt.client.util.JSOHelper.setAttribute(sqlLayout.getConfig(), "name", titles[titleIndex]);
		addMember(sqlLayout);

		sqlLabel = getTopLevelLabel(titles[titleIndex++]);
		sqlLayout.addMember(sqlLabel);
		// A full-width Line(1) built in place serves as the separator under this heading.
		Line line = new Line(1);
		line.setWidth100();
		sqlLayout.addMember(line);

		// 慢SQL
		sqlLayout.addMember(getSecondLevelLabel("慢SQL(TOP 20)"));
		// Each table comes from its own builder and then gets the shared table settings.
		sqlSlowTable = getGroupSqlSlowTable();
		// The same settings call is applied to every table in this section.
		setCommonTableProperties(sqlSlowTable);
		sqlLayout.addMember(sqlSlowTable);

		// 高频SQL
		sqlLayout.addMember(getSecondLevelLabel("高频SQL(TOP 20)"));
		sqlHighFreqTable = getGroupSqlHighFreqTable();
		setCommonTableProperties(sqlHighFreqTable);
		sqlLayout.addMember(sqlHighFreqTable);

		// 影响行数
		sqlLayout.addMember(getSecondLevelLabel("SQL影响行数(TOP 20)"));
		sqlAffectedRowsTable = getSqlAffectedRowsTable();
		setCommonTableProperties(sqlAffectedRowsTable);
		sqlLayout.addMember(sqlAffectedRowsTable);

		// SQL物理读
		sqlLayout.addMember(getSecondLevelLabel("SQL物理读(TOP 20)"));
		sqlPhyReadTable = getSqlPhyReadTable();
		setCommonTableProperties(sqlPhyReadTable);
		sqlLayout.addMember(sqlPhyReadTable);

		// SQL逻辑读
		sqlLayout.addMember(getSecondLevelLabel("SQL逻辑读(TOP 20)"));
		sqlLogicReadTable = getSqlLogicReadTable();
		setCommonTableProperties(sqlLogicReadTable);
		sqlLayout.addMember(sqlLogicReadTable);

		// SQL计划
		sqlLayout.addMember(getSecondLevelLabel("SQL计划(TOP 20)"));
		// The plan table is filled from a separate request with its own filter type.
		sqlPlanTable = getSqlPlanTable();
		setCommonTableProperties(sqlPlanTable);
		sqlLayout.addMember(sqlPlanTable);
	}
	
	

	@Override
	protected void initPanel() {
		// The overview is the only section visible at start, so it is the one loaded on the first
		// refresh.
		overviewLayout.show();
		// Hides every other section so that the overview is the only visible one.
		spLayout.hide();
		mpLayout.hide();
		bpLayout.hide();
		sessionPane.hide();
		sqlLayout.hide();
		udSqlPane.hide();
		// The base initialization runs last, after the visibility state is already in place.
		super.initPanel();
	}

	@Override
	public void refreshGroupAwrPanel() {
		// All seven flags are set first. Any section not refreshed below then loads on its next
		// button click.
		lazyReloadOverviewLayout = true;
		lazyReloadSpLayout = true;
		lazyReloadMpLayout = true;
		lazyReloadBpLayout = true;
		lazyReloadSessionLayout = true;
		lazyReloadSqlLayout = true;
		lazyReloadUdSqlLayout = true;
		// The mask wraps all the asynchronous requests started below. waitForHideMask is called
		// after they are issued, not after they finish.
		showMask();

		// One stat request serves all four stat views, so it is issued once if any of them is
		// visible. The else-if chain clears only one flag because at most one of these layouts is
		// shown at a time.
		if (overviewLayout.isVisible() || spLayout.isVisible() || mpLayout.isVisible() || bpLayout.isVisible()) {
			// The response also refills the node and stat lists for the hidden stat views. Those
			// views redraw from that data, without a fetch, when their button is next clicked.
			refreshDatabaseGroupStat();
			// Only the visible layout's flag is cleared. The three hidden ones stay stale, so a
			// later click redraws them.
			if (overviewLayout.isVisible()) {
				lazyReloadOverviewLayout = false;
			} else if (spLayout.isVisible()) {
				lazyReloadSpLayout = false;
			} else if (mpLayout.isVisible()) {
				lazyReloadMpLayout = false;
			}else if (bpLayout.isVisible()) {
				lazyReloadBpLayout = false;
			}
		}
		// Panes are refreshed only if visible, and otherwise wait for their flag.
		if (sessionPane.isVisible()) {
			sessionPane.refresh(lastValue, startDateValue, endDateValue);
			lazyReloadSessionLayout = false;
		}
		if (sqlLayout.isVisible()) {
			refreshSql();
			lazyReloadSqlLayout = false;
		}
		if (udSqlPane.isVisible()) {
			udSqlPane.refresh(lastValue, startDateValue, endDateValue);
			lazyReloadUdSqlLayout = false;
		}
		// Called once all requests have been issued. Each callback decrements the counter through
		// calAsyncRefreshCount.
		waitForHideMask();
	}

	
	/**
	 * Splits dbList into SP, MP and BP buckets by type and rebuilds the name lists and ID sets
	 * from scratch. A database of any other type is dropped. The name lists line up index for
	 * index with the node lists and become chart series titles.
	 */
	private void doDpcGroupNodeType(){
		// The node lists are cleared rather than replaced, because the per-type charts keep
		// references to them.
		spNodeList.clear();
		mpNodeList.clear();
		bpNodeList.clear();
		// The name lists are new objects each time, so arrays built from the old lists are not
		// affected.
		spNodeNameList = new ArrayList<String>();
		mpNodeNameList=new ArrayList<String>();
		bpNodeNameList=new ArrayList<String>();
		
		// The ID sets are recreated here, and are null before the first regroup.
		spNodeIds = new HashSet<String>();
		mpNodeIds = new HashSet<String>();
		bpNodeIds = new HashSet<String>();
		
		// Example: dbList [A:SP, B:MP, C:SP, D:other] gives spNodeList [A, C] with two names,
		// mpNodeList [B] and an empty BP list, and D is dropped. Order follows dbList, which comes
		// from a HashMap.
		for(Database db:dbList) {
			if(db.isType("SP")) {
				spNodeList.add(db);
				// The series title for a node is the chart label text built from its Database.
				spNodeNameList.add(getCommonChartXValue(db));
				spNodeIds.add(db.getId());
			}else if(db.isType("MP")) {
				mpNodeList.add(db);
				mpNodeNameList.add(getCommonChartXValue(db));
				mpNodeIds.add(db.getId());
			}else if(db.isType("BP")){
				bpNodeList.add(db);
				bpNodeNameList.add(getCommonChartXValue(db));
				bpNodeIds.add(db.getId());
			}
		}
	}
	
	/**
	 * Fetches the group's compressed per-node statistics for the selected time range and feeds the
	 * overview, SP, MP and BP views from one response. Each reload method returns early when its
	 * layout is hidden, so only the visible view is drawn here; the others are drawn later through
	 * their lazy-reload flags.
	 */
	private void refreshDatabaseGroupStat() {
		// The filter covers the whole group and the selected date range. The compress flag is set
		// on every request.
		DatabaseGroupDpcStatFilter filter = new DatabaseGroupDpcStatFilter();
		filter.setResId(group.getId());
		filter.setStartDate(startDateValue);
		filter.setEndDate(endDateValue);
		// The compress flag is always true here, for every range.
		filter.setCompress(true);

		// Increments the pending-request count. Both callbacks decrement it first, so every
		// outcome balances it.
		calAsyncRefreshCount(true);
		// groupService is asynchronous: everything below runs later, after the click handler or
		// refresh has already returned.
		groupService.getDatabaseGroupDpcStats(filter, new AsyncCallback<List<DatabaseGroupDpcStat>>() {
			@Override
			public void onSuccess(List<DatabaseGroupDpcStat> result) {
				// The decrement comes before any processing, so a failure later in this method
				// does not leave the count raised.
				calAsyncRefreshCount(false);
				
				//获取集群中所有数据库，并且前端缓存
				Map<String, Database> dbMap = new HashMap<String , Database>();
				// Collects one Database per resource ID across all time points, from the per-node
				// stats inside each group stat.
				for(DatabaseGroupDpcStat gstat:result) {
					// Group stats without a per-node list are skipped when building the node
					// cache.
					if(gstat.getStatList()==null) {
						continue;
					}
					// Example: stats for resource R arrive with an empty instance name, then "i1",
					// then "i2". The first is stored, the second replaces it, and the third is
					// skipped.
					for(DatabaseStat dbStat:gstat.getStatList()) {
						
						// Keeps the first entry per resource ID that already has an instance name,
						// so a later stat for the same resource only replaces an entry whose
						// instance name is empty.
						if(dbMap.containsKey(dbStat.getResID())&&!CStringUtil.isEmpty(dbMap.get(dbStat.getResID()).getInstName())) {
							
							continue;
						}
						// Builds the client-side Database from the stat's own symbol data, so the
						// node list reflects only databases that appear in the returned
						// statistics. A node with no stats in the range does not appear.
						Database db=new Database();
						// The map is keyed by the stat's resource ID, but the Database id comes
						// from the stat's db ID.
						db.setId(dbStat.getDbId());
						// Name, type, IP and port all come from the stat's symbol object, so that
						// object must be non-null.
						db.setInstName(dbStat.getDbSymbol().getInstName());
						db.setType(dbStat.getDbSymbol().getType());
						db.setHasName(true);
						db.setName(dbStat.getDbSymbol().getName());
						db.setOuterIp(dbStat.getDbSymbol().getOuterIp());
						db.setPort(dbStat.getDbSymbol().getPort());
						// A replace keeps the map at one entry per resource ID.
						dbMap.put(dbStat.getResID(), db);
					}
				}
				// The node list is rebuilt on every refresh, so doDpcGroupNodeType below must run
				// after it to regroup nodes into SP, MP and BP.
				dbList.clear();
				// dbList follows HashMap iteration order, so node order, and with it the order of
				// series titles, is not tied to the response order.
				dbList.addAll(dbMap.values());
				// Regrouping must come after dbList is refilled, because it reads dbList.
				doDpcGroupNodeType();

				//第一块 TPS
				overviewStatistics.clear();
				// When the response is empty, overviewStatistics stays the just-cleared list and
				// the overview charts are drawn with no elements.
				if(result!=null&&result.size()>0) {
					// The response list becomes the shared overview list without a copy.
					overviewStatistics=result;
				}
				reloadOverviewLayout();
				
				//SP、MP、BP 节点统计
				spStatList.clear();
				if (result != null && result.size() > 0) {
					// Concatenates each time point's SP per-node stats, in response order, into
					// the list the SP charts were built over.
					for (DatabaseGroupDpcStat stat : result) {
						// Each group stat's spStatList must be non-null for addAll.
						spStatList.addAll(stat.spStatList);
					}
				}
				// All three per-type group lists share the same result list. The per-type split
				// comes from the node names used as value titles, not from filtering the list.
				spGroupStatList=result;
				// Draws only if the SP page is visible, and otherwise does nothing until its
				// button is clicked.
				reloadGroupSpLayout();
				
				mpStatList.clear();
				if (result != null && result.size() > 0) {
					for (DatabaseGroupDpcStat stat : result) {
						mpStatList.addAll(stat.mpStatList);
					}
				}
				// The MP page reads the same response list as SP and the overview.
				mpGroupStatList=result;
				reloadGroupMpLayout();
				
				bpStatList.clear();
				if (result != null && result.size() > 0) {
					for (DatabaseGroupDpcStat stat : result) {
						bpStatList.addAll(stat.bpStatList);
					}
				}
				// BP also points at the shared response list, and its redraw is again gated by
				// visibility.
				bpGroupStatList=result;
				reloadGroupBpLayout();
			}

			@Override
			public void onFailure(Throwable caught) {
				// Balances the increment from before the request, even on failure.
				calAsyncRefreshCount(false);
				// The lists keep whatever the last successful fetch left, so the charts show old
				// data after an error.
				SimpleMessageDialog.openError("获取集群状态信息失败!", caught);
			}
		});


		
	}

	/**
	 * Does nothing while the overview is hidden. The caller's lazy flag is what triggers the
	 * redraw later.
	 */
	private void reloadOverviewLayout() {
		// A hidden overview is skipped. The lazy flag and the click handler bring it up to date
		// later.
		if (!overviewLayout.isVisible()) {
			return;
		}
				
		// 总览的处理
		//TPS
		tpsChart.setElements(overviewStatistics);
		
		//节点分量
		//CPU
		cpuMaxChart.setElements(overviewStatistics);
		// All overview charts receive the same list. Each one picks its own fields in
		// getElementValue.
		cpuAvgChart.setElements(overviewStatistics);
		cpuCumChart.setElements(overviewStatistics);
		
		//MEM
		memMaxChart.setElements(overviewStatistics);
		memAvgChart.setElements(overviewStatistics);
		memCumChart.setElements(overviewStatistics);
		
		//NetWork
		nioRMaxChart.setElements(overviewStatistics);
		nioRAvgChart.setElements(overviewStatistics);
		nioRCumChart.setElements(overviewStatistics);
		nioSMaxChart.setElements(overviewStatistics);
		nioSAvgChart.setElements(overviewStatistics);
		nioSCumChart.setElements(overviewStatistics);
		
		//File Read&Write 
		fioRMaxChart.setElements(overviewStatistics);
		// The file charts are filled last, in the same order as their rows.
		fioRAvgChart.setElements(overviewStatistics);
		fioRCumChart.setElements(overviewStatistics);
		fioWMaxChart.setElements(overviewStatistics);
		fioWAvgChart.setElements(overviewStatistics);
		fioWCumChart.setElements(overviewStatistics);
		
		
	}

	/**
	 * The node name array sets the series titles, so the number of series shown follows the number
	 * of SP nodes found in the last fetch.
	 */
	private void reloadGroupSpLayout() {
		
		// A hidden SP page is skipped, as in reloadOverviewLayout.
		if (!spLayout.isVisible()) {
			return;
		}
		// spNodeNameList is empty until the first successful stat fetch runs doDpcGroupNodeType, so
		// the charts show data only after refreshDatabaseGroupStat has completed.
		String[] spNodeNames=spNodeNameList.toArray(new String[0]);

		// spGroupStatList starts as an empty list and then refers to the last response, so it is
		// non-null in practice.
		if(spGroupStatList!=null) {
			
			// Each chart gets the group stats and the SP node names as series titles, e.g. two SP
			// nodes give two series.
			refreshCommonChartLayout(spCpuLayout, spNodeNames, spGroupStatList);
			refreshCommonChartLayout(spMemLayout, spNodeNames, spGroupStatList);
			refreshCommonChartLayout(spNioRLayout, spNodeNames, spGroupStatList);
			refreshCommonChartLayout(spNioSLayout, spNodeNames, spGroupStatList);
			
			refreshCommonChartLayout(spFioRLayout, spNodeNames, spGroupStatList);
			refreshCommonChartLayout(spFioWLayout, spNodeNames, spGroupStatList);
		}

	}


	/**
	 * Mirrors reloadGroupSpLayout for the MP page, using the MP names and the shared group stats.
	 */
	private void reloadGroupMpLayout() {
		if (!mpLayout.isVisible()) {
			return;
		}
		// The array is built at draw time from the newest MP name list.
		String[] mpNodeNames=mpNodeNameList.toArray(new String[0]);
		
		if(mpGroupStatList!=null) {
			
			refreshCommonChartLayout(mpCpuLayout, mpNodeNames, mpGroupStatList);
			refreshCommonChartLayout(mpMemLayout, mpNodeNames, mpGroupStatList);
			
			refreshCommonChartLayout(mpNioRLayout, mpNodeNames, mpGroupStatList);
			refreshCommonChartLayout(mpNioSLayout, mpNodeNames, mpGroupStatList);
			
			refreshCommonChartLayout(mpFioRLayout, mpNodeNames, mpGroupStatList);
			refreshCommonChartLayout(mpFioWLayout, mpNodeNames, mpGroupStatList);
		}
		
		
	
	}

	/**
	 * Mirrors reloadGroupSpLayout for the BP page.
	 */
	private void reloadGroupBpLayout() {

		if (!bpLayout.isVisible()) {
			return;
		}
		String[] bpNodeNames=bpNodeNameList.toArray(new String[0]);
		
		// Non-null after construction, because the field starts as an empty list.
		if(bpGroupStatList!=null) {
			
			refreshCommonChartLayout(bpCpuLayout, bpNodeNames, bpGroupStatList);
			refreshCommonChartLayout(bpMemLayout, bpNodeNames, bpGroupStatList);
			
			refreshCommonChartLayout(bpNioRLayout, bpNodeNames, bpGroupStatList);
			refreshCommonChartLayout(bpNioSLayout, bpNodeNames, bpGroupStatList);
			
			refreshCommonChartLayout(bpFioRLayout, bpNodeNames, bpGroupStatList);
			refreshCommonChartLayout(bpFioWLayout, bpNodeNames, bpGroupStatList);
		}
		
	}
	


	/**
	 * Clears the chart, resets its series titles to the current node names and then sets the
	 * elements. Any exception is swallowed, so a failing chart leaves the others to refresh.
	 */
	private void refreshCommonChartLayout(CommonChart layout, String[] valueTitles, List<DatabaseGroupDpcStat> stats) {
		// Used by all three per-type reloads, so each of the eighteen per-type chart refreshes is
		// isolated from the others.
		try {
			// Elements are removed before the titles change, so old elements are never shown under
			// a new set of series titles.
			layout.clearElements();
			// The series count follows the number of names, e.g. three MP nodes give three titles.
			layout.setValueTitles(valueTitles);
			// The full group-stat list is set; the chart itself pulls per-node values out of each
			// element.
			layout.setElements(stats);
		} catch (Throwable e) {
			
		}
	}


	/**
	 * Issues six independent requests, each fetching the top 20 entries for one analysis kind.
	 * Every request increments the async counter and both callbacks decrement it, so the counter
	 * returns to its start value whether each request succeeds or fails.
	 */
	private void refreshSql() {

		// 慢SQL
		DatabaseGroupDpcSqlFilter sqlFilter = new DatabaseGroupDpcSqlFilter();
		// Every SQL request is scoped to this group and the panel's current date range.
		sqlFilter.setResId(group.getId());
		// Dates are parsed with format code 2 and sent as epoch milliseconds.
		sqlFilter.setStartTime(CDateUtil.parse(startDateValue, 2).getTime());
		// The end time is parsed the same way as the start time.
		sqlFilter.setEndTime(CDateUtil.parse(endDateValue, 2).getTime());
		sqlFilter.setAnalysis(1);// 使用时间
		// One increment per request, six in all, each balanced in its callbacks.
		calAsyncRefreshCount(true);
		// The one filter object is reused and only the analysis code is changed between calls.
		databaseService.getDatabaseGroupDpcSqls(sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseGroupDpcSql>>() {
			@Override
			public void onSuccess(List<DatabaseGroupDpcSql> result) {
				// Decrements before filling the table, matching the failure path.
				calAsyncRefreshCount(false);
				// The table takes an array, so the returned list is converted in full.
				sqlSlowTable.setElements(result.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取慢SQL信息失败!", caught);
			}
		});

		// 高频SQL(出现次数)
		sqlFilter.setAnalysis(2);// 出现次数
		// GWT RPC serializes arguments when the call is made, so changing the analysis code after
		// this point does not affect the request already sent.
		calAsyncRefreshCount(true);
		databaseService.getDatabaseGroupDpcSqls(sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseGroupDpcSql>>() {
			@Override
			public void onSuccess(List<DatabaseGroupDpcSql> result) {
				calAsyncRefreshCount(false);
				sqlHighFreqTable.setElements(result.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取高频SQL信息失败!", caught);
			}
		});

		// 影响行数
		sqlFilter.setAnalysis(4);// 影响行数
		// Analysis code 4, marked as affected rows, fills the affected-rows table.
		calAsyncRefreshCount(true);
		databaseService.getDatabaseGroupDpcSqls(sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseGroupDpcSql>>() {
			@Override
			public void onSuccess(List<DatabaseGroupDpcSql> result) {
				calAsyncRefreshCount(false);
				sqlAffectedRowsTable.setElements(result.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取SQL影响行数信息失败!", caught);
			}
		});

		// 物理读
		sqlFilter.setAnalysis(5);// 物理读
		// Analysis code 5, marked as physical reads.
		calAsyncRefreshCount(true);
		databaseService.getDatabaseGroupDpcSqls(sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseGroupDpcSql>>() {
			@Override
			public void onSuccess(List<DatabaseGroupDpcSql> result) {
				calAsyncRefreshCount(false);
				sqlPhyReadTable.setElements(result.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取SQL物理读信息失败!", caught);
			}
		});

		// 逻辑读
		sqlFilter.setAnalysis(6);// 逻辑读
		// Analysis code 6, marked as logical reads, is the last request that uses the shared SQL
		// filter.
		calAsyncRefreshCount(true);
		databaseService.getDatabaseGroupDpcSqls(sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseGroupDpcSql>>() {
			@Override
			public void onSuccess(List<DatabaseGroupDpcSql> result) {
				calAsyncRefreshCount(false);
				sqlLogicReadTable.setElements(result.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				calAsyncRefreshCount(false);
				SimpleMessageDialog.openError("获取SQL逻辑读信息失败!", caught);
			}
		});

		// SQL计划
		DatabaseGroupDpcSqlPlanFilter sqlPlanFilter = new DatabaseGroupDpcSqlPlanFilter();
		// The plan filter is a separate object with the same group, range and parsing as the SQL
		// filter.
		sqlPlanFilter.setResId(group.getId());
		sqlPlanFilter.setStartTime(CDateUtil.parse(startDateValue, 2).getTime());
		sqlPlanFilter.setEndTime(CDateUtil.parse(endDateValue, 2).getTime());
		sqlPlanFilter.setAnalysis(1);// 使用时间
		// The sixth increment, balanced by the plan callbacks.
		calAsyncRefreshCount(true);
		// The plan request uses the same 20 and 1 arguments as the five SQL requests.
		databaseService.getDatabaseGroupDpcSqlPlans(sqlPlanFilter, 20L, 1L,
				new AsyncCallback<List<DatabaseGroupDpcSqlPlan>>() {
					@Override
					public void onSuccess(List<DatabaseGroupDpcSqlPlan> result) {
						calAsyncRefreshCount(false);
						// Fills the plan table, the last of the six tables in the SQL section.
						sqlPlanTable.setElements(result.toArray());
					}

					@Override
					public void onFailure(Throwable caught) {
						calAsyncRefreshCount(false);
						// Each failure opens its own error dialog, so several failing requests can
						// show several dialogs.
						SimpleMessageDialog.openError("获取SQL计划信息失败!", caught);
					}
				});
	}



}
