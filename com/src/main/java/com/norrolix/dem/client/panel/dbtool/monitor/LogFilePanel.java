/*
 * Shows a database's log status as a monitor panel: a doughnut chart of log files beside an HTML
 * label of log details, above two grouped tables for log files and log buffers. createContentArea
 * builds these widgets once, and refreshPanel, run on each auto refresh, fetches three row groups
 * through IStorageService and pushes them into the widgets, so the widgets must exist before the
 * first refresh. The three header lists given to the constructor serve both layout and refresh,
 * each supplying titles from its second entry on to match one-based row value lookups. A failed
 * fetch shows an error and stops auto refresh.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageService;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日志文件
 */
public class LogFilePanel extends BaseMonitorPanel {

    /**
     * Doughnut chart with one number per log file. It stays null until createContentArea builds
     * it, which is why setVisible checks it.
     */
    private CommonChart logFileChart;

    /**
     * Its HTML contents are rebuilt on each successful refresh as a two-column table of header
     * names and values from the first log row.
     */
    private Label logInfoLabel;

    private CommonTable logFileTable;

    private CommonTable logBufferTable;

    /**
     * Titles for the single log row shown in logInfoLabel. Entry i names value i of that row, and
     * entry 0 is not shown.
     */
    private List<String> logHeaderList;

    /**
     * Titles for logFileTable. Only the entries from index 1 on become columns.
     */
    private List<String> logFileHeaderList;

    private List<String> logBufferHeaderList;

    /**
     * Keeps references to the three header lists, which are read later when the tables are built
     * and again each time refreshPanel fills the log label.
     */
    public LogFilePanel(ToolTreeNode toolTreeNode, List<String> logHeaderList, List<String> logFileHeaderList,
            List<String> logBufferHeaderList) {
        super(toolTreeNode, null);
        this.logHeaderList = logHeaderList;
        this.logFileHeaderList = logFileHeaderList;
        this.logBufferHeaderList = logBufferHeaderList;
    }

    @Override
    protected boolean supportFilter() {
        return false;
    }

    @Override
    protected void createToolbar(ToolStrip toolStrip) {
        super.createToolbar(toolStrip);
    }

