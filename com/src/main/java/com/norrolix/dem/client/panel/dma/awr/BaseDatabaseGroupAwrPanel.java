/*
 * Builds the shared parts of a load-analysis panel for one database group. Static factories return
 * line charts over lists of stats and SQL tables over SQL records, and the charts are styled
 * through setCommonChartPropertis. The instance side builds a toolbar whose time filter stores
 * either a relative window or explicit dates and then calls refresh(). refresh() asks the server
 * for its current time, turns a relative window into start and end date strings, and then calls
 * the subclass hook refreshGroupAwrPanel(). Subclasses that make several asynchronous calls count
 * them with calAsyncRefreshCount and call waitForHideMask, whose timer hides the mask once the
 * count falls back to zero.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupExtendStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonButtonGroup;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.panel.dma.BaseDashboardPanel;
import com.norrolix.dem.client.panel.dma.BaseDmaPanel;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupUdSqlPane;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.cube.FacetValue;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base load-analysis panel for one database group. It supplies static chart and table factories,
 * plus a toolbar with a metric button group and a time filter whose choice drives refresh().
 * Subclasses fill in the titles, the click handler and refreshGroupAwrPanel().
 */
public class  BaseDatabaseGroupAwrPanel extends BaseDashboardPanel {

	/**
	 * Hands the group, database list and stat list to a CpuUsageChart titled "CPU Usage", then
	 * styles it with the percent formatter. No colors are passed, so the color argument is an
	 * empty array. What gets plotted is decided by that chart class, not here.
	 */
	public static CommonChart getCpuChart(Group group, List<Database> databaseList, List<DatabaseStat> dbStatList) {
		CommonChart cpuChart = new CpuUsageChart(ChartType.LINE, "CPU Usage", group, databaseList, dbStatList);
		setCommonChartPropertis(cpuChart, CommonChart.percentValueFormatter);
		
		return cpuChart;
	}

	/**
	 * Builds the same way as the CPU chart, with a MemUsageChart and the percent formatter. The
	 * list is named dbList here but plays the same role as databaseList.
	 */
	public static CommonChart getMemChart(Group group, List<Database> dbList, List<DatabaseStat> dbStatList) {
		CommonChart memChart = new MemUsageChart(ChartType.LINE, "MEM Usage", group, dbList, dbStatList);
		setCommonChartPropertis(memChart, CommonChart.percentValueFormatter);
		
		return memChart;
	}

	
	/**
	 * The four network and file factories from here on differ only in chart class and title. All
	 * of them use the bps formatter and pass no colors.
	 */
	public static CommonChart getNioRChart(Group group, List<Database> dbList, List<DatabaseStat> dbStatList) {
		CommonChart nioRChart = new NetworkReceiveChart(ChartType.LINE, "Network Receive", group, dbList, dbStatList);
		setCommonChartPropertis(nioRChart, CommonChart.bpsValueFormatter);
		
		return nioRChart;
	}

	public static CommonChart getNioSChart(Group group, List<Database> dbList, List<DatabaseStat> dbStatList) {
		CommonChart nioSChart = new NetworkSendChart(ChartType.LINE, "Network Send", group, dbList, dbStatList);
		setCommonChartPropertis(nioSChart, CommonChart.bpsValueFormatter);
		
		return nioSChart;
	}
	
	public static CommonChart getFioRChart(Group group, List<Database> dbList, List<DatabaseStat> dbStatList) {
		CommonChart fioRChart = new FileReadChart(ChartType.LINE, "File Read", group, dbList, dbStatList);
		setCommonChartPropertis(fioRChart, CommonChart.bpsValueFormatter);
		
		return fioRChart;
	}

	public static CommonChart getFioWChart(Group group, List<Database> dbList, List<DatabaseStat> dbStatList) {
		CommonChart fioWChart = new FileWriteChart(ChartType.LINE, "File Write", group, dbList, dbStatList);
		setCommonChartPropertis(fioWChart, CommonChart.bpsValueFormatter);
		
		return fioWChart;
	}
	
	/**
	 * Hover helper for the per-database charts. The facet and statNo arguments are never read, and
	 * the result is only the formatted timestamp of the record's element. Because it is
	 * package-private, only code in this package can call it.
	 */
	static String getDatabaseStatTime(CommonChart.Record record, FacetValue facet, int statNo) {
		if (record == null) {
			return "";
		}
		// The record element must be a DatabaseGroupStat; a null record gives an empty hover
		// string.
		DatabaseGroupStat stat = (DatabaseGroupStat) record.element;
		return CDateUtil.getDateTimeString(stat.getTs());
	} 
	
