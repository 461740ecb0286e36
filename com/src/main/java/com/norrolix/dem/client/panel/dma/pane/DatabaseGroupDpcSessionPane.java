/*
 * Shows a cluster's session history as a line chart of active and total session counts above a
 * paged table of individual sessions. Both widgets query through one shared filter. refresh clears
 * the filter's timestamp, sets the time range and reloads both widgets; clicking a chart point
 * sets the timestamp and reloads only the table. The table first asks the async service for a row
 * count and then for a page. Each page is regrouped by database id, which also refills the symbol
 * map that the table's group values read to build instance labels. createPane must run before
 * refresh, because refresh uses the chart and table it builds.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSessionFilter;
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
 * <p/>
 * Package: com.norrolix.dem.client.panel.dma.pane
 * 集群会话数SessionChart控件
 */
public class DatabaseGroupDpcSessionPane extends BaseDmaPane {
    /* 活动会话数与总会话数颜色 */
    private String[] sessChartDataColors = new String[] { "#AA4643", "#4572A7" };
    /* 统计图坐标轴名字 */
    private final String[] chartPointNames = new String[] { "活动会话", "总会话" };
    /* 会话图形 */
    private CommonChart sessChart;
    /* 会话表格 */
    private Layout tableLayout;
    /**
     * Paged session table; it is wrapped in tableLayout, and that wrapper, not the table itself,
     * is what gets added to the pane.
     */
    private CommonTable sessTable;
    /* 服务类 */
    private IDatabaseServiceAsync databaseService;
    /* 数据库会话过滤器 */
    private DatabaseGroupDpcSessionFilter filter;
    /* 数据库符号键值对map */
    private Map<String, DatabaseSymbol> dbSymbolMap;

    /**
     * The service proxy and filter are built once per pane; the filter keeps the group id and
     * compression flag for every later query.
     */
    public DatabaseGroupDpcSessionPane(Group group) {
        databaseService = GWT.create(IDatabaseService.class);
        dbSymbolMap = new HashMap<>();
        filter = new DatabaseGroupDpcSessionFilter();
        filter.setResId(group.getId());
        // Compressed results are requested, which is why a chart click maps its point back through
        // getCompressRealTime before it filters the table.
        filter.setCompress(true);
    }

    /**
     * The chart is added before the table, so it sits above it in this layout.
     */
    @Override protected void createPane() {
        super.createPane();
        createSessionChart();
        createSessionTable();
    }

    private void createSessionChart() {
        sessChart = new CommonChart(ChartType.LINE, "会话数") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseGroupSession session = (DatabaseGroupSession) element;
                // Facet 0 is the x axis, built from the millisecond ts; facets 1 and 2 follow the
                // order of chartPointNames and sessChartDataColors, so active sessions take the
                // first title and color.
                switch (facetIndex) {
                    case 0:
                        return new Date(session.getTs());
                    case 1:
                        return session.getActiveSessCount();
                    case 2:
                        return session.getSessCount();
                    default:
                        return null;
                }
            }

            @Override public void onValueClick(Record record, SelectedPoint selectedPoint) {
                // A null record is ignored, so the filter and the table stay as they were.
                if (record == null) {
                    return;
                }
                // The clicked point's real time becomes the filter timestamp, and the table
                // reloads from page 1 for that moment; refresh later resets it to 0.
                filter.setTs(((DatabaseGroupSession) record.element).getCompressRealTime("activeSessCount"));
                refreshSessTable();
            }

