/*
 * Shows a read-write cluster's session history as a line chart above a paged, grouped table of the
 * sessions behind it. The chart and the table share one filter object, so whatever range or point
 * is set on it decides what both query. `refresh` clears the clicked point, applies the time
 * range, then reloads both. Clicking a chart point pins the filter to that moment and reloads only
 * the table. Each table page load rebuilds `dbSymbolMap` before the rows are shown, and the
 * table's group labels read from that map.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwSessionFilter;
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
import java.util.List;
import java.util.Map;

/**
 * 读写集群会话信息面板
 * 
 */
@SuppressWarnings("unused")
public class DatabaseGroupRwSessionPane extends BaseDmaPane {

	/**
	 * Series colours, applied in the same order as the two titles in `chartPointNames`: active
	 * sessions first, then total sessions.
	 */
	private String[] sessChartDataColors = new String[] { "#AA4643", "#4572A7" };

	@SuppressWarnings("hiding")
	private final String[] chartPointNames = new String[] { "活动会话", "总会话" };

	private CommonChart sessChart;

	private Layout tableLayout;

	private CommonTable sessTable;

	private IDatabaseServiceAsync databaseService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);

	private DatabaseGroupRwSessionFilter filter;

	/**
	 * Maps a database symbol id to its symbol. `sortDatabaseSessionList` refills it on every
	 * non-empty page, and `getDbInstanceName` reads it to label groups.
	 */
	private Map<String, DatabaseSymbol> dbSymbolMap = new HashMap<String, DatabaseSymbol>();

	// ================================================================================
	// init
	// ================================================================================

	public DatabaseGroupRwSessionPane(Group group) {
		super();
		// The filter is scoped to this group's resource id with compression on. Later calls only
		// change its time window and point timestamp.
		this.filter = new DatabaseGroupRwSessionFilter();
		this.filter.setResId(group.getId());
		this.filter.setCompress(true);
	}

	// ================================================================================
	// create
	// ================================================================================

	@Override
	protected void createPane() {
		super.createPane();

		// Chart first, then table: members stack in this order, with the chart at 65% of the
		// height and the table layout at 35%.
		createSessionChart();
		createSessionTable();
	}

	private void createSessionChart() {
		@SuppressWarnings("hiding")
		CommonChart sessChart = new CommonChart(ChartType.LINE, "会话数") {

			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// Facet 0 is the x value and facets 1 and 2 are the two plotted series, matching
				// the two value titles and colours.
				DatabaseGroupSession groupSession = (DatabaseGroupSession) element;

				switch (facetIndex) {
				case 0: {
					return new Date(groupSession.getTs());
				}
				case 1: {
					return groupSession.getActiveSessCount();
				}
				case 2: {
					return groupSession.getSessCount();
				}
				default: {
					return null;
				}
				}
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}

				// Pins the table query to the real time behind the clicked compressed point for
				// `activeSessCount`. The table then lists only sessions from that sample.
				filter.setTs(((DatabaseGroupSession) record.element).getCompressRealTime("activeSessCount"));
				// Starts again from page 1, since the old page number may not exist for the new
				// timestamp.
				refreshSessTable();
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示集群会话数和活动会话数的历史数据，数据由查询v$sessions计算获取";
			}

		};

		sessChart.setWidth100();
		sessChart.setHeight("65%");
		sessChart.setBorder("1px solid var(--theme_border_color_default)");
		sessChart.setValueTitles(this.chartPointNames);
		sessChart.setDataColors(this.sessChartDataColors);
		this.addMember(sessChart);
		this.sessChart = sessChart;
	}

	private void createSessionTable() {
		this.sessTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "收集时间", "会话ID", "SQL语句", "用户", "应用名称", "客户IP", "客户端主机名称", "会话响应间隔(MS)",
						"会话创建时间", "网络接收字节数", "网络发送字节数", "执行SQL数", "语句块中执行SQL数", "运行时对象占用空间大小", "I/O等待时间",
						"全表扫描次数", "哈希连接次数" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Widths are per column; any column not listed here falls to the default.
				switch (columnIndex) {
				case 0: {
					return 150;
				}
				case 1: {
					return 110;
				}
				case 2: {
					return 300;
				}
				case 3:
				case 4:
				case 5: {
					return 100;
				}
				case 7: {

					return 120;
				}
				case 8: {
					return 130;
				}
				default: {
					return "100";
				}
				}
			}

			@Override
			protected com.smartgwt.client.types.Alignment getColumnAlign(int columnIndex) {
				// Right-aligns the numeric columns: the interval column and every column after the
				// creation time, that is 9 through 16.
				if (columnIndex == 7 || columnIndex > 8) {
					return Alignment.RIGHT;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element != null) {
					DatabaseGroupSession groupSession = (DatabaseGroupSession) element;
					switch (columnIndex) {
					case 0: {
						value = CDateUtil.getDateString(new Date(groupSession.getTs()), 2);
						break;
					}
					case 1: {
						value = groupSession.getSessId();
						break;
					}
					case 2: {
						// Shows a one-line form of the SQL text; `getColumnSql` still returns the
						// full text for this column.
						value = CStringUtil.m2sLine(groupSession.getSqlText());
						break;
					}
					case 3: {
						value = groupSession.getUserName();
						break;
					}
					case 4: {
						value = groupSession.getAppName();
						break;
					}
					case 5: {
						value = groupSession.getClntIp();
						break;
					}
					case 6: {
						value = groupSession.getClntHost();
						break;
					}
					case 7: {
						value = groupSession.getSessInterval();
						break;
					}
					case 8: {
						value = groupSession.getCreateTime();
						break;
					}
					case 9: {
						value = groupSession.getNetBytesR();
						break;
					}
					case 10: {
						value = groupSession.getNetBytesS();
						break;
					}
					case 11: {
						// Total statements run by the session. For example, 3 selects, 1 insert, 0
						// deletes, 2 updates and 0 DDL give 6.
						value = groupSession.getSelSqlCnt() + groupSession.getInsSqlCnt() + groupSession.getDelSqlCnt()
								+ groupSession.getUpdSqlCnt() + groupSession.getDdlSqlCnt();
						break;
					}
					case 12: {
						// In-block counts plus dynamic executions. For example, 2 + 0 + 1 + 0 + 4
						// gives 7.
						value = groupSession.getSelInPlCnt() + groupSession.getInsInPlCnt() + groupSession.getDelInPlCnt()
								+ groupSession.getUpdInPlCnt() + groupSession.getDynExecCnt();
						break;
					}
					case 13: {
						value = groupSession.getRuntimeObjSizeCnt();
						break;
					}
					case 14: {
						value = groupSession.getIoWaitTime();
						break;
					}
					case 15: {
						value = groupSession.getTabScanCnt();
						break;
					}
					case 16: {
						value = groupSession.getHashJoinCnt();
						break;
					}
					default: {

					}
					}
				}
				return value;
			}

			@Override
			public String getColumnSql(Object element, int columnIndex) {
				return (columnIndex == 2) ? ((DatabaseGroupSession) element).getSqlText() : null;
			}

			@Override
			protected int[] getGroupColumns() {
				// Groups rows by column 7, using the label from the function below rather than the
				// cell text.
				return new int[] { 7 };
			}

			@Override
			protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
				com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] commonGroupValueFunctionArray = new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[1];

				commonGroupValueFunctionArray[0] = new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {

					@Override
					public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable commonTable) {
						DatabaseGroupSession groupSess = (DatabaseGroupSession) element;
						// The label depends on `dbSymbolMap`, which `reloadData` fills through
						// `sortDatabaseSessionList` before `afterReloadData` hands the rows over.
						return DatabaseGroupRwSessionPane.this.getDbInstanceName(groupSess.getDbSymbol().getId());
					}
				};
				return commonGroupValueFunctionArray;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				// Asks the server for the row count under the current filter first, so that
				// `afterGetTotalRowCount` can set up paging for the requested page.
				DatabaseGroupRwSessionPane.this.databaseService.getDatabaseGroupRwSessionCount(
						DatabaseGroupRwSessionPane.this.filter, new AsyncCallback<Long>() {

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
			protected void reloadData(final long pageSize, final long curPageNumber) {
				DatabaseGroupRwSessionPane.this.databaseService.getDatabaseGroupRwSessionList(
						DatabaseGroupRwSessionPane.this.filter, pageSize, curPageNumber,
						new AsyncCallback<List<DatabaseGroupRwSession>>() {

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
							}

							@Override
							public void onSuccess(List<DatabaseGroupRwSession> result) {
								// An empty or null page is passed to afterReloadData as no rows,
								// so rows from the previous load are cleared.
								if (result != null && result.size() > 0) {
									// Sorting here also rebuilds `dbSymbolMap`, so the group
									// labels match this page.
									afterReloadData(sortDatabaseSessionList(result).toArray());
								} else {
									afterReloadData(new Object[0]);
								}
							}
						});
			}
		};

		this.sessTable.setWidth100();
		this.sessTable.setHeight100();
		this.sessTable.setCanSelectText(true);
		this.sessTable.setStyleName("unBorderTop");
		Layout l = this.sessTable.getLayout(true,
				false,
				false,
				false,
				null);

		l.setWidth100();
		l.setHeight("35%");

		this.tableLayout = l;

		this.addMember(this.tableLayout);
	}

	// ================================================================================
	// refresh
	// ================================================================================

	@Override
	public void refresh(long last, String startDate, String endDate) {
		// Resetting the timestamp to 0 drops any point chosen by a chart click, so the table
		// covers the whole new range again.
		this.filter.setTs(0L);
		// The chart and the table both read this filter, so it must be updated before either
		// refresh is called.
		this.filter.setLast(last).setStartDate(startDate).setEndDate(endDate);

		refreshChart();
		refreshSessTable();
	}

	private void refreshChart() {
		this.databaseService.getDatabaseGroupRwSessionStat(this.filter,
				new AsyncCallback<List<DatabaseGroupRwSession>>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取集群会话信息失败!", caught);
					}

					@Override
					public void onSuccess(List<DatabaseGroupRwSession> result) {
						if (result == null || result.size() == 0) {
							// An empty or null result clears the chart, so series from the
							// previous range do not stay on screen.
							sessChart.clearElements();
						} else {
							sessChart.setElements(result);
						}
					}
				});
	}

	public void refreshSessTable() {
		// Reloads from page 1 using whatever timestamp and range the filter holds now.
		this.sessTable.refreshData(1L);
	}

	final String getDbInstanceName(String instanceId) {
		// Scans the map linearly and compares ids with `CStringUtil.equals`. An id that is not in
		// the map gives an empty label.
		for (Map.Entry<String, DatabaseSymbol> dbSymbolEntry : this.dbSymbolMap.entrySet()) {
			if (CStringUtil.equals(instanceId, dbSymbolEntry.getKey())) {
				// 主备集群，需要区分开主备库
				if (dbSymbolEntry.getValue().getMode().equals("PRIMARY")) {
					// A primary instance gets a "[主]" prefix. For example, instance A on host H at
					// port 5236 gives "[主]A - H:5236".
					return "[主]" + dbSymbolEntry.getValue().getInstName() + " - " + dbSymbolEntry.getValue().getOuterIp()
							+ ":" + dbSymbolEntry.getValue().getPort();
				} else if (dbSymbolEntry.getValue().getMode().equals("STANDBY")) {
					return "[备]" + dbSymbolEntry.getValue().getInstName() + " - " + dbSymbolEntry.getValue().getOuterIp()
							+ ":" + dbSymbolEntry.getValue().getPort();
				}
				// 其他模式，不区分主备
				return dbSymbolEntry.getValue().getInstName() + " - " + dbSymbolEntry.getValue().getOuterIp() + ":"
						+ dbSymbolEntry.getValue().getPort();
			}
		}
		// An empty label is returned when no symbol from the current page matches the id.
		return "";
	}

	final List<DatabaseGroupRwSession> sortDatabaseSessionList(List<DatabaseGroupRwSession> datas) {
		// Groups one page's rows by database symbol id so that each instance's sessions sit
		// together. The `DatabaseSymbol` from the first row seen for each id is kept in
		// `dbSymbolMap`.
		List<DatabaseGroupRwSession> resultList = new ArrayList<DatabaseGroupRwSession>();
		Map<String, List<DatabaseGroupRwSession>> maps = new HashMap<String, List<DatabaseGroupRwSession>>();
		// Cleared first so that symbols from an earlier page or filter cannot label this page's
		// groups.
		this.dbSymbolMap.clear();

		for (DatabaseGroupRwSession data : datas) {
			// 创建dbSymbolMap
			String dbSymbolId = data.getDbSymbol().getId();
			if (!this.dbSymbolMap.containsKey(dbSymbolId)) {
				this.dbSymbolMap.put(dbSymbolId, data.getDbSymbol());
			}
			// 创建maps
			if (!maps.containsKey(dbSymbolId)) {
				List<DatabaseGroupRwSession> mapDatas = new ArrayList<DatabaseGroupRwSession>();
				maps.put(dbSymbolId, mapDatas);
			}
			// 添加进maps，dbSymbolId列表中
			maps.get(dbSymbolId).add(data);
		}

		// Rows keep their arrival order within each id, but the groups follow HashMap iteration
		// order. For example, ids a, b, a come out as a, a, b or as b, a, a.
		for (Map.Entry<String, List<DatabaseGroupRwSession>> mapEntry : maps.entrySet()) {
			resultList.addAll(mapEntry.getValue());
		}

		return resultList;
	}
}
