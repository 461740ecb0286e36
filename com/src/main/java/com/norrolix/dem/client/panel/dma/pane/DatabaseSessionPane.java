/*
 * Shows one database's session history as a line chart above a paged table of the sessions at a
 * single sampled moment. refresh stores the time range in the chart filter and fetches the
 * samples. On success it fills the chart, writes the newest sample's time into the date label and
 * reloads the table for that sample. Clicking a chart point does the same for the clicked sample.
 * createPane must run before refresh, because the callbacks use the chart, table and layout it
 * builds.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Date;
import java.util.List;

public class DatabaseSessionPane extends BaseDmaPane {

	/**
	 * Entries line up in order with the chart's value series: the first is the active-session
	 * count and the second the total count.
	 */
	private final String[] sessChartDataColors = { "#AA4643", "#4572A7" };
	private final String[] sessChartValueTitles = { "活动会话", "总会话" };

	private CommonChart sessChart;
	private CommonTable sessTable;
	/**
	 * Assigned only in the table's getPageToolStripExtraInfoHLayout; refreshChart and onValueClick
	 * write to it, so that method must have run before either of them.
	 */
	Label dateLabel;

	/**
	 * GWT deferred-binding RPC proxy shared by the chart and table requests; each request sends
	 * one of the two filters below.
	 */
	IDatabaseServiceAsync dbService = (IDatabaseServiceAsync) GWT
			.create(IDatabaseService.class);

	/**
	 * The chart filter has compression on and, once the range is set, a time range; the table
	 * filter instead carries the sample timestamp set by refreshSessTable.
	 */
	protected DatabaseSessionFilter sessChartFilter = new DatabaseSessionFilter();
	protected DatabaseSessionFilter sessTableFilter;

	private Layout tableLayout;
	private VLayout sessChartTableVLayout;

	public DatabaseSessionPane(Database db) {
		sessChartFilter.setCompress(true);
		sessTableFilter = new DatabaseSessionFilter();
		// With a null db neither filter gets a resource id, and the chart filter gets no filter
		// type; only compression is set.
		if (db != null) {
			sessChartFilter.setResId(db.getId());
			sessChartFilter.setFilterType(DatabaseSessionFilter.TYPE_SESS_COUNT);
			sessTableFilter.setResId(db.getId());
		}
	}

	@Override
	protected void createPane() {
		// The vertical layout is created and added first, so the two calls below can add into it;
		// their order puts the chart above the table.
		sessChartTableVLayout = createChartTableVLayout();
		addMember(sessChartTableVLayout);
		createSessionChart();
		createSessionTable();
	}

	/**
	 * 创建会话趋势图
	 */
	private void createSessionChart() {
		sessChart = new CommonChart(ChartType.LINE, "会话数") {

			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseSession session = (DatabaseSession) element;
				// Facet 0 is the x axis, built from the ts milliseconds; facets 1 and 2 are the
				// active and total counts; any other index yields null.
				switch (facetIndex) {
				case 0:
					return new Date(session.getTs());
				case 1:
					return session.getActiveSessCount();
				case 2:
					return session.getSessCount();
				}
				return null;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null)
					return;
				DatabaseSession session = (DatabaseSession) record.element;
				// The table is reloaded with the real time stored under "activeSessCount" in the
				// compressed sample, while the label shows the point's x-axis date.
				refreshSessTable(session.getCompressRealTime("activeSessCount"));
				long ts = record.getAttributeAsDate(xFacet.getIdAsString())
						.getTime();
				dateLabel.setContents(CDateUtil.getDateString(ts, 2));
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库会话数和活动会话数的历史数据，数据由查询v$sessions计算获取";
			}
		};
		sessChart.setWidth100();
		// The chart takes 65% of the height and the table layout 35%; the resize bar between them
		// lets the split move.
		sessChart.setHeight("65%");
		sessChart.setStyleName("unBorderBottom");
		sessChart.setValueTitles(sessChartValueTitles);
		sessChart.setDataColors(sessChartDataColors);
		sessChart.setShowResizeBar(true);
		sessChartTableVLayout.addMember(sessChart);
	}

	private void createSessionTable() {
		sessTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "会话ID", "SQL ID", "SQL语句", "用户", "应用名称",
						"客户IP", "客户端主机名称", "会话响应间隔(MS)", "会话创建时间", "网络接收字节数",
						"网络发送字节数", "执行SQL数", "语句块中执行SQL数", "运行时对象占用空间大小", "I/O等待时间",
						"全表扫描次数", "哈希连接次数" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Columns 6 and 9 onward fall through to the string "100", while the listed
				// columns get numeric widths.
				switch (columnIndex) {
				case 0:
					return 110;
				case 1:
					return 110;
				case 2:
					return 300;
				case 3:
					return 100;
				case 4:
					return 100;
				case 5:
					return 120;
				case 7:
					return 100;
				case 8:
					return 130;
				}
				return "100";
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// 响应间隔及其后的数值列右对齐
				if (columnIndex == 7 || columnIndex > 8) {
					return Alignment.RIGHT;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected boolean canSort(int colNum) {
				return true;
			}

			@Override
			protected SortNormalizer getSortNormalizer(final int colNum) {
				SortNormalizer normalizer = new SortNormalizer() {

					@Override
					public Object normalize(ListGridRecord record,
							String fieldName) {
						// Returns the raw session value rather than display text; the cases mirror
						// getColumnText and must change together with it. Column 11 adds five
						// statement counts, for example 3 selects, 1 insert, 0 deletes, 2 updates
						// and 0 DDL give 6; column 12 adds four in-block counts plus the dynamic
						// executions. A record with no element sorts as null.
						DatabaseSession dbSess = (DatabaseSession) getElement(record);
						Object value = null;
						if (dbSess != null) {
							switch (colNum) {
							case 0:
								value = dbSess.getSessId();
								break;
							case 1:
								value = dbSess.getSqlId();
								break;
							case 2:
								value = CStringUtil
										.m2sLine(dbSess.getSqlText());
								break;
							case 3:
								value = dbSess.getUserName();
								break;
							case 4:
								value = dbSess.getAppName();
								break;
							case 5:
								value = dbSess.getClntIp();
								break;
							case 6:
								value = dbSess.getClntHost();
								break;
							case 7:
								value = dbSess.getSessInterval();
								break;
							case 8:
								value = dbSess.getCreateTime();
								break;
							case 9:
								value = dbSess.getNetBytesR();
								break;
							case 10:
								value = dbSess.getNetBytesS();
								break;
							case 11:
								value = dbSess.getSelSqlCnt()
										+ dbSess.getInsSqlCnt()
										+ dbSess.getDelSqlCnt()
										+ dbSess.getUpdSqlCnt()
										+ dbSess.getDdlSqlCnt();
								break;
							case 12:
								value = dbSess.getSelInPlCnt()
										+ dbSess.getInsInPlCnt()
										+ dbSess.getDelInPlCnt()
										+ dbSess.getUpdInPlCnt()
										+ dbSess.getDynExecCnt();
								break;
							case 13:
								value = dbSess.getRuntimeObjSizeCnt();
								break;
							case 14:
								value = dbSess.getIoWaitTime();
								break;
							case 15:
								value = dbSess.getTabScanCnt();
								break;
							case 16:
								value = dbSess.getHashJoinCnt();
								break;
							}
						}
						return value;
					}
				};
				return normalizer;
			}

			@Override
			protected Object getColumnText(Object element, int columnNum) {
				Object value = null;
				// A null element, or a column beyond 16, gives null.
				if (element != null) {
					DatabaseSession dbSess = (DatabaseSession) element;
					switch (columnNum) {
					case 0:
						value = dbSess.getSessId();
						break;
					case 1:
						value = dbSess.getSqlId();
						break;
					case 2:
						value = CStringUtil.m2sLine(dbSess.getSqlText());
						break;
					case 3:
						value = dbSess.getUserName();
						break;
					case 4:
						value = dbSess.getAppName();
						break;
					case 5:
						value = dbSess.getClntIp();
						break;
					case 6:
						value = dbSess.getClntHost();
						break;
					case 7:
						value = dbSess.getSessInterval();
						break;
					case 8:
						value = dbSess.getCreateTime();
						break;
					case 9:
						value = dbSess.getNetBytesR();
						break;
					case 10:
						value = dbSess.getNetBytesS();
						break;
					case 11:
						value = dbSess.getSelSqlCnt() + dbSess.getInsSqlCnt()
								+ dbSess.getDelSqlCnt() + dbSess.getUpdSqlCnt()
								+ dbSess.getDdlSqlCnt();
						break;
					case 12:
						value = dbSess.getSelInPlCnt() + dbSess.getInsInPlCnt()
								+ dbSess.getDelInPlCnt() + dbSess.getUpdInPlCnt()
								+ dbSess.getDynExecCnt();
						break;
					case 13:
						value = dbSess.getRuntimeObjSizeCnt();
						break;
					case 14:
						value = dbSess.getIoWaitTime();
						break;
					case 15:
						value = dbSess.getTabScanCnt();
						break;
					case 16:
						value = dbSess.getHashJoinCnt();
						break;
					}
				}
				return value;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber,
					final boolean reloadData) {
				// The count request and the page request both send sessTableFilter, so the
				// timestamp from refreshSessTable applies to both. A failed count only shows an
				// error dialog, and the table is left as it was.
				dbService.getDatabaseSessionCount(sessTableFilter,
						new AsyncCallback<Long>() {

							@Override
							public void onSuccess(Long result) {
								afterGetTotalRowCount(result, curPageNumber,
										reloadData);
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
							}
						});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				dbService.getDatabaseSessions(sessTableFilter, pageSize,
						curPageNumber,
						new AsyncCallback<List<DatabaseSession>>() {

							@Override
							public void onSuccess(List<DatabaseSession> result) {
								// A null or empty result is passed on as an empty array, so the
								// table still gets an array to show.
								if (result == null || result.size() == 0) {
									afterReloadData(new DatabaseSession[0]);
								} else {
									afterReloadData(result.toArray());
								}
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
							}
						});
			}

			@Override
			protected HLayout getPageToolStripExtraInfoHLayout() {
				dateLabel = new Label();
				dateLabel.setWidth(1);
				dateLabel.setHeight100();
				dateLabel.setWrap(false);

				HLayout hLayout = new HLayout();
				hLayout.setWidth(1);
				hLayout.setHeight100();
				hLayout.addMember(dateLabel);
				// A 4-pixel spacer follows the date label inside the tool strip.
				hLayout.addMember(new LayoutSpacer() {{ setWidth(4); setHeight("100%"); }});
				return hLayout;
			}

			@Override
			public String getColumnSql(Object element,int columnNum){
				// Only column 1 yields SQL text, taken as the full statement from the session;
				// every other column returns null.
				if(columnNum!=1)return null;
				return ((DatabaseSession)element).getSqlText();
			}
		};
		sessTable.setWidth100();
		sessTable.setHeight100();
		sessTable.setCanSelectText(true);
		sessTable.setStyleName("unBorderBottom");
		// tableLayout wraps the table for placement; it, rather than sessTable itself, is added to
		// the shared vertical layout.
		tableLayout = sessTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight("35%");
		sessChartTableVLayout.addMember(tableLayout);
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		// Only the chart filter gets the range; the table follows whichever sample timestamp the
		// chart chooses afterwards.
		sessChartFilter.setLast(last);
		sessChartFilter.setStartDate(startDate);
		sessChartFilter.setEndDate(endDate);
		refreshChart();
	}

	/**
	 * 刷新会话趋势图
	 */
	private void refreshChart() {
		// Unlike the table's paged requests, the chart asks with page size and page number both
		// zero.
		dbService.getDatabaseSessions(sessChartFilter, 0, 0,
				new AsyncCallback<List<DatabaseSession>>() {

					@Override
					public void onSuccess(List<DatabaseSession> result) {
						if (result == null || result.size() == 0) {
							// With no samples, the chart is cleared, the table is emptied directly
							// without a server call and the label is blanked, so sessions from an
							// earlier range do not stay on screen.
							sessChart.clearElements();
							sessTable.setElements(new Object[0]);
							dateLabel.setContents("");
						} else {
							sessChart.setElements(result);
							// The last list element is used as the latest sample; its ts goes to
							// the label and its compressed real time drives the table.
							DatabaseSession lastest = result.get(result.size() - 1);
							dateLabel.setContents(CDateUtil
									.getDateString(lastest.getTs(), 2));
							refreshSessTable(lastest.getCompressRealTime("activeSessCount"));
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
					}
				});
	}

	/**
	 * Stores the timestamp in the table filter, which the count and page loaders above read, then
	 * calls refreshData(1) to reload; it is reached from refreshChart and from a chart point
	 * click.
	 */
	public void refreshSessTable(long ts) {
		sessTableFilter.setTs(ts);
		sessTable.refreshData(1);
	}
}
