/*
 * Shows a database cluster's session counts over time as a line chart, with a paged table of
 * individual sessions below it. One filter object drives the chart statistics call and the table's
 * count and list calls. refresh resets the filter's time point, sets the range and reloads both
 * views, while clicking a chart point narrows the table to that point's time. Each loaded table
 * page is regrouped by database instance id, and that step also refills dbSymbolMap, which the
 * table's group labels read.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppSessionFilter;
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
import java.util.Map.Entry;

/**
 * 数据库集群会话信息面板
 *
 */
public class DatabaseGroupMppSessionPane extends BaseDmaPane {

	/** 折线图颜色 */
	private String[] sessChartDataColors = new String[] { "#AA4643", "#4572A7" };
	
	/** 折线图left值列表对应的名字列表 */
	private final String[] chartPointNames = { "活动会话", "总会话" };

    /** 数据库服务异步类 */
    private IDatabaseServiceAsync databaseService = GWT.create(IDatabaseService.class);
    
    /** 数据库集群会话过滤器 */
    private DatabaseGroupMppSessionFilter filter;
    /** 实例信息Map */
    private Map<String, DatabaseSymbol> dbSymbolMap = new HashMap<String, DatabaseSymbol>();

	/** 图 */
	private CommonChart sessChart;

	/** 会话表所在的 layout */
	private Layout tableLayout;

	/** 集群会话表 */
	private CommonTable sessTable;

	/**
	 * 构造函数
	 * 
	 */
	public DatabaseGroupMppSessionPane(Group group) {
		// The filter is built once per pane and later changed in place by refresh and by chart
		// clicks, so later service calls see those changes.
		this.filter = new DatabaseGroupMppSessionFilter();
		this.filter.setResId(group.getId());
		this.filter.setCompress(true);
	}

    /**
     * 创建面板
     */
    @Override
    protected void createPane() {
        // Members are added in call order, so the chart (65% height) sits above the table layout
        // (35% height).
        super.createPane();

        // 创建会话图表
        createSessionChart();

        // 创建会话表格
        createSessionTable();
    }