	/**
	 * The standby factories take DatabaseGroupStandbyInfo lists rather than DatabaseStat lists.
	 * The send-speed and apply-speed charts use the bps formatter, the delay chart uses
	 * msValueFormatter, and the task-memory chart uses bValueFormatter.
	 */
	public static CommonChart getRecntLogSendSpeedChart(Group group, List<Database> dbList, List<DatabaseGroupStandbyInfo> standbyInfoList) {
		CommonChart recntLogSendSpeedChart = new ArchSendSpeedChart(ChartType.LINE, "Arch Send Speed", group, dbList, standbyInfoList);
		setCommonChartPropertis(recntLogSendSpeedChart, CommonChart.bpsValueFormatter);
		
		return recntLogSendSpeedChart;
	}
	
	public static CommonChart getRecntApplySpeedChart(Group group, List<Database> dbList, List<DatabaseGroupStandbyInfo> dbStatList) {
		CommonChart recntApplySpeedChart = new ArchApplySpeedChart(ChartType.LINE, "Arch Apply Speed", group, dbList, dbStatList);
		setCommonChartPropertis(recntApplySpeedChart, CommonChart.bpsValueFormatter);
		
		return recntApplySpeedChart;
	}
	
	public static CommonChart getDelayChart(Group group, List<Database> dbList, List<DatabaseGroupStandbyInfo> standbyInfoList) {
		CommonChart delayChart = new StandbyDelayChart(ChartType.LINE, "Delay", group, dbList, standbyInfoList);
		setCommonChartPropertis(delayChart, CommonChart.msValueFormatter);
		
		return delayChart;
	}

	/**
	 * This is the only standby factory that goes through the one-argument overload. Task counts
	 * are therefore shown with whatever formatting StandbyTaskNumChart has by itself.
	 */
	public static CommonChart getTaskNumChart(Group group, List<Database> dbList, List<DatabaseGroupStandbyInfo> standbyInfoList) {
		CommonChart taskNumChart = new StandbyTaskNumChart(ChartType.LINE, "Task Num", group, dbList, standbyInfoList);
		setCommonChartPropertis(taskNumChart);
		
		return taskNumChart;
	}
	
	public static CommonChart getTaskMemUsedChart(Group group, List<Database> dbList, List<DatabaseGroupStandbyInfo> standbyInfoList) {
		CommonChart taskMemUsedChart = new StandbyTaskMemUsedChart(ChartType.LINE, "Task Mem Used", group, dbList, standbyInfoList);
		setCommonChartPropertis(taskMemUsedChart, CommonChart.bValueFormatter);
		
		return taskMemUsedChart;
	}
	
	/**
	 * This is the twin of getDatabaseStatTime for extended stats. The facet and statNo arguments
	 * are ignored here as well, and a null record yields "".
	 */
	static String getStandbyInfoTime(CommonChart.Record record, FacetValue facet, int statNo) {
		if (record == null) {
			return "";
		}
		// The record element must be a DatabaseGroupExtendStat.
		DatabaseGroupExtendStat stat = (DatabaseGroupExtendStat) record.element;
		return CDateUtil.getDateTimeString(stat.getTs());
	}
	