    @Override
    protected void createContentArea(VLayout contentLayout) {
        HLayout totalHLayout = new HLayout();
        totalHLayout.setWidth100();
        totalHLayout.setHeight100();
        totalHLayout.setBorder("1px solid var(--theme_border_color_default)");
        totalHLayout.setOverflow(Overflow.AUTO);
        contentLayout.addMember(totalHLayout);

        // 创建日志文件图表
        logFileChart = new CommonChart(ChartType.DOUGHNUT, "日志文件", "时间", "日志文件") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                // Each chart element is a Double from valueList built in refreshPanel; facet 0
                // stamps the current time and facet 1 is that number.
                double value = (Double) element;
                switch (facetIndex) {
                case 0:
                    // A new Date is made on every call, so the time facet shows when the chart
                    // read the element, not when the data was fetched.
                    return new Date();
                case 1:
                    return value;
                }
                // Any facet index other than 0 or 1 yields null.
                return null;
            }
        };
        // This is only the initial title; refreshPanel replaces it with the file names.
        logFileChart.setValueTitles("日志文件");
        logFileChart.setWidth100();
        logFileChart.setHeight100();
        logFileChart.setOverflow(Overflow.HIDDEN);
        totalHLayout.addMember(logFileChart);

        // 创建日志信息标签
        logInfoLabel = new Label();
        logInfoLabel.setWidth(200);
        logInfoLabel.setHeight100();
        totalHLayout.addMember(logInfoLabel);

        HLayout fbLayout = new HLayout();
        fbLayout.setWidth100();
        // The second row has a fixed height of 150 pixels and holds the file and buffer tables
        // side by side under the chart row.
        fbLayout.setHeight(150);
        fbLayout.setMembersMargin(3);
        contentLayout.addMember(fbLayout);

        // 创建日志文件监控信息表格
        logFileTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                // Index 0 of every header list is never shown: the table's columns start at header
                // 1, so column N here is header N+1.
                return logFileHeaderList.subList(1, logFileHeaderList.size()).toArray(new String[0]);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                CSQLRow csqlRow = (CSQLRow) element;
                // Column index is shifted by one to match the headers, which skip entry 0; row
                // value 0 is never displayed.
                return CStringUtil.trimToEmpty(csqlRow.getValue(columnIndex + 1));
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Columns 0 and 1 (headers 1 and 2) are 60 pixels wide and column 2 is 200 pixels
                // wide. All other columns fall back to the base width.
                if (columnIndex == 0 || columnIndex == 1) {
                    return 60;
                } else if (columnIndex == 2) {
                    return 200;
                }
                return super.getColumnWidthCommon(columnIndex);
            }
        };
        logFileTable.setIsGroup(true);
        logFileTable.setGroupTitle("日志文件");
        // The groupBorderCSS attribute is written straight onto the table's raw config object,
        // giving the group frame the CSS value "border".
        com.smartgwt.client.util.JSOHelper.setAttribute(logFileTable.getConfig(), "groupBorderCSS", "border");
        logFileTable.setPadding(3);
        fbLayout.addMember(logFileTable);

        // 创建日志缓冲信息监控表格
        logBufferTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                return logBufferHeaderList.subList(1, logBufferHeaderList.size()).toArray(new String[0]);
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // Every column gets "*", so all columns share the width equally.
                return "*";
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                CSQLRow csqlRow = (CSQLRow) element;
                return CStringUtil.trimToEmpty(csqlRow.getValue(columnIndex + 1));
            }
        };
        logBufferTable.setIsGroup(true);
        logBufferTable.setGroupTitle("日志缓冲");
        com.smartgwt.client.util.JSOHelper.setAttribute(logBufferTable.getConfig(), "groupBorderCSS", "border");
        logBufferTable.setPadding(3);
        fbLayout.addMember(logBufferTable);
    }

    /**
     * 设置界面是否可见
     * 
     * @param visible 是否可见
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // The chart exists only after createContentArea has run. Once it does, its visibility is
        // forced to follow the panel's.
        if (logFileChart != null) {
            logFileChart.setVisible(visible);
        }
    }

    /**
     * 创建对象后，初始化界面
     */
    @Override
    protected void initPanel() {
        super.initPanel();
    }

    /**
     * 自动刷新时，进行数据刷新操作
     */
    @Override
    public void refreshPanel() {
        // A new async proxy is created on every refresh instead of being kept in a field.
        final IStorageServiceAsync storageService = GWT.create(IStorageService.class);

        // Passes the httpSession held by the base panel. The callback runs later, after this
        // method has returned.
        storageService.getLogs(httpSession, new AsyncCallback<List<List<CSQLRow>>>() {
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("日志文件列表获取失败!", caught);
                stopRefreshPanel();
            }

            @Override
            public void onSuccess(List<List<CSQLRow>> result) {
                // 需要日志、日志文件、日志缓冲三组数据
                if (result.size() < 3 || result.get(0).size() <= 0) {
                    // Returning here leaves the tables, label and chart showing the previous
                    // refresh's data. The file and buffer groups are not checked for emptiness.
                    return;
                }
                // 设置日志文件信息
                List<CSQLRow> logFileList = result.get(1);
                // Group 1 feeds this table and also the chart values and active-file lookup below.
                logFileTable.setElements(logFileList.toArray(new CSQLRow[0]));

                // 设置日志缓冲信息
                List<CSQLRow> logBufferList = result.get(2);
                logBufferTable.setElements(logBufferList.toArray(new CSQLRow[0]));

                // 设置日志信息
                CSQLRow rlog = result.get(0).get(0);
                StringBuilder detailStr = new StringBuilder(64);
                detailStr.append("<table>");
                // Only the first row of group 0 is used; any further log rows are ignored.
                String[] headers = logHeaderList.toArray(new String[0]);
                // Starts at 1 to skip header 0, matching the one-based value lookup of
                // rlog.getValue(i); headers and row values must stay in the same order.
                for (int i = 1; i < headers.length; i++) {
                    detailStr.append("<tr>");
                    detailStr.append("<td>" + StyleUtil.boldString(headers[i] + ": ") + "</td>");
                    // The value is joined by string concatenation, so a null value appears as the
                    // text "null".
                    detailStr.append("<td>" + rlog.getValue(i) + "</td>");
                    detailStr.append("</tr>");
                }
                detailStr.append("</table>");
                // Newlines inside values are turned into HTML breaks because the label renders its
                // contents as HTML.
                logInfoLabel.setContents(detailStr.toString().replace("\r\n", "<br>").replace("\n", "<br>"));

                // 设置日志文件图表
                List<String> nameList = new ArrayList<String>(4);
                List<String> colorList = new ArrayList<String>(4);
                List<Double> valueList = new ArrayList<Double>(4);
                // Each file row adds one chart element. Names and values are added in the same
                // order, so title i labels value i.
                for (CSQLRow logFile : logFileList) {
                    // Value 4 is the file name and value 6 the number charted for it; parseDouble
                    // throws if value 6 is not numeric, which aborts the rest of this update.
                    nameList.add(logFile.getValue(4));
                    valueList.add(Double.parseDouble(logFile.getValue(6)));
                }

                // 查找当前活动日志文件名称
                String curFileName = null;
                // Value 9 of the log row is matched against value 2 of each file row to find the
                // active file; if none matches, the title shows "null".
                String curFileIdStr = rlog.getValue(9);
                // The search stops at the first matching row, so if file ids repeat, the earliest
                // file row wins.
                for (CSQLRow logFile : logFileList) {
                    // 找到当前活动日志文件名称
                    if (CStringUtil.equals(logFile.getValue(2), curFileIdStr)) {
                        curFileName = logFile.getValue(4);
                        break;
                    }
                }
                // Example: if log value 9 is "2" and the file row whose value 2 is "2" has name B,
                // the title reads "(活动文件: B)".
                logFileChart.setTitle("(活动文件: " + curFileName + ")");
                // Replaces the single title set in createContentArea with the current file names,
                // one per chart element.
                logFileChart.setValueTitles(nameList.toArray(new String[0]));
                // colorList is never filled, so an empty color array is passed.
                logFileChart.setDataColors(colorList.toArray(new String[0]));
                // The Doubles in valueList are what getElementValue casts back, so elements of any
                // other type would fail that cast.
                logFileChart.setElements(valueList);
            }
        });
    }
}