    /**
     * 创建会话图表
     */
    @SuppressWarnings("rawtypes")
	private void createSessionChart() {
		sessChart = new CommonChart(ChartType.LINE, "会话数") {

			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// Facet 0 is the time axis built from the ts milliseconds, and facets 1 and 2
				// follow the order of chartPointNames and sessChartDataColors: active sessions,
				// then total sessions.
				DatabaseGroupSession session = (DatabaseGroupSession) element;
				switch (facetIndex) {
				case 0:
					return new Date(session.getTs());
				case 1:
					return session.getActiveSessCount();
				case 2:
					return session.getSessCount();
                default:
                    break;
				}
				// A facet index outside 0 to 2 yields null.
				return null;
			}

			@Override
			public void onValueClick(final Record record, SelectedPoint selectedPoint) {
				// A click that does not land on a point leaves the filter and table unchanged.
				if (record == null) {
				    return ;
				}

                // The table is filtered to the time that getCompressRealTime returns for
                // "activeSessCount", not the raw ts; refresh later sets ts back to 0.
                filter.setTs(((DatabaseGroupSession)record.element).getCompressRealTime("activeSessCount"));

                // 刷新选中时间点的会话表格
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
		sessChart.setValueTitles(chartPointNames);
		sessChart.setDataColors(sessChartDataColors);
		addMember(sessChart);
	}

	/**
	 * 创建会话表格
	 */
    @SuppressWarnings("rawtypes")
	private void createSessionTable() {
		sessTable = new CommonTable() {

			/**
			 * 获取列头信息
			 * 
			 * @return 列头信息
			 */
			@Override
			protected String[] getColumnHeaders() {
			    // There are 17 headers, and their indexes must match the cases in getColumnText,
			    // the widths, the alignment and the group column index.
			    return new String[] { "收集时间", "会话ID", "SQL语句", "用户", "应用名称", "客户IP", "客户端主机名称", "会话响应间隔(MS)", "会话创建时间", "网络接收字节数",
			                          "网络发送字节数", "执行SQL数", "语句块中执行SQL数", "运行时对象占用空间大小", "I/O等待时间", "全表扫描次数", "哈希连接次数"};
			}

			/**
			 * 获取列的宽度
			 * 
			 * @param columnIndex
			 *            列号
			 * @return 列宽
			 */
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Columns 6 and 9 to 16 fall through to the default width.
				switch (columnIndex) {
                case 0:
                    return 150;
                case 1:
                    return 110;
                case 2:
                    return 300;
                case 3:
                case 4:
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
			    // Right-aligns column 7 (response interval) and columns 9 to 16 (byte and count
			    // figures); column 8, the create time, uses the inherited alignment.
			    if (columnIndex == 7 ||
			        columnIndex > 8) {
			        return Alignment.RIGHT;
			    }
			    return super.getColumnAlign(columnIndex);
			}

			/**
			 * 获取表列的值
			 * 
			 * @param element
			 *            行对象
			 * @param columnIndex
			 *            列号
			 */
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element != null) {
					DatabaseGroupSession groupSess = (DatabaseGroupSession) element;
					switch (columnIndex) {
					case 0:
					    // Converts the ts milliseconds to a Date, which CDateUtil then formats for
					    // display.
					    value = CDateUtil.getDateString(new Date(groupSess.getTs()), 2);
					    break;
					case 1:
					    value = groupSess.getSessId();
					    break;
					case 2:
					    // The cell shows the text returned by CStringUtil.m2sLine, while
					    // getColumnSql hands out the unaltered SQL text.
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
					    // Adds the five per-type statement counters; for example, 3 selects, 1
					    // insert, 0 deletes, 2 updates and 0 DDL give 6.
					    value = groupSess.getSelSqlCnt() + groupSess.getInsSqlCnt() + groupSess.getDelSqlCnt() + groupSess.getUpdSqlCnt() + groupSess.getDdlSqlCnt();
					    break;
					case 12:
					    // Adds the four in-block statement counters and the dynamic execution
					    // count into one figure, in the same way as column 11.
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
                    default:
                        break;
					}
				}
				// A null row or an unknown column index yields null.
				return value;
			}

            /**
             * 获取单元格对应的SQL语句
             *
             * @param element
             *            行对象
             * @param columnNum
             *            列号
             * @return SQL语句
             */
            @Override
            public String getColumnSql(Object element, int columnNum) {
                // Only the SQL column has statement text behind it; every other column returns
                // null.
                switch (columnNum) {
                case 2:
                    // 会话SQL语句
                    return ((DatabaseGroupSession) element).getSqlText();
                default:
                    return null;
                }
            }

	        @Override
	        protected int[] getGroupColumns() {
	            // Lists one group column, matched by the single function returned from
	            // getGroupValueFunction.
	            return new int[] { 7 };
	        }

	        @Override
	        protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
	            return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] {
	                new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
	                    @Override
	                    public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
	                        DatabaseGroupSession session = (DatabaseGroupSession) element;
	                        // Reads dbSymbolMap, which sortDatabaseSessionList fills while the
	                        // current page loads; an id missing from the map gives an empty label.
	                        return getDbInstanceName(session.getDbSymbol().getId());
	                    }
	                }
	            };
	        }

			/**
			 * 获取行的总数
			 */
			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				// The count uses the same filter as the list, so it reflects any time point picked
				// on the chart. On failure only an error dialog appears and afterGetTotalRowCount
				// is not called.
				databaseService.getDatabaseGroupMppSessionCount(filter, new AsyncCallback<Long>() {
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

			/**
			 * 加载数据
			 * 
			 * @param pageSize
			 *            每页大小
			 * @param curPageNumber
			 *            当前页号
			 */
			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				databaseService.getDatabaseGroupMppSessionList(filter, pageSize, curPageNumber,
						new AsyncCallback<List<DatabaseGroupMppSession>>() {

    						@Override
    						public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
    						}

                            @Override
    						public void onSuccess(List<DatabaseGroupMppSession> result) {
                                // On an empty or null page, afterReloadData is called with no
                                // rows, so the table is cleared.
                                if (result != null && result.size() > 0) {
                                    // Grouping runs before afterReloadData, so dbSymbolMap already
                                    // holds this page's instances when group labels are computed.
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

		// The table is added through the layout returned by getLayout rather than directly; that
		// layout takes the 35% height left below the chart.
		tableLayout = sessTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight("35%");
		addMember(tableLayout);
	}

	/**
	 * 刷新数据
	 * 
	 * @param last
	 *            最新数据个数
	 */
	@Override
	public void refresh(long last, String startDate, String endDate) {
		// Clearing ts first drops any time point picked by an earlier chart click, so the table
		// follows the new range again. setLast returns the filter, which allows the chained
		// setters.
		this.filter.setTs(0L);
		this.filter.setLast(last).setStartDate(startDate).setEndDate(endDate);

		// 刷新图
		refreshChart();

		// 刷新表
		refreshSessTable();
	}

	/**
	 * 刷新图
	 */
	private void refreshChart() {
	    databaseService.getDatabaseGroupMppSessionStat(filter, new AsyncCallback<List<DatabaseGroupMppSession>>() {
	        
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取集群会话信息失败!", caught);
            }

            @Override
            public void onSuccess(List<DatabaseGroupMppSession> result) {
                // A null or empty result clears the chart, so points from a previous range are not
                // left on screen.
                if (result == null || result.size() == 0) {
                    sessChart.clearElements();
                    return;
                }

                sessChart.setElements(result);
            }
        });
	}

	/**
	 * 刷新会话表格
	 * 
	 */
	public void refreshSessTable() {
		// Always reloads from page 1, because a changed filter can leave fewer pages than the
		// current page number.
		sessTable.refreshData(1L);
	}

    /**
     * 获取实例名称
     *
     * @param dbId
     *            实例ID
     * @return 实例名称
     */
    final String getDbInstanceName(String dbId) {
        // Scans every entry and compares keys with CStringUtil.equals instead of doing a map
        // lookup; the first matching key decides the label.
        Iterator<Entry<String, DatabaseSymbol>> iterator = dbSymbolMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, DatabaseSymbol> entry = iterator.next();
            if (CStringUtil.equals(dbId, entry.getKey())) {
                if (entry.getValue().getMode().equals("PRIMARY")) {
                    // The label takes the form "[主]<instName> - <outerIp>:<port>". STANDBY uses
                    // the prefix "[备]", and any other mode has no prefix.
                    return new StringBuilder("[主]").append(entry.getValue().getInstName()).append(" - ").append(entry.getValue().getOuterIp())
                            .append(":").append(entry.getValue().getPort()).toString();
                } else if (entry.getValue().getMode().equals("STANDBY")) {
                    return new StringBuilder("[备]").append(entry.getValue().getInstName()).append(" - ").append(entry.getValue().getOuterIp())
                            .append(":").append(entry.getValue().getPort()).toString();
                } else {
                    return new StringBuilder(String.valueOf(entry.getValue().getInstName())).append(" - ").append(entry.getValue().getOuterIp())
                            .append(":").append(entry.getValue().getPort()).toString();
                }
            }
        }
        // With no matching instance the group label is an empty string.
        return "";
    }

    /**
     * 按照实例对会话进行分组
     *
     * @param sessionList
     *            会话列表
     * @return 按实例分组后的会话列表
     */
    final List<DatabaseGroupMppSession> sortDatabaseSessionList(List<DatabaseGroupMppSession> sessionList) {
        // Buckets sessions by instance id. Groups come out in HashMap iteration order, not sorted
        // by id, and within a group the input order is kept; for example, A(db1), B(db2), C(db1)
        // yields A, C, B or B, A, C.
        List<DatabaseGroupMppSession> list = new ArrayList<DatabaseGroupMppSession>();
        Map<String, List<DatabaseGroupMppSession>> map = new HashMap<String, List<DatabaseGroupMppSession>>();

        // The map is rebuilt for each page, so it only holds instances seen on the current page,
        // keeping the first DatabaseSymbol seen for each id.
        dbSymbolMap.clear();
        for (DatabaseGroupMppSession session : sessionList) {
            String dbId = session.getDbSymbol().getId();

            if (!dbSymbolMap.containsKey(dbId)) {
                dbSymbolMap.put(dbId, session.getDbSymbol());
            }

            if (!map.containsKey(dbId)) {
                List<DatabaseGroupMppSession> sessions = new ArrayList<DatabaseGroupMppSession>();
                map.put(dbId, sessions);
            }
            map.get(dbId).add(session);
        }

        for (Entry<String, List<DatabaseGroupMppSession>> entry : map.entrySet()) {
            list.addAll(entry.getValue());
        }
        return list;
    }

}
