/*
 * Shows a database cluster's session load as a line chart of active and total session counts over
 * time, with a paged table of per-session details below it. One shared filter drives both: refresh
 * sets the time range and clears the timestamp, then reloads the chart and the table. Clicking a
 * chart point writes that point's time into the same filter and reloads only the table. Each table
 * page is regrouped by database id by sortDatabaseSessionList, which also rebuilds dbSymbolMap.
 * The table's group labels are then read from dbSymbolMap, so that rebuild must run before the
 * rows are handed to the table.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscSessionFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * [数据库详情]-[负载]-[集群会话]界面，用图表和表格展示集群会话性能信息
 * 
 * <li>会话信息筛选功能</li>
 */
public class DatabaseGroupDscSessionPane extends BaseDmaPane {

	/**
	 * One async RPC proxy made by GWT.create; it serves the chart statistics, the row count and
	 * the page requests.
	 */
	private IDatabaseServiceAsync databaseService = GWT.create(IDatabaseService.class);

	/**
	 * The same filter object is sent with every request, so a change made by refresh or by a chart
	 * click affects all later loads.
	 */
	private DatabaseGroupDscSessionFilter filter;
	/**
	 * Maps a database id to its symbol for the current table page only; it is cleared and refilled
	 * on each page load.
	 */
	private Map<String, DatabaseSymbol> dbSymbolMap = new HashMap<String, DatabaseSymbol>();

	/***********************************图表**********************************/
	private String[] sessChartDataColors = { "#AA4643", "#4572A7" };
	/**
	 * Series titles for the two value facets, in the same order as facets 1 and 2 in
	 * getElementValue.
	 */
	private final String[] chartPointNames = new String[] { "活动会话", "总会话" };

	private CommonChart sessChart;
	
	/***********************************列表**********************************/
	private Layout tableLayout;
	private CommonTable sessTable;
	
	public DatabaseGroupDscSessionPane(Group group) {
		filter = new DatabaseGroupDscSessionFilter();
		// Every request is scoped to the cluster group's id.
		filter.setResId(group.getId());

		filter.setCompress(true);
	}

	@Override
	protected void createPane() {
		super.createPane();

		createSessionChart();
		createSessionTable();
	}

	private void createSessionChart() {
		sessChart = new CommonChart(ChartType.LINE, "会话数") {

			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// Facet 0 is the time axis, and facets 1 and 2 are the plotted counts; any other
				// index yields null.
				DatabaseGroupSession sess = (DatabaseGroupSession) element;
				switch (facetIndex) {
				case 0:
					return new Date(sess.getTs());
				case 1:
					return sess.getActiveSessCount();
				case 2:
					return sess.getSessCount();
				}

				return null;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint point) {
				// A click that hits no record leaves the filter and the table unchanged.
				if (record == null) {
					return;
				}
				// The clicked element's compressed time for activeSessCount becomes the filter
				// timestamp, and the table reloads from page 1 for that moment.
				filter.setTs(((DatabaseGroupSession)record.element).getCompressRealTime("activeSessCount"));
				refreshSessTable();
			}
			
			@Override
			protected String getHeaderHelpContent() {
				String content = "显示集群会话数和活动会话数的历史数据，数据由查询v$sessions计算获取";
				return content;
			}
		};
		sessChart.setWidth100();
		sessChart.setHeight("65%");
		sessChart.setBorder("1px solid var(--theme_border_color_default)");
		sessChart.setValueTitles(chartPointNames);
		sessChart.setDataColors(sessChartDataColors);