            @Override protected String getHeaderHelpContent() {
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

    private void createSessionTable() {
        sessTable = new CommonTable() {
            @Override protected String[] getColumnHeaders() {
                return new String[] { "收集时间", "会话ID", "SQL语句", "用户", "应用名称", "客户IP", "客户端主机名称", "会话响应间隔(MS)", "会话创建时间", "网络接收字节数", "网络发送字节数",
                        "执行SQL数", "语句块中执行SQL数", "运行时对象占用空间大小", "I/O等待时间", "全表扫描次数", "哈希连接次数" };
            }

            // The listed columns get numeric widths; every other column, including 6 and 9 to 16,
            // falls to the default "100".
            @Override protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return 150;
                    case 1:
                        return 110;
                    case 2:
                        return 300;
                    case 3:
                        return 100;
                    case 4:
                        return 100;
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

            @Override protected Alignment getColumnAlign(int columnIndex) {
                // Columns 7 and 9 to 16 are right-aligned; column 8, the creation time, keeps the
                // inherited alignment.
                if (columnIndex == 7 || columnIndex > 8) {
                    return Alignment.RIGHT;
                }
                return super.getColumnAlign(columnIndex);
            }

            @Override protected Object getColumnText(Object element, int columnIndex) {
                // A null element, or an index outside 0 to 16, leaves the cell null.
                Object value = null;
                if (element != null) {
                    DatabaseGroupSession groupSess = (DatabaseGroupSession) element;
                    switch (columnIndex) {
                        case 0: // 收集时间
                            // The collection ts is turned into a Date and formatted by CDateUtil.
                            value = CDateUtil.getDateString(new Date(groupSess.getTs()), 2);
                            break;
                        case 1: // 会话ID
                            value = groupSess.getSessId();
                            break;
                        case 2: // SQL语句
                            // The cell shows the text after CStringUtil.m2sLine, while
                            // getColumnSql below hands out the unprocessed SQL for the same
                            // column.
                            value = CStringUtil.m2sLine(groupSess.getSqlText());
                            break;
                        case 3: // 用户
                            value = groupSess.getUserName();
                            break;
                        case 4: // 应用名称
                            value = groupSess.getAppName();
                            break;
                        case 5: // 客户IP
                            value = groupSess.getClntIp();
                            break;
                        case 6: // 客户端主机名称
                            value = groupSess.getClntHost();
                            break;
                        case 7: // 会话响应间隔(MS)
                            value = groupSess.getSessInterval();
                            break;
                        case 8: // 会话创建时间
                            value = groupSess.getCreateTime();
                            break;
                        case 9: // 网络接收字节数
                            value = groupSess.getNetBytesR();
                            break;
                        case 10: // 网络发送字节数
                            value = groupSess.getNetBytesS();
                            break;
                        case 11: // 执行SQL数
                            // The per-type statement counters are summed, e.g. 3 selects, 1 insert
                            // and 0 of the rest give 4.
                            value = groupSess.getSelSqlCnt() + groupSess.getInsSqlCnt() + groupSess.getDelSqlCnt() + groupSess.getUpdSqlCnt() + groupSess.getDdlSqlCnt();
                            break;
                        case 12: // 语句块中执行SQL数
                            // The same sum is made over the in-block counters plus the
                            // dynamic-execution count.
                            value = groupSess.getSelInPlCnt() + groupSess.getInsInPlCnt() + groupSess.getDelInPlCnt() + groupSess.getUpdInPlCnt() + groupSess.getDynExecCnt();
                            break;
                        case 13: // 运行时对象占用空间大小
                            value = groupSess.getRuntimeObjSizeCnt();
                            break;
                        case 14: // I/O等待时间
                            value = groupSess.getIoWaitTime();
                            break;
                        case 15: // 全表扫描次数
                            value = groupSess.getTabScanCnt();
                            break;
                        case 16: // 哈希连接次数
                            value = groupSess.getHashJoinCnt();
                            break;
                    }
                }
                return value;
            }

            @Override public String getColumnSql(Object element, int columnNum) {
                // Only column 2 supplies SQL; every other column returns null.
                return (columnNum == 2 ? ((DatabaseGroupSession) element).getSqlText() : null);
            }

            @Override protected int[] getGroupColumns() {
                // One group column is declared, matched by the single function returned below.
                return new int[] { 7 };
            }

            @Override protected CommonGroupValueFunction[] getGroupValueFunction() {
                return new CommonGroupValueFunction[] { new CommonGroupValueFunction() {
                    @Override public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
                        DatabaseGroupSession session = (DatabaseGroupSession) element;
                        // The group label depends on dbSymbolMap, which sortDatabaseSessionList
                        // fills while loading a page; an id not in the map yields "".
                        return getDbInstanceName(session.getDbSymbol().getId());
                    }
                } };
            }

            @Override protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
                // On failure an error dialog opens and afterGetTotalRowCount is not called.
                databaseService.getDatabaseGroupDpcSessionCount(filter, new AsyncCallback<Long>() {
                    @Override public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
                    }

                    @Override public void onSuccess(Long result) {
                        afterGetTotalRowCount(result, curPageNumber, reloadData);
                    }
                });
            }