	/**
	 * The statistics charts take no data at construction time. Any element later supplied to them
	 * must be a DatabaseGroupStat, because getElementValue casts each one. Each point yields a
	 * time plus the max, average and cumulative values read from the stat's statistics field.
	 */
	public static CommonChart getCpuStatisticsChart() {
		CommonChart cpuStatisticsChart = new CommonChart(ChartType.LINE, "CPU Usage Statistics") {
			
			@Override
			public Object getElementValue(Object element, int index) {
				DatabaseGroupStat stat = (DatabaseGroupStat) element;
				switch (index) {
				// Index 0 is the x value (sample time). Indexes 1 to 3 must stay in the same order
				// as the value titles MAX, AVG and CUM set below.
				case 0:
					return new Date(stat.getTs());
				case 1:
					// stat.statistics must be non-null for indexes 1 to 3, since its fields are
					// read with no check.
					return stat.statistics.cpuUseRateMax;
				case 2:
					return stat.statistics.cpuUseRateAvg;
				case 3:
					return stat.statistics.cpuUseRateCum;
				default:
					// Any index past 3 gives null, so only three value series exist, one for each
					// of the three value titles.
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(Record record, int valueNo) {
				// The stat numbers are passed on but the helper does not read them; the hover text
				// is only the record's timestamp.
				return BaseDatabaseGroupAwrPanel.getDatabaseGroupStatStaticsTime(record, valueNo, 0, 1, 2);
			}
            
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库CPU使用率的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		// The three colors that follow are passed in the same order as these titles, so keep both
		// lists the same length if a series is added.
		cpuStatisticsChart.setValueTitles("MAX", "AVG", "CUM");
		setCommonChartPropertis(cpuStatisticsChart, CommonChart.percentValueFormatter, "#3088d8", "#82B366", "#9673A6");
		
		return cpuStatisticsChart;
	}

	/**
	 * Has the same three-series layout as the CPU statistics chart, but reads the memUseRate
	 * fields and uses the percent formatter.
	 */
	public static CommonChart getMemStatisticsChart() {
		CommonChart memStatisticsChart = new CommonChart(ChartType.LINE, "MEM Usage Statistics") {
			
			@Override
			public Object getElementValue(Object element, int index) {
				DatabaseGroupStat stat = (DatabaseGroupStat) element;
				switch (index) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.statistics.memUseRateMax;
				case 2:
					return stat.statistics.memUseRateAvg;
				case 3:
					return stat.statistics.memUseRateCum;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(Record record, int valueNo) {
				return BaseDatabaseGroupAwrPanel.getDatabaseGroupStatStaticsTime(record, valueNo, 3, 4, 5);
			}
            
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库内存使用率的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		memStatisticsChart.setValueTitles("MAX", "AVG", "CUM");
		setCommonChartPropertis(memStatisticsChart, CommonChart.percentValueFormatter, "#3088d8", "#82B366", "#9673A6");
		
		return memStatisticsChart;
	}
	
	/**
	 * Reads the nioR max, average and cumulative fields, formatted as bps.
	 */
	public static CommonChart getNioRStatisticsChart() {
		CommonChart nioRStatisticsChart = new CommonChart(ChartType.LINE, "Network Receive Statistics") {
			
			@Override
			public Object getElementValue(Object element, int index) {
				DatabaseGroupStat stat = (DatabaseGroupStat) element;
				switch (index) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.statistics.nioRMax;
				case 2:
					return stat.statistics.nioRAvg;
				case 3:
					return stat.statistics.nioRCum;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(Record record, int valueNo) {
				return BaseDatabaseGroupAwrPanel.getDatabaseGroupStatStaticsTime(record, valueNo, 6, 7, 8);
			}
            
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库网络接收速率的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		nioRStatisticsChart.setValueTitles("MAX", "AVG", "CUM");
		setCommonChartPropertis(nioRStatisticsChart, CommonChart.bpsValueFormatter, "#3088d8", "#82B366", "#9673A6");
		
		return nioRStatisticsChart;
	}
	
	/**
	 * Reads the nioS max, average and cumulative fields, formatted as bps.
	 */
	public static CommonChart getNioSStatisticsChart() {
		CommonChart nioSStatisticsChart = new CommonChart(ChartType.LINE, "Network Send Statistics") {
			
			@Override
			public Object getElementValue(Object element, int index) {
				DatabaseGroupStat stat = (DatabaseGroupStat) element;
				switch (index) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.statistics.nioSMax;
				case 2:
					return stat.statistics.nioSAvg;
				case 3:
					return stat.statistics.nioSCum;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(Record record, int valueNo) {
				return BaseDatabaseGroupAwrPanel.getDatabaseGroupStatStaticsTime(record, valueNo, 9, 10, 11);
			}
            
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库网络发送速率的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		nioSStatisticsChart.setValueTitles("MAX", "AVG", "CUM");
		setCommonChartPropertis(nioSStatisticsChart, CommonChart.bpsValueFormatter, "#3088d8", "#82B366", "#9673A6");
		
		return nioSStatisticsChart;
	}
	
	/**
	 * Reads the fioR max, average and cumulative fields, formatted as bps.
	 */
	public static CommonChart getFioRStatisticsChart() {
		CommonChart fioRStatisticsChart = new CommonChart(ChartType.LINE, "File Receive Statistics") {
			
			@Override
			public Object getElementValue(Object element, int index) {
				DatabaseGroupStat stat = (DatabaseGroupStat) element;
				switch (index) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.statistics.fioRMax;
				case 2:
					return stat.statistics.fioRAvg;
				case 3:
					return stat.statistics.fioRCum;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(Record record, int valueNo) {
				return BaseDatabaseGroupAwrPanel.getDatabaseGroupStatStaticsTime(record, valueNo, 12, 13, 14);
			}
            
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库磁盘读速率的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		fioRStatisticsChart.setValueTitles("MAX", "AVG", "CUM");
		setCommonChartPropertis(fioRStatisticsChart, CommonChart.bpsValueFormatter, "#3088d8", "#82B366", "#9673A6");
		
		return fioRStatisticsChart;
	}
	
	/**
	 * Reads the fioW max, average and cumulative fields, formatted as bps.
	 */
	public static CommonChart getFioWStatisticsChart() {
		CommonChart fioWStatisticsChart = new CommonChart(ChartType.LINE, "File Write Statistics") {
			
			@Override
			public Object getElementValue(Object element, int index) {
				DatabaseGroupStat stat = (DatabaseGroupStat) element;
				switch (index) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.statistics.fioWMax;
				case 2:
					return stat.statistics.fioWAvg;
				case 3:
					return stat.statistics.fioWCum;
				default:
					return null;
				}
			}
			
			@Override
			protected String getCustomHoverPointXValue(Record record, int valueNo) {
				return BaseDatabaseGroupAwrPanel.getDatabaseGroupStatStaticsTime(record, valueNo, 15, 16, 17);
			}
            
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群所有数据库磁盘写速率的历史统计数据，数据由查询v$sysstat计算获取";
			}
		};
		fioWStatisticsChart.setValueTitles("MAX", "AVG", "CUM");
		setCommonChartPropertis(fioWStatisticsChart, CommonChart.bpsValueFormatter, "#3088d8", "#82B366", "#9673A6");
		
		return fioWStatisticsChart;
	}
	
	/**
	 * Returns the formatted timestamp of the record's DatabaseGroupStat, or "" for a null record.
	 * The value and stat numbers are not used.
	 */
	private static String getDatabaseGroupStatStaticsTime(CommonChart.Record record, int valueNo, int maxStatNo, int avgStatNo, int cumStatNo) {
		if (record == null) {
			return "";
		}
		String hover = "";
		// The cast assumes the record comes from one of the statistics charts above, whose
		// elements are all DatabaseGroupStat.
		DatabaseGroupStat gstat = (DatabaseGroupStat) record.element;
		hover = CDateUtil.getDateTimeString(gstat.getTs());
		return hover;

	}
	
	/**
	 * The instance name is preferred, with ip:port as the fallback. This string is both the x
	 * label and the key used to match stats to databases, so the two overloads must build it the
	 * same way.
	 */
	public static String getCommonChartXValue(Database db) {
		// For example, a database with an empty instance name, outer ip "h1" and port 5236 yields
		// "h1:5236". A database with instance name "i1" yields "i1" whatever its address is.
		if (CStringUtil.isNotEmpty(db.getInstName())) {
			return db.getInstName();
		} else {
			return db.getOuterIp() + ":" + db.getPort();
		}
	}
	
	/**
	 * This must produce the same string as the Database overload, or stat lookups by x value will
	 * not match.
	 */
	public static String getCommonChartXValue(DatabaseSymbol db) {
		if (CStringUtil.isNotEmpty(db.getInstName())) {
			return db.getInstName();
		} else {
			return db.getOuterIp() + ":" + db.getPort();
		}
	}
	
	public static void setCommonChartPropertis(CommonChart chart) {
		// Passes no formatter and no colors, so the chart keeps its default value formatting.
		setCommonChartPropertis(chart, null);
	}
	
	/**
	 * The colors are varargs. Calling with none passes an empty array to setDataColors.
	 */
	public static void setCommonChartPropertis(CommonChart chart, ValueFormatter vf, String...color) {
		// Filling the parent at 100% width and height, while keeping the minimum height, means a
		// chart does not shrink below that height when the layout is tight.
		chart.setWidth100();
		chart.setHeight100();
		// Every chart gets the same minimum height, taken from layoutHeight (240).
		chart.setMinHeight(layoutHeight);
		chart.setStyleName("border");
		if (vf != null) {
			chart.setValueFormatter(vf);
		}
		chart.setDataColors(color);
	}
	
	/**
	 * 功能: 返回慢SQL表格
	 */
	public static CommonTable getSqlSlowTable() {
		// Rows must be DatabaseSql. The cells show the single-line SQL text, the start time in
		// date format 2, and the maximum time, with only that numeric column right-aligned.
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// The header order must match the column indexes in getColumnText, getColumnAlign
				// and getColumnWidthCommon.
				return new String[] { "SQL", "最近执行时间", "最大耗时(ms)" };
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// The SQL and time columns are left-aligned. Any index past 2 falls back to the
				// CommonTable default.
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				if (1 == columnIndex) {
					return Alignment.LEFT;
				}
				if (2 == columnIndex) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					// "*" lets the SQL column take all the width left after the fixed columns.
					return "*";
				}
				// The time column has a fixed 150 and the number column a fixed 100, and the SQL
				// column takes what remains.
				if (columnIndex == 1) {
					return 150;
				}
				if (columnIndex == 2) {
					return 100;
				}

				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseSql dbSql = (DatabaseSql) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					// m2sLine is applied so that multi-line SQL text appears as a single line in
					// the cell.
					value = CStringUtil.m2sLine(dbSql.getSqlText());
					break;
				case 1:
					// Uses the same format 2 that refresh() uses for the filter range, so the
					// times in the table read like the queried range.
					value = CDateUtil.getDateString(dbSql.getStartTime(), 2);
					break;
				case 2:
					value = dbSql.getMaxTime();
					break;
				// Reached only for an index beyond the three headers. The empty string leaves such
				// a cell blank.
				default:
					value = "";
					break;
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				// Only column 0 returns SQL text; every other column returns null for SQL actions.
				return columnNum == 0 ? ((DatabaseSql) element).getSqlText() : null;
			}
		};
	}

	/**
	 * 功能: 返回高频SQL表格
	 */
	public static CommonTable getSqlHighFreqTable() {
		// Has the same layout as the slow table, except that the numeric column shows getCount()
		// instead of the maximum time.
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "SQL", "最近执行时间", "次数" };
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				if (1 == columnIndex) {
					return Alignment.LEFT;
				}
				if (2 == columnIndex) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return "*";
				}
				if (columnIndex == 1) {
					return 150;
				}
				if (columnIndex == 2) {
					return 100;
				}

				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseSql dbSql = (DatabaseSql) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = CStringUtil.m2sLine(dbSql.getSqlText());
					break;
				case 1:
					value = CDateUtil.getDateString(dbSql.getStartTime(), 2);
					break;
				case 2:
					value = dbSql.getCount();
					break;
				default:
					value = "";
					break;
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				return columnNum == 0 ? ((DatabaseSql) element).getSqlText() : null;
			}
		};
	}

	/**
	 * Rows must be DatabaseGroupDpcSql, whose public fields are read directly. The numeric column
	 * here is timeUsed.
	 */
	public static CommonTable getGroupSqlSlowTable() {
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// The group tables share one layout: SQL, session info, time, and a right-aligned
				// numeric column that differs per table.
				return new String[] { "SQL", "会话信息", "执行时间", "耗时(ms)" };
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				if (1 == columnIndex) {
					return Alignment.LEFT;
				}
				if (2 == columnIndex) {
					return Alignment.LEFT;
				}
				if (3 == columnIndex) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return "*";
				}
				// The fixed widths 200, 150 and 100 add up to 450. In a table 900 wide, the SQL
				// column therefore gets what is left after those 450 and the row-number column.
				if (columnIndex == 1) {
					return 200;
				}
				if (columnIndex == 2) {
					return 150;
				}
				if (columnIndex == 3) {
					return 100;
				}

				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseGroupDpcSql sql = (DatabaseGroupDpcSql) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = CStringUtil.m2sLine(sql.topSqlText);
					break;
				case 1:
					// The session info is shown as stored, without the single-line conversion that
					// the SQL column gets.
					value = sql.sessInfo;
					break;
				case 2:
					value = CDateUtil.getDateString(sql.startTime, 2);
					break;
				case 3:
					value = sql.timeUsed;
					break;
				default:
					value = "";
					break;
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				// Uses the raw text rather than the single-line form shown in the cell.
				return columnNum == 0 ? ((DatabaseGroupDpcSql) element).topSqlText : null;
			}
		};
	}

	/**
	 * Has the same four-column layout as the group slow table, with the count field as the
	 * right-aligned number.
	 */
	public static CommonTable getGroupSqlHighFreqTable() {
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "SQL", "会话信息", "最近执行时间", "次数" };
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				if (1 == columnIndex) {
					return Alignment.LEFT;
				}
				if (2 == columnIndex) {
					return Alignment.LEFT;
				}
				if (3 == columnIndex) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return "*";
				}
				if (columnIndex == 1) {
					return 200;
				}
				if (columnIndex == 2) {
					return 150;
				}
				if (columnIndex == 3) {
					return 100;
				}

				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseGroupDpcSql sql = (DatabaseGroupDpcSql) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = CStringUtil.m2sLine(sql.topSqlText);
					break;
				case 1:
					value = sql.sessInfo;
					break;
				case 2:
					value = CDateUtil.getDateString(sql.startTime, 2);
					break;
				case 3:
					value = sql.count;
					break;
				default:
					value = "";
					break;
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				return columnNum == 0 ? ((DatabaseGroupDpcSql) element).topSqlText : null;
			}
		};
	}
	
	/**
	 * Has the same four-column layout, with affectedRows as the number.
	 */
	public static CommonTable getSqlAffectedRowsTable() {
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "SQL", "会话信息", "执行时间", "影响行数" };
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				if (1 == columnIndex) {
					return Alignment.LEFT;
				}
				if (2 == columnIndex) {
					return Alignment.LEFT;
				}
				if (3 == columnIndex) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return "*";
				}
				if (columnIndex == 1) {
					return 200;
				}
				if (columnIndex == 2) {
					return 150;
				}
				if (columnIndex == 3) {
					return 100;
				}

				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseGroupDpcSql sql = (DatabaseGroupDpcSql) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = CStringUtil.m2sLine(sql.topSqlText);
					break;
				case 1:
					value = sql.sessInfo;
					break;
				case 2:
					value = CDateUtil.getDateString(sql.startTime, 2);
					break;
				case 3:
					value = sql.affectedRows;
					break;
				default:
					value = "";
					break;
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				return columnNum == 0 ? ((DatabaseGroupDpcSql) element).topSqlText : null;
			}
		};
	}
	
	/**
	 * Has the same four-column layout, with phyRead as the number.
	 */
	public static CommonTable getSqlPhyReadTable() {
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "SQL", "会话信息", "执行时间", "物理读" };
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				if (1 == columnIndex) {
					return Alignment.LEFT;
				}
				if (2 == columnIndex) {
					return Alignment.LEFT;
				}
				if (3 == columnIndex) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return "*";
				}
				if (columnIndex == 1) {
					return 200;
				}
				if (columnIndex == 2) {
					return 150;
				}
				if (columnIndex == 3) {
					return 100;
				}

				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseGroupDpcSql sql = (DatabaseGroupDpcSql) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = CStringUtil.m2sLine(sql.topSqlText);
					break;
				case 1:
					value = sql.sessInfo;
					break;
				case 2:
					value = CDateUtil.getDateString(sql.startTime, 2);
					break;
				case 3:
					value = sql.phyRead;
					break;
				default:
					value = "";
					break;
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				return columnNum == 0 ? ((DatabaseGroupDpcSql) element).topSqlText : null;
			}
		};
	}
	
	/**
	 * Has the same four-column layout, with logicRead as the number.
	 */
	public static CommonTable getSqlLogicReadTable() {
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "SQL", "会话信息", "执行时间", "逻辑读" };
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				if (1 == columnIndex) {
					return Alignment.LEFT;
				}
				if (2 == columnIndex) {
					return Alignment.LEFT;
				}
				if (3 == columnIndex) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return "*";
				}
				if (columnIndex == 1) {
					return 200;
				}
				if (columnIndex == 2) {
					return 150;
				}
				if (columnIndex == 3) {
					return 100;
				}

				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseGroupDpcSql sql = (DatabaseGroupDpcSql) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = CStringUtil.m2sLine(sql.topSqlText);
					break;
				case 1:
					value = sql.sessInfo;
					break;
				case 2:
					value = CDateUtil.getDateString(sql.startTime, 2);
					break;
				case 3:
					value = sql.logicRead;
					break;
				default:
					value = "";
					break;
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				return columnNum == 0 ? ((DatabaseGroupDpcSql) element).topSqlText : null;
			}
		};
	}
	
	/**
	 * Rows must be DatabaseGroupDpcSqlPlan. The SQL id and the count each get a fixed width of 100
	 * next to the flexible SQL column.
	 */
	public static CommonTable getSqlPlanTable() {
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// The plan table has three columns, so widths and alignment stop at index 2.
				return new String[] { "SQL", "SQLID", "次数" };
			}
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.LEFT;
				}
				if (1 == columnIndex) {
					return Alignment.LEFT;
				}
				if (2 == columnIndex) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return "*";
				}
				if (columnIndex == 1) {
					return 100;
				}
				if (columnIndex == 2) {
					return 100;
				}

				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseGroupDpcSqlPlan sqlPlan = (DatabaseGroupDpcSqlPlan) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = CStringUtil.m2sLine(sqlPlan.sqlText);
					break;
				case 1:
					value = sqlPlan.sqlId;
					break;
				case 2:
					value = sqlPlan.count;
					break;
				default:
					value = "";
					break;
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				// Returns the unconverted sqlText, so SQL actions get the original line breaks
				// that the cell hides.
				return columnNum == 0 ? ((DatabaseGroupDpcSqlPlan) element).sqlText : null;
			}
		};
	}
	
	/**
	 * None of the table factories above call this, so callers must apply it to each table they
	 * want to auto-fit.
	 */
	public static void setCommonTableProperties(CommonTable table) {
		// Rows grow the table height instead of scrolling, up to 1000 records.
		table.setAutoFitData(Autofit.VERTICAL);
		table.setAutoFitMaxRecords(1000);
	}
	
	/**
	 * Shared by every chart built here as the minimum height.
	 */
	private static int layoutHeight = 240;
	
	/**
	 * This counts outstanding asynchronous calls. The mask is hidden once it drops to zero or
	 * below.
	 */
	private int asyncRefreshCount = 0;
	
	/**
	 * Page size for subclasses.
	 */
	protected final int pageSize = 20;
	
	/**
	 * Polling timer created by waitForHideMask. It is null until the first call and again after
	 * destroy().
	 */
	private Timer timer;
	
	protected ToolStrip toolStrip;
	
	/**
	 * Metric buttons whose titles come from getIndexButtonGroupTitles. A click is routed to
	 * addIndexButtonGroupClickHandler.
	 */
	protected CommonButtonGroup indexButtonGroup;
	
	/**
	 * The time filter. Its doFilter override writes lastValue, startDateValue and endDateValue and
	 * then calls refresh().
	 */
	protected BaseDmaPanel.FilterButtonGroup filterButtonGroup;
	
	/**
	 * GWT.create builds the RPC proxy. Each call on it returns at once and reports later through
	 * an AsyncCallback.
	 */
	protected final IDatabaseServiceAsync databaseService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);
	
	protected final IGroupServiceAsync groupService = (IGroupServiceAsync) GWT.create(IGroupService.class);
	
	public DatabaseGroupUdSqlPane udSqlPane;

	protected Group group;
	
	/**
	 * Set once in createToolStrip from getIndexButtonGroupTitles(). The button group reads it back
	 * through getButtonTitles.
	 */
	protected String[] titles;
	
	protected int titleIndex = 0;
	
	/**
	 * Length of a relative time window in milliseconds. A value of 0 or less means the explicit
	 * start and end dates are used as given.
	 */
	protected long lastValue;
	
	/**
	 * Start of the query range as a date string. refresh() overwrites it whenever lastValue is
	 * positive.
	 */
	protected String startDateValue;
	
	protected String endDateValue;
	
	/**
	 * group must be non-null, because getPanelName and getPanelId dereference it.
	 */
	public BaseDatabaseGroupAwrPanel(Group group) {
		this.group = group;
	}
	
	@Override
	public String getPanelName() {
		// The panel title quotes the group name.
		return "负载分析 - \"" + group.getName() + "\"";
	}
	
	@Override
	public String getPanelId() {
		// Appending the group id gives each group its own panel id.
		return super.getPanelId() + group.getId();
	}
	
	@Override
	public String getPanelImage() {
		return Images.CHART_LINE;
	}
	
	/**
	 * Builds only the toolbar. filterButtonGroup and indexButtonGroup must exist before initPanel
	 * selects their first buttons.
	 */
	@Override
	protected void createPanel() {
		createToolStrip();
	}
	
	/**
	 * The metric group is added before addFill and the filter group after it, which places the
	 * metrics on the left and the time filter on the right.
	 */
	protected void createToolStrip() {
		toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		addMember(toolStrip);
		
		// 指标切换按钮组
		titles = getIndexButtonGroupTitles();
		indexButtonGroup = new CommonButtonGroup() {

			@Override
			protected String getCssStyleName() {
				// Returns "0px".
				return 0 + "px";
			}

			@Override
			protected String[] getButtonTitles() {
				return titles;
			}

			@Override
			protected void onButtonClick(int index) {
				addIndexButtonGroupClickHandler(index);
			}
		};
		toolStrip.addMember(indexButtonGroup);
		
		toolStrip.addFill();
		
		// 时间过滤按钮组
		filterButtonGroup = new BaseDmaPanel.FilterButtonGroup() {
			@Override
			protected String getCssStyleName() {
				return 0 + "px";
			}

			@Override
			public void doFilter(long last, String startDate, String endDate) {
				// The filter values are stored before refresh() so that the refresh reads the new
				// range.
				lastValue = last;
				startDateValue = startDate;
				endDateValue = endDate;
				refresh();
			}
		};
		// Lets the filter group export this panel.
		filterButtonGroup.setExportCanvas(this);
		toolStrip.addMember(filterButtonGroup);
	}
	
	/**
	 * Override this to supply metric titles. The default empty array produces no metric buttons.
	 */
	protected String[] getIndexButtonGroupTitles() {
		return new String[] {};
	}
	
	/**
	 * Override this to react to a metric click. index is the value that the button group passes to
	 * onButtonClick.
	 */
	protected void addIndexButtonGroupClickHandler(int index) {
		// 默认不执行刷新
	}
	
	@Override
	protected void initPanel() {
		// Selecting the first filter and firing its click runs doFilter, which triggers the first
		// load. The first metric button is then only marked selected, without firing a click.
		CommonButton button = filterButtonGroup.selectButton(0);
		button.fireEvent(new ClickEvent(button.getJsObj()));
		button = indexButtonGroup.selectButton(0);
	}
	
	/**
	 * Control flow is checkFields, then a server time request, then refreshGroupAwrPanel inside
	 * the success callback. On success the hook therefore sees the final start and end dates.
	 */
	@Override
	public void refresh() {
		// When a subclass's checkFields fails, the refresh stops before any server call.
		if (!checkFields()) {
			return;
		}
		
		// Server time, not browser time, anchors a relative window so that the range matches the
		// server clock.
		databaseService.currentTimeMillis(new AsyncCallback<Long>() {
			public void onSuccess(Long result) {
				if (lastValue > 0) {
					// For example lastValue 3,600,000 gives a window covering the hour before the
					// server time. Format 2 is used for both ends.
					startDateValue = CDateUtil.getDateString(result - lastValue, 2);
					endDateValue = CDateUtil.getDateString(result, 2);
					// The computed dates are copied back so that the filter group shows the range
					// actually queried.
					filterButtonGroup.startDateValue = startDateValue;
					filterButtonGroup.endDateValue = endDateValue;
				}
				// Runs after every successful time fetch, whether or not the dates were
				// recomputed. With a non-positive lastValue, the filter's explicit dates are used
				// as they stand.
				refreshGroupAwrPanel();
			}
			public void onFailure(Throwable caught) {
				// When time retrieval fails, no refresh is done.
				SimpleMessageDialog.openError("时间获取失败!", caught);
			}
		});
	}
	
	/**
	 * 功能: 刷新业务内容
	 */
	protected void refreshGroupAwrPanel() {
		// 默认不执行刷新
	}
	
	/**
	 * 功能: 选择刷新条件校验
	 */
	protected boolean checkFields() {
		return true;
	}
	
	@Override
	public void destroy() {
		// Stops the mask poll so it does not fire on a destroyed panel.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The timer is cancelled and cleared before the parent teardown runs.
		super.destroy();
	}

	// 等待最后一个异步调用结束后, 取消掩护层
	protected void waitForHideMask() {
		// Each call cancels and replaces the earlier timer, so destroy() only needs to cancel the
		// most recent timer.
		if (timer != null) {
			timer.cancel();
		}
		// The first check runs 100 ms after scheduling, so the mask stays up at least that long
		// even when no call is pending.
		timer = new Timer() {
			public void run() {
				// This polls every 100 ms. Once every counted call has finished, the mask is
				// hidden and polling stops.
				if (asyncRefreshCount <= 0) {
					// This class never shows the mask. This call is its only use of the mask, and
					// it hides it.
					hideMask();
					// This stops only this timer. The timer field keeps the reference until the
					// next waitForHideMask or destroy().
					cancel();
				}
			}
		};
		timer.scheduleRepeating(100);
	}
	
	// 计算异步调用数
	protected synchronized void calAsyncRefreshCount(boolean isAdd) {
		// Callers add one before each asynchronous call and subtract one in its callback. A call
		// that never reports back leaves the mask showing.
		if (isAdd) {
			// For example, three calls started and two finished leave the count at 1, so the poll
			// keeps waiting. The third callback brings it to 0, and the mask is hidden on the next
			// 100 ms tick.
			asyncRefreshCount++;
		} else {
			asyncRefreshCount--;
		}
	}
	
}