		addMember(sessChart);
	}
	
	private void createSessionTable() {
		sessTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "收集时间", "会话ID", "SQL语句", "用户",
						"应用名称", "客户IP", "客户端主机名称", "会话响应间隔(MS)","会话创建时间", "网络接收字节数",
						"网络发送字节数", "执行SQL数", "语句块中执行SQL数", "运行时对象占用空间大小",
						"I/O等待时间", "全表扫描次数", "哈希连接次数" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The return type is Object, so a width can be an int or the string given in the
				// default branch.
				switch (columnIndex) {
				case 0:
					return 150;
				case 2:
					return 300;
				case 1:
					return 110;
				case 4:
				case 3:
				case 5:
					return 100;
				case 7:
					return 120;
				case 8:
					return 130;
				default:
					return "100";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// Right-aligns the interval column (7) and every numeric column from 9 to 16; the
				// creation time in column 8 keeps the default alignment.
				if (columnIndex == 7 || columnIndex > 8) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element != null) {
					DatabaseGroupSession groupSess = (DatabaseGroupSession) element;
					switch (columnIndex) {
					case 0:
						value = CDateUtil.getDateString(new Date(groupSess.getTs()), 2);
						break;
					case 1:
						value = groupSess.getSessId();
						break;
					case 2:
						// The cell shows the text after CStringUtil.m2sLine, while getColumnSql
						// below returns the raw SQL text.
						value = CStringUtil.m2sLine(groupSess.getSqlText());
						break;
					case 3:
						value = groupSess.getUserName();
						break;
					case 4:
						value = groupSess.getAppName();
						break;
					case 5:
						value = groupSess.getClntIp();
						break;
					case 6:
						value = groupSess.getClntHost();
						break;
					case 7:
						value = groupSess.getSessInterval();
						break;
					case 8:
						value = groupSess.getCreateTime();
						break;
					case 9:
						value = groupSess.getNetBytesR();
						break;
					case 10:
						value = groupSess.getNetBytesS();
						break;
					case 11:
						// The executed-SQL count is the sum of five counters; for example 3
						// select, 1 insert, 0 delete, 2 update and 0 DDL give 6.
						value = groupSess.getSelSqlCnt() + groupSess.getInsSqlCnt() + groupSess.getDelSqlCnt() + groupSess.getUpdSqlCnt() + groupSess.getDdlSqlCnt();
						break;
					case 12:
						// The same kind of total for statements run inside blocks: four in-block
						// counters plus the dynamic execution count.
						value = groupSess.getSelInPlCnt() + groupSess.getInsInPlCnt() + groupSess.getDelInPlCnt() + groupSess.getUpdInPlCnt() + groupSess.getDynExecCnt();
						break;
					case 13:
						value = groupSess.getRuntimeObjSizeCnt();
						break;
					case 14:
						value = groupSess.getIoWaitTime();
						break;
					case 15:
						value = groupSess.getTabScanCnt();
						break;
					case 16:
						value = groupSess.getHashJoinCnt();
						break;
					}
				}
				return value;
			}
			
			@Override
			public String getColumnSql(Object element, int columnNum) {
				if (columnNum == 2) {
					return ((DatabaseGroupSession) element).getSqlText();
				}
				return null;
			}
			
			@Override
			protected int[] getGroupColumns() {
				// Rows are grouped on column index 7, and the label comes from the group value
				// function below.
				return new int[] { 7 };
			}
			
			@Override
			protected CommonGroupValueFunction[] getGroupValueFunction() {
				return new CommonGroupValueFunction[] { new CommonGroupValueFunction() {

					@Override
					public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
						DatabaseGroupSession session = (DatabaseGroupSession) element;
						// The label is looked up in dbSymbolMap, so it depends on
						// sortDatabaseSessionList having filled the map for this page.
						return getDbInstanceName(session.getDbSymbol().getId());
					}
				} };
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				// The total count is fetched first; afterGetTotalRowCount runs only on success,
				// and a failure only shows an error dialog.
				databaseService.getDatabaseGroupDscSessionCount(filter, new AsyncCallback<Long>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
					}

					@Override
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// The page size and the page number are passed through unchanged; the result is
				// sorted before the table receives it.
				databaseService.getDatabaseGroupDscSessionList(filter, pageSize, curPageNumber, new AsyncCallback<List<DatabaseGroupDscSession>>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
					}

					@Override
					public void onSuccess(List<DatabaseGroupDscSession> result) {
						// An empty or null page is passed to afterReloadData as no rows, so the
						// rows from the previous load are cleared.
						if (result != null && result.size() > 0) {
							afterReloadData(sortDatabaseSessionList(result).toArray());
						} else {
							afterReloadData(new Object[0]);
						}
					}
				});
			}
		};
		sessTable.setWidth100();
		sessTable.setHeight100();
		sessTable.setCanSelectText(true);
		sessTable.setStyleName("unBorderTop");

		tableLayout = sessTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight("35%");
		addMember(tableLayout);
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		// Clears any timestamp set by a chart click, so both reloads use the new range rather than
		// a single point.
		filter.setTs(0L);
		filter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshChart();
		refreshSessTable();
	}

	private void refreshChart() {
		databaseService.getDatabaseGroupDscSessionStat(filter, new AsyncCallback<List<DatabaseGroupDscSession>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取集群会话信息失败!", caught);
			}

			@Override
			public void onSuccess(List<DatabaseGroupDscSession> result) {
				// An empty or null result clears the chart instead of leaving the previous range's
				// lines on screen.
				if (result == null || result.size() == 0) {
					sessChart.clearElements();
					return;
				}
				sessChart.setElements(result);
			}
		});
	}

	public void refreshSessTable() {
		// Always restarts the table at page 1, so a new filter is never shown from a stale page
		// offset.
		sessTable.refreshData(1);
	}

	/**
	 * Scans every map entry, comparing keys with CStringUtil.equals, and formats the first match
	 * as a mode prefix, then the instance name, " - ", outer IP, ":" and port. For example,
	 * PRIMARY mode with instance DM1 gives "[主]DM1 - " followed by the IP and port. An id with no
	 * entry yields an empty string.
	 */
	final String getDbInstanceName(String dbId) {
		Iterator<Map.Entry<String, DatabaseSymbol>> it = dbSymbolMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, DatabaseSymbol> entry = it.next();
			if (CStringUtil.equals(dbId, entry.getKey())) {
				if (entry.getValue().getMode().equals("PRIMARY")) {
					return new StringBuilder("[主]").append(entry.getValue().getInstName()).append(" - ").append(entry.getValue().getOuterIp())
							.append(":").append(entry.getValue().getPort()).toString();
				} else if (entry.getValue().getMode().equals("STANDBY")) {
					return new StringBuilder("[备]").append(entry.getValue().getInstName()).append(" - ").append(entry.getValue().getOuterIp())
							.append(":").append(entry.getValue().getPort()).toString();
				} else {
					// Any mode other than PRIMARY or STANDBY gets no prefix, and String.valueOf
					// turns a null instance name into "null".
					return new StringBuilder(String.valueOf(entry.getValue().getInstName())).append(" - ").append(entry.getValue().getOuterIp())
							.append(":").append(entry.getValue().getPort()).toString();
				}
			}
		}
		return "";
	}
	
	/**
	 * Buckets the page's sessions by database id, keeping their arrival order within each bucket.
	 * For ids A, B, A the two A rows end up next to each other. The order of the buckets follows
	 * HashMap iteration, which is not specified.
	 */
	final List<DatabaseGroupDscSession> sortDatabaseSessionList(List<DatabaseGroupDscSession> sessionList) {
		List<DatabaseGroupDscSession> list = new ArrayList<>();
		Map<String, List<DatabaseGroupDscSession>> map = new HashMap<>();
		
		// The map is reset on each call so that it holds symbols from the current page only.
		dbSymbolMap.clear();
		for (DatabaseGroupDscSession session : sessionList) {
			String dbId = session.getDbSymbol().getId();

			// When one id appears several times, the symbol from its first session is the one
			// kept.
			if (!dbSymbolMap.containsKey(dbId)) {
				dbSymbolMap.put(dbId, session.getDbSymbol());
			}
			if (!map.containsKey(dbId)) {
				List<DatabaseGroupDscSession> sessions = new ArrayList<>();
				map.put(dbId, sessions);
			}
			map.get(dbId).add(session);		
		}
		
		for (Map.Entry<String, List<DatabaseGroupDscSession>> entry : map.entrySet()) {
			list.addAll(entry.getValue());
		}
		
		return list;
	}
}