            @Override protected void reloadData(long pageSize, long curPageNumber) {
                // The same filter is sent with the requested page size and page number.
                databaseService.getDatabaseGroupDpcSessionList(filter, pageSize, curPageNumber, new AsyncCallback<List<DatabaseGroupDpcSession>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取数据库会话信息失败!", caught);
                    }

                    @Override
                    public void onSuccess(List<DatabaseGroupDpcSession> result) {
                        // An empty or null page loads no rows, so the rows shown for an earlier
                        // filter are cleared.
                        if (result != null && result.size() > 0) {
                            // The list is regrouped before afterReloadData is called, so
                            // dbSymbolMap already holds this page's symbols when group labels are
                            // computed.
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
        // The table is embedded in a layout that takes the lower 35%, leaving the upper 65% to the
        // chart.
        tableLayout = sessTable.getLayout(true, false, false, false, null);
        tableLayout.setWidth100();
        tableLayout.setHeight("35%");
        addMember(tableLayout);
    }

    @Override public void refresh(long last, String startDate, String endDate) {
        // The timestamp is reset so a point chosen by an earlier chart click no longer narrows the
        // table.
        filter.setTs(0);
        // The setters are chained, so all three range values are set in the filter before either
        // query starts.
        filter.setLast(last).setStartDate(startDate).setEndDate(endDate);
        refreshChart();
        refreshSessTable();
    }

    private void refreshChart() {
        /* 调用服务获取集群会话统计数据 */
        databaseService.getDatabaseGroupDpcSessionStat(filter, new AsyncCallback<List<DatabaseGroupDpcSession>>() {
            @Override public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取集群会话信息失败!", caught);
            }

            @Override public void onSuccess(List<DatabaseGroupDpcSession> result) {
                // An empty or null result clears the chart so lines from the previous range do not
                // remain.
                if (result == null || result.size() == 0) {
                    sessChart.clearElements();
                } else {
                    sessChart.setElements(result);
                }
            }
        });
    }

    public void refreshSessTable() {
        // The table is reloaded from page 1 with the current filter.
        sessTable.refreshData(1);
    }

    /**
     * 拼接实例名称，实例名称加外网IP及端口号[主]实例名称-外网IP:端口基.返回结果是[主]实例-203.0.113.10:30007
     *
     * @param dbId 主键id
     * @return 实例名称
     */
    final String getDbInstanceName(String dbId) {
        // The map is scanned entry by entry with CStringUtil.equals instead of a keyed lookup, and
        // the first matching id decides the label.
        for (Map.Entry<String, DatabaseSymbol> entry : dbSymbolMap.entrySet()) {
            if (CStringUtil.equals(dbId, entry.getKey())) {
                if (entry.getValue().getMode().equals("PRIMARY")) {
                    return new StringBuilder("[主]").append(entry.getValue().getInstName()).append(" - ").append(entry.getValue().getOuterIp()).append(":")
                            .append(entry.getValue().getPort()).toString();
                } else if (entry.getValue().getMode().equals("STANDBY")) {
                    return new StringBuilder("[备]").append(entry.getValue().getInstName()).append(" - ").append(entry.getValue().getOuterIp()).append(":")
                            .append(entry.getValue().getPort()).toString();
                } else {
                    return new StringBuilder(String.valueOf(entry.getValue().getInstName())).append(" - ").append(entry.getValue().getOuterIp()).append(":")
                            .append(entry.getValue().getPort()).toString();
                }
            }
        }
        // An id that matches no entry, as before any page has loaded, yields an empty label.
        return "";
    }

    /**
     * 对查询到的会话按照实例名称分类待用
     *
     * @param sessionList 查询返回的会话集合
     * @return 分类后的会话集合
     */
    final List<DatabaseGroupDpcSession> sortDatabaseSessionList(List<DatabaseGroupDpcSession> sessionList)
    {
        List<DatabaseGroupDpcSession> list = new ArrayList<>();
        Map<String, List<DatabaseGroupDpcSession>> map = new HashMap<>();
        // The map is cleared so it holds only symbols from the current page.
        dbSymbolMap.clear();
        for (DatabaseGroupDpcSession session : sessionList) {
            String dbId = session.getDbSymbol().getId();
            // For each id, the symbol of the first session seen is kept.
            if (!dbSymbolMap.containsKey(dbId)) {
                dbSymbolMap.put(dbId, session.getDbSymbol());
            }
            if (!map.containsKey(dbId)) {
                List<DatabaseGroupDpcSession> sessions = new ArrayList<>();
                map.put(dbId, sessions);
            }
            map.get(dbId).add(session);
        }
        // Sessions of one database stay together and keep their incoming order, but the order of
        // the groups follows HashMap iteration; for example, ids A, B, A become A, A, B or B, A,
        // A.
        for (Map.Entry<String, List<DatabaseGroupDpcSession>> entry : map.entrySet()) {
            list.addAll(entry.getValue());
        }
        return list;
    }
}
