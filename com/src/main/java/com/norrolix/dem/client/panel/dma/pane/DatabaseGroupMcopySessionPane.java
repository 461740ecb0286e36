/*
 * Shows a session chart and a paged session table for one database cluster, both driven by a
 * single shared filter. The constructor fixes the filter's resource id, and refresh() sets the
 * time range, clears any selected point, then reloads the chart and the table through separate
 * async calls. Clicking a chart point stores that point's timestamp in the filter and reloads the
 * table from page 1, so the table narrows to that collection point. Each table page is regrouped
 * by database instance, and dbSymbolMap carries the instance identities from
 * sortDatabaseSessionList to the group-label function.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopySessionFilter;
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
 * 数据服务-数据库集群会话
 */
public class DatabaseGroupMcopySessionPane extends BaseDmaPane {

	/**
	 * Colors pair by index with chartPointNames: the first color draws active sessions and the
	 * second draws total sessions.
	 */
	private String[] sessChartDataColors = new String[] { "#AA4643", "#4572A7" };
	/**
	 * These names follow value facets 1 and 2 of getElementValue; facet 0 is the time axis.
	 */
	private final String[] chartPointNames = new String[] { "活动会话", "总会话" };

    private IDatabaseServiceAsync databaseService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);
    /**
     * The chart, the table's count query and its page query all read this one filter, so a change
     * made here reaches every query that runs after it.
     */
    private DatabaseGroupMcopySessionFilter filter;

    /** 会话图表 */
    private CommonChart sessChart;
    /** 会话表-布局 */
    private Layout tableLayout;
    /** 会话表 */
    private CommonTable sessTable;

    /** 集群下所有的数据库实例的身份信息 */
	private Map<String, DatabaseSymbol> dbSymbolMap = new HashMap<String, DatabaseSymbol>();

    /**
     * 构造函数
     */
    public DatabaseGroupMcopySessionPane(Group currentGroup) {
        // The filter is bound to the cluster id here and that id is never changed later, so the
        // pane always queries the group it was built for.
        this.filter = new DatabaseGroupMcopySessionFilter();
        this.filter.setResId(currentGroup.getId());

        this.filter.setCompress(true);
	}

	@Override
    protected void createPane() {
        // The chart is added before the table, so the chart takes the top 65% of the pane and the
        // table takes the bottom 35%.
        super.createPane();
        // 创建会话图表
        this.createSessionChart();
        // 创建会话表格
        this.createSessionTable();
    }

    /**
     * 创建会话图表
     * 
     */
    private void createSessionChart() {
        this.sessChart = new CommonChart(ChartType.LINE, "会话数") {

            // Facet 0 turns the raw ts value into a Date for the time axis; facets 1 and 2 return
            // the counts, and any other index gives null.
            public Object getElementValue(Object element, int facetIndex) {
    			DatabaseGroupSession session = (DatabaseGroupSession) element;

                Object value = null;
                switch (facetIndex) {
                case 0:
                    // 搜集点在数据库本地当前时间的时间戳
                    value = new Date(session.getTs());
                    break;
                case 1:
                    // 活动会话数
                    value = session.getActiveSessCount();
                    break;
                case 2:
                    // 总会话数
                    value = session.getSessCount();
                    break;
                default:
                    break;
                }

                return value;
            }

            public void onValueClick(Record clickRecord, SelectedPoint selectedPoint) {
                if (clickRecord == null) {
                    return;
                }

                // The real collection time stored under activeSessCount for the clicked point
                // becomes the filter timestamp, so the table query is limited to that point.
                DatabaseGroupMcopySessionPane.this.filter.setTs(((DatabaseGroupSession) clickRecord.element).getCompressRealTime("activeSessCount"));
                // The filter is set before this refresh because the refresh restarts at page 1 and
                // reruns both the count query and the page query.
                DatabaseGroupMcopySessionPane.this.refreshSessTable();
            }

            protected String getHeaderHelpContent() {
    			return "显示集群会话数和活动会话数的历史数据，数据由查询v$sessions计算获取";
            }
        };
        this.sessChart.setWidth100();
        this.sessChart.setHeight("65%");
        this.sessChart.setBorder("1px solid var(--theme_border_color_default)");
        this.sessChart.setValueTitles(this.chartPointNames);
        this.sessChart.setDataColors(sessChartDataColors);
        this.addMember(this.sessChart);
    }

    /**
     * 创建会话表格
     * 
     */
    private void createSessionTable() {
        this.sessTable = new CommonTable() {

			protected String[] getColumnHeaders() {
				return new String[] { "收集时间", "会话ID", "SQL语句", "用户", "应用名称", "客户IP", "客户端主机名称", "会话响应间隔(MS)", "会话创建时间",
				"网络接收字节数", "网络发送字节数", "执行SQL数", "语句块中执行SQL数", "运行时对象占用空间大小", "I/O等待时间", "全表扫描次数", "哈希连接次数" };
            }

			// Columns 3 to 5 get the number 100, while column 6 and all later columns fall to the
			// default string "100".
			protected Object getColumnWidthCommon(int columnNum) {
				Object columnWidth;
				switch (columnNum) {
				case 0:
					columnWidth = 150;
					break;
				case 1:
					columnWidth = 110;
					break;
				case 2:
					columnWidth = 300;
					break;
				case 3:
				case 4:
				case 5:
					columnWidth = 100;
					break;
				case 7:
					columnWidth = 120;
					break;
				case 8:
					columnWidth = 130;
					break;
				default:
					columnWidth = "100";
					break;
				}
				return columnWidth;
			}

			protected Alignment getColumnAlign(int columnNum) {
				// 会话响应间隔及其后的数值列右对齐
				if (columnNum == 7 || columnNum > 8) {
					return Alignment.RIGHT;
				}

				return super.getColumnAlign(columnNum);
			}

			protected Object getColumnText(Object element, int columnNum) {
				Object text = null;
				if (element != null) {
					DatabaseGroupSession groupSess = (DatabaseGroupSession) element;
					switch (columnNum) {
					// 搜集时间
					case 0:
						// The ts value is formatted with CDateUtil style 2, the same timestamp the
						// chart plots on its time axis.
						text = CDateUtil.getDateString(new Date(groupSess.getTs()), 2);
						break;
					// 会话ID
					case 1:
						text = groupSess.getSessId();
						break;
					// SQL语句
					case 2:
						// The shown text passes through CStringUtil.m2sLine; getColumnSql below
						// returns the raw SQL text.
						text = CStringUtil.m2sLine(groupSess.getSqlText());
						break;
					// 用户
					case 3:
						text = groupSess.getUserName();
						break;
					// 应用名称
					case 4:
						text = groupSess.getAppName();
						break;
					// 客户IP
					case 5:
						text = groupSess.getClntIp();
						break;
					// 客户端主机名称
					case 6:
						text = groupSess.getClntHost();
						break;
					// 会话响应间隔(MS)
					case 7:
						text = groupSess.getSessInterval();
						break;
					// 会话创建时间
					case 8:
						text = groupSess.getCreateTime();
						break;
					// 网络接收字节数
					case 9:
						text = groupSess.getNetBytesR();
						break;
					// 网络发送字节数
					case 10:
						text = groupSess.getNetBytesS();
						break;
					// 执行SQL数
					case 11:
						// The shown count is the sum of the select, insert, delete, update and DDL
						// counters, for example 3+1+0+2+0 gives 6.
						text = groupSess.getSelSqlCnt() + groupSess.getInsSqlCnt() + groupSess.getDelSqlCnt()
								+ groupSess.getUpdSqlCnt() + groupSess.getDdlSqlCnt();
						break;
					// 语句块中执行SQL数
					case 12:
						// The in-block count adds four per-kind counters and the dynamic-execution
						// counter, for example 2+0+1+0+4 gives 7.
						text = groupSess.getSelInPlCnt() + groupSess.getInsInPlCnt() + groupSess.getDelInPlCnt()
								+ groupSess.getUpdInPlCnt() + groupSess.getDynExecCnt();
						break;
					// 运行时对象占用空间大小
					case 13:
						text = groupSess.getRuntimeObjSizeCnt();
						break;
					// I/O等待时间
					case 14:
						text = groupSess.getIoWaitTime();
						break;
					// 全表扫描次数
					case 15:
						text = groupSess.getTabScanCnt();
						break;
					// 哈希连接次数
					case 16:
						text = groupSess.getHashJoinCnt();
						break;
					default:
						break;
					}

				}

				return text;
            }

			public String getColumnSql(Object element, int columnNum) {
				// Only the SQL column exposes its statement through this method; every other
				// column returns null.
				return columnNum == 2 ? ((DatabaseGroupSession) element).getSqlText() : null;
            }

            protected int[] getGroupColumns() {
                // Rows are grouped on column 7, but the label of each group comes from the value
                // function below rather than from the cell text.
                return new int[] { 7 };
            }

            protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {

                return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] {
                		// 分组列：数据库实例名称
                		new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
							public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
								DatabaseGroupSession session = (DatabaseGroupSession) element;
								// The label depends on dbSymbolMap, which sortDatabaseSessionList
								// fills for the current page, so an instance that is not on the
								// current page gets an empty label.
								return getDbInstanceName(session.getDbSymbol().getId());
							}
                		}
                };
            }

            protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {

                // The total row count is read with the same filter as the page query, so the pager
                // and the rows agree on timestamp and range.
                DatabaseGroupMcopySessionPane.this.databaseService.getDatabaseGroupMcopySessionCount(DatabaseGroupMcopySessionPane.this.filter,
                        new AsyncCallback<Long>() {
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
                            }

                            public void onSuccess(Long totalRowCount) {
                                afterGetTotalRowCount(totalRowCount, curPageNumber, reloadData);
                            }
                        });
            }

            protected void reloadData(long pageSize, long curPageNumber) {

                // 获取数据库会话信息列表
                DatabaseGroupMcopySessionPane.this.databaseService.getDatabaseGroupMcopySessionList(DatabaseGroupMcopySessionPane.this.filter,
                        pageSize, curPageNumber, new AsyncCallback<List<DatabaseGroupMcopySession>>() {
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
                            }

                            public void onSuccess(List<DatabaseGroupMcopySession> dbSessions) {

                                // An empty or null page clears the table so rows from an
                                // earlier filter are not left on screen.
                                if (dbSessions == null || dbSessions.size() <= 0) {
                                    // The table still gets an empty array, so the base table
                                    // finishes its reload normally.
                                    afterReloadData(new Object[0]);
                                    return;
                                }
                                
            					// 匹配主备库标识
            					dbSessions = sortDatabaseSessionList(dbSessions);

                                // The array handed to the table is the regrouped list, not the
                                // order the service returned.
                                afterReloadData(dbSessions.toArray());
                            }
                        });
            }
        };

        this.sessTable.setWidth100();
        this.sessTable.setHeight100();
        this.sessTable.setCanSelectText(true);
        this.sessTable.setStyleName("unBorderTop");
        this.tableLayout = this.sessTable.getLayout(true, false, false, false, null);
        this.tableLayout.setWidth100();
        this.tableLayout.setHeight("35%");
        this.addMember(this.tableLayout);
    }

    public void refresh(long last, String startDate, String endDate) {
        // Setting ts back to 0 drops any point chosen earlier by a chart click, so the table again
        // covers the whole new range.
        this.filter.setTs(0);
		this.filter.setLast(last).setStartDate(startDate).setEndDate(endDate);
        
    	// The chart and the table load through independent async calls, so either one may finish
    	// first.
    	this.refreshChart();
        this.refreshSessTable();
    }

    /**
     * 刷新会话图表
     * 
     */
    private void refreshChart() {
        // 获取集群会话统计数据
        this.databaseService.getDatabaseGroupMcopySessionStat(DatabaseGroupMcopySessionPane.this.filter, new AsyncCallback<List<DatabaseGroupMcopySession>>() {
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取集群会话信息失败!", caught);
            }

            public void onSuccess(List<DatabaseGroupMcopySession> sessionList) {

                if (sessionList == null || sessionList.size() == 0) {
                	// On an empty result the chart is cleared, so points from the previous range
                	// are not left on screen.
                	DatabaseGroupMcopySessionPane.this.sessChart.clearElements();
                    return;
                }

                DatabaseGroupMcopySessionPane.this.sessChart.setElements(sessionList);
            }
        });
    }

    /**
     * 刷新会话一览数据
     * 
     */
    public void refreshSessTable() {
        // The table always restarts at page 1, because a new filter can leave fewer pages than the
        // page that was showing.
        this.sessTable.refreshData(1L);
    }
    
    /**
     * 生成会话一览分组名称
     */
    final String getDbInstanceName(String dbId) {
		// The map is scanned entry by entry and keys are compared with CStringUtil.equals instead
		// of a direct get. Each map entry holds one instance id.
		Iterator<Map.Entry<String, DatabaseSymbol>> it = dbSymbolMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, DatabaseSymbol> entry = it.next();
			if (CStringUtil.equals(dbId, entry.getKey())) {
				// For a PRIMARY instance named A at host h and port 1, the label is "[主]A - h:1".
				if (entry.getValue().getMode().equals("PRIMARY")) {
					return new StringBuilder("[主]").append(entry.getValue().getInstName()).append(" - ").append(
							entry.getValue().getOuterIp()).append(":").append(entry.getValue().getPort()).toString();
				}

				// A STANDBY instance gets the "[备]" prefix in front of the same "name - ip:port"
				// form.
				if (entry.getValue().getMode().equals("STANDBY")) {
					return new StringBuilder("[备]").append(entry.getValue().getInstName()).append(" - ").append(
							entry.getValue().getOuterIp()).append(":").append(entry.getValue().getPort()).toString();
				}

				// Any other mode gets no prefix. String.valueOf turns a null instance name into
				// the text "null".
				return new StringBuilder(String.valueOf(entry.getValue().getInstName())).append(" - ").append(
						entry.getValue().getOuterIp()).append(":").append(entry.getValue().getPort()).toString();
			}
		}

        // An id with no entry on the current page gives an empty label.
        return "";
	}

    /**
     * 整理会话数据，为按数据库名称分组做准备
     */
    final List<DatabaseGroupMcopySession> sortDatabaseSessionList(List<DatabaseGroupMcopySession> sessionList) {
    	List<DatabaseGroupMcopySession> orderSessionList = new ArrayList<DatabaseGroupMcopySession>();

    	// The map is cleared first, so group labels describe only the instances on the page being
    	// loaded. For each id, the first DatabaseSymbol found is kept.
    	dbSymbolMap.clear();
    	for (DatabaseGroupMcopySession session : sessionList) {
			String mapKey = session.getDbSymbol().getId();

			if (!dbSymbolMap.containsKey(mapKey)) {
				dbSymbolMap.put(mapKey, session.getDbSymbol());
			}
		}
    	
    	// The sessions are bucketed by instance id. Inside a bucket they keep the order the
    	// service returned.
    	Map<String, List<DatabaseGroupMcopySession>> orderMapSessionList = new HashMap<String, List<DatabaseGroupMcopySession>>();
    	for (DatabaseGroupMcopySession session : sessionList) {
			String mapKey = session.getDbSymbol().getId();
			
			if (!orderMapSessionList.containsKey(mapKey)) {
				List<DatabaseGroupMcopySession> nowSessionList = new ArrayList<DatabaseGroupMcopySession>();
				
				orderMapSessionList.put(mapKey, nowSessionList);
			}
			
			orderMapSessionList.get(mapKey).add(session);
		}

    	Iterator<Map.Entry<String, List<DatabaseGroupMcopySession>>> it = orderMapSessionList.entrySet().iterator();
    	// Buckets are joined in HashMap iteration order, so the order of the instances is not
    	// defined. Rows of one instance still end up next to each other; for example, ids A, B, A
    	// become [A1, A2, B1] or [B1, A1, A2].
    	while (it.hasNext()) {
        	Map.Entry<String, List<DatabaseGroupMcopySession>> entry = it.next();
        	orderSessionList.addAll(entry.getValue());
    	}
    	
    	// The result has exactly as many elements as the input, and the input list is left
    	// unchanged.
    	return orderSessionList;
	}
}
