/*
 * Shows one database's server log as a column chart of per-hour counts for each log level, with a
 * paged table of single log entries beneath it. refresh stores the time range in chartFilter and
 * loads grouped stats. The callback fills in hours that have no data, draws the chart and points
 * the table at the newest bucket. Clicking a column or point narrows tableFilter to that bucket's
 * time span and level. The level select and the search box narrow tableFilter further, and each
 * change reloads the table from page 1. The chart, table and select are created in createPane, and
 * the refresh callbacks use them, so createPane has to run before refresh.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.DatabaseLogDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DatabaseServerLogGroupStat;
import com.norrolix.dem.client.model.dma.filter.DatabaseServerLogFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.LabelCollapseMode;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.cube.FacetValue;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseServerLogPane extends BaseDmaPane {

    /**
     * Title passed to the chart constructor, which builds the chart as a COLUMN chart.
     */
    private final String splineChartTitle     = "运行日志";

    private final String logLevelSelectItemTitle     = "日志类型";
    /**
     * Each level string is a chart series title, a select option and the level written to
     * tableFilter, so a click on a series passes its title straight through as the level filter.
     */
    private final String logLevelInfoTitle           = DatabaseServerLog.LOG_LEVEL_INFO_STR;
    private final String logLevelWarnTitle           = DatabaseServerLog.LOG_LEVEL_WARN_STR;
    private final String logLevelErrorTitle          = DatabaseServerLog.LOG_LEVEL_ERROR_STR;
    private final String logLevelFatalTitle          = DatabaseServerLog.LOG_LEVEL_FATAL_STR;
    /**
     * Select-box sentinel that is never sent as a level; onChanged turns it into an empty level.
     */
    private final String logLevelAllTitle            = "ALL";

    /**
     * Colors follow the order of the value titles at setValueTitles and chart facets 1 to 4: info,
     * warn, error, fatal.
     */
    private final String infoColor     = "#3088d8";
    private final String warnColor     = "#FFB366";
    private final String errorColor    = "#FF760D";
    private final String fatalColor    = "#B85450";

    /**
     * GWT deferred-binding proxy for the async database RPC service, used for every chart and
     * table query.
     */
    IDatabaseServiceAsync dbService         = GWT.< IDatabaseServiceAsync > create(IDatabaseService.class);

    /**
     * filter for chart
     */
    private DatabaseServerLogFilter           chartFilter           = new DatabaseServerLogFilter();
    /**
     * filter for detail table
     */
    DatabaseServerLogFilter                   tableFilter;

    private CommonChart                      chart;

    private SelectItem                        logLevelSelectItem;
    private CommonSearchItem                  searchItem;
    Label                                     dateLabel;
    private CommonTable                      logDetailTable;

    private VLayout                           serverLogChartTableVLayout;

    /*------------constructors------------*/
    public DatabaseServerLogPane(Database db){
        super();
        // Both filters are limited to the same database id, so the chart and the table always
        // describe the same resource.
        chartFilter.setResId(db.getId());
        chartFilter.setCompress(true);
        tableFilter = new DatabaseServerLogFilter();
        tableFilter.setResId(db.getId());
    }

    /*------------create pane------------*/
    @Override
    protected void createPane(){
        // Keeps the pane at least 1000 by 600: a resize to 800 by 700 sets the width to 1000 and
        // keeps the height at 700, then redraws.
        this.addResizedHandler(new ResizedHandler() {
            public void onResized(ResizedEvent event) {
                int width = 1000;
                int height = 600;
                if(width < getWidth()) {
                    width = getWidth();
                }
                if(height < getHeight()) {
                    height = getHeight();
                }
                DatabaseServerLogPane.this.setWidth(width);
                DatabaseServerLogPane.this.setHeight(height);
                DatabaseServerLogPane.this.redraw();
            }
        });

        // The chart/table layout is added first and filled afterwards, chart on top at 65% and
        // table block below at 35%.
        serverLogChartTableVLayout = createChartTableVLayout();
        addMember(serverLogChartTableVLayout);

        chart = new CommonChart(ChartType.COLUMN, splineChartTitle) {

            @Override
            public Object getElementValue(Object element, int facetIndex) {
                // Facet 0 is the bucket's start time, and facets 1 to 4 are the per-level counts
                // in the same order as the value titles.
                DatabaseServerLogGroupStat value = (DatabaseServerLogGroupStat) element;
                switch(facetIndex) {
                    case 0: //time
                        return new Date(value.ts);
                    case 1: //value
                        return value.logLevelInfoCount;
                    case 2: //value
                        return value.logLevelWarnCount;
                    case 3: //value
                        return value.logLevelErrorCount;
                    case 4: //value
                        return value.logLevelFatalCount;
                    default:
                        return null;
                }
            }

            @Override
            protected void onColumnChartValueClick(Record record, FacetValue typeFacetValue, Object xValue, double yValue) {
                // The clicked series title is one of the level strings, so it becomes the table's
                // level filter for that bucket.
                refreshLogDetailTable((DatabaseServerLogGroupStat) record.element, typeFacetValue.getTitle());
            }

            @Override
            protected String getXStringValue(Record record) {
                // Tooltip shows the bucket start and start plus 3,600,000 ms, e.g. ts at 10:00
                // gives an end of 11:00, matching the one-hour buckets built in
                // refreshSplineChartData.
                DatabaseServerLogGroupStat groupStat = (DatabaseServerLogGroupStat) record.element;
                StringBuilder builder = new StringBuilder(128);
                builder.append(new StringBuilder("开始时间: ").append(CDateUtil.getDateString(new Date(groupStat.ts), 2)).toString());
                builder.append("<br/>");
                builder.append(new StringBuilder("结束时间: ").append(CDateUtil.getDateString(new Date(groupStat.ts + 1 * 60 * 60 * 1000), 2)).toString());
                builder.append("<br/>");
                return builder.toString();
            }

            @Override
            public void onValueClick(Record record, SelectedPoint selectedPoint) {
                // A click that hits no data point carries no series, so the table is left
                // unchanged.
                if(selectedPoint == null)
                    return;
                refreshLogDetailTable((DatabaseServerLogGroupStat) record.element, selectedPoint.typeFacetValue.getTitle());
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示数据库运行日志的历史数据，数据由查询v$instance_log_history计算获取";
            }
        };
        // Title and color order must stay aligned with facets 1 to 4 in getElementValue, or series
        // and colors would be mismatched.
        chart.setValueTitles(logLevelInfoTitle, logLevelWarnTitle, logLevelErrorTitle, logLevelFatalTitle);
        chart.setDataColors(infoColor, warnColor, errorColor, fatalColor);
        chart.setLabelCollapseMode(LabelCollapseMode.TIME);
        chart.setWidth100();
        chart.setHeight("65%");
        chart.setStyleName("unBorderBottom");
        serverLogChartTableVLayout.addMember(chart);

        logLevelSelectItem = new SelectItem();
        logLevelSelectItem.setWrapTitle(false);
        logLevelSelectItem.setWidth(100);
        logLevelSelectItem.setTitle(logLevelSelectItemTitle);
        // Options are the four level strings plus ALL, and the table starts unfiltered by level.
        logLevelSelectItem.setValueMap(new String[]{logLevelInfoTitle, logLevelWarnTitle, logLevelErrorTitle, logLevelFatalTitle, logLevelAllTitle});
        logLevelSelectItem.setValue(logLevelAllTitle);
        logLevelSelectItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The level changes but the time range stays, so the table still shows the last
                // bucket picked from the chart.
                String value = CStringUtil.trimToEmpty(logLevelSelectItem.getValueAsString());
                if(CStringUtil.equals(value, logLevelAllTitle)){
                    tableFilter.setLevel("");
                }else{
                    tableFilter.setLevel(value);
                }
                logDetailTable.refreshData(1L);
            }
        });

        searchItem = new CommonSearchItem(1) {
            @Override
            protected void search(String searchString) {
                // Reads the item's current value rather than the searchString argument, trims it
                // to non-null text and restarts the table at page 1.
                tableFilter.setSearch(CStringUtil.trimToEmpty(searchItem.getValueAsString()));
                logDetailTable.refreshData(1L);
            }
        };
        searchItem.setHint("日志");
        searchItem.setWidth(200);

        // Filled after each successful page load with the start ~ end range taken from
        // tableFilter.
        dateLabel = new Label();
        dateLabel.setWidth(1);
        dateLabel.setWrap(false);

        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(20);
        toolStrip.setStyleName("unBorderBottom");
        toolStrip.addFormItem(logLevelSelectItem);
        toolStrip.addFormItem(searchItem);
        toolStrip.addFill();
        toolStrip.addMember(dateLabel);
        toolStrip.addSpacer(4);

        // Three columns: time at 175 px, level at 100 px and content filling the remaining width
        // with "*".
        logDetailTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "时间", "级别", "日志" };
            }

            @Override
            protected int getCellHeightCommon() {
                return 25;
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                if(columnIndex == 0)
                    return 175;
                else if(columnIndex == 1)
                    return 100;
                else
                    return "*";
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                return Alignment.LEFT;
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // All cells are escaped, so log content that contains markup is shown as text.
                return true;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                DatabaseServerLog log = (DatabaseServerLog) element;
                Object val = "";
                switch(columnIndex) {
                    case 0:
                        val = CDateUtil.getDateString(log.logTime, 5);
                        break;
                    case 1:
                        val = log.getLogLevelStr();
                        break;
                    case 2:
                        val = log.logContent;
                        break;
                }
                return val;
            }

            @Override
            protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
                showMask();
                dbService.getDatabaseServerLogCount(tableFilter, new AsyncCallback< Long >() {
                    @Override
                    public void onFailure(Throwable caught) {
                        hideMask();
                        SimpleMessageDialog.openError("获取日志数量失败!", caught, false);
                    }

                    @Override
                    public void onSuccess(Long result) {
                        hideMask();
                        afterGetTotalRowCount(result, curPageNumber, reloadData);
                    }
                });
            }

            @Override
            protected void reloadData(long pageSize, long curPageNumber) {
                // Fetches one page using the given page size and page number, and the success
                // callback fills the table.
                dbService.getDatabaseServerLogList(tableFilter, pageSize, curPageNumber, new AsyncCallback< List< DatabaseServerLog > >() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取日志失败!", caught, false);
                    }

                    @Override
                    public void onSuccess(List< DatabaseServerLog > result) {
                        String startDate = tableFilter.getStartDate();
                        String endDate = tableFilter.getEndDate();
                        // String.valueOf keeps a null start date from breaking the builder, so the
                        // label reads "null ~ ..." instead of throwing.
                        dateLabel.setContents(new StringBuilder(String.valueOf(startDate)).append(" ~ ").append(endDate).toString());

                        // A null or empty page becomes an empty array, so the table clears instead
                        // of keeping the previous rows.
                        if(result == null || result.size() == 0)
                            afterReloadData(new DatabaseServerLog[] {});
                        else
                            afterReloadData(result.toArray());
                    }
                });
            }

            @Override
            protected void onDoubleClick(Object element, int rowNum, int columnNum) {
                // Double-clicking a row opens a detail dialog for that entry; a null element, such
                // as a blank row, is ignored.
                if(element == null)
                    return;
                new DatabaseLogDialog((DatabaseServerLog) element).draw();
            }
        };
        logDetailTable.setWidth100();
        logDetailTable.setHeight100();
        logDetailTable.setStyleName("unBorderBottom");
        VLayout tableLayout = new VLayout();
        tableLayout.setWidth100();
        tableLayout.setHeight("35%");
        tableLayout.addMember(toolStrip);
        tableLayout.addMember(logDetailTable.getLayout(true, false, false, false, null));
        serverLogChartTableVLayout.addMember(tableLayout);

    }

    /**
     * Left empty because all setup happens in createPane.
     */
    @Override
    protected void initPanel() {

    }

    /**
     * set chart type
     * @param chartType
     */
    public void setChartType(ChartType chartType){
        // Uses chart, which exists only after createPane.
        chart.setChartType(chartType);
    }

    /**
     * get chart type
     * @return
     */
    public ChartType getChartType(){
        return chart.getChartType();
    }

    /*------------private method------------*/
    private void refreshSplineChartData(){
        // Loads the grouped stats for chartFilter under a mask and turns them into a gap-free
        // hourly series.
        showMask();
        dbService.getDatabaseServerLogGroupStats(chartFilter, new AsyncCallback< List< DatabaseServerLogGroupStat > >() {
            @Override
            public void onFailure(Throwable caught) {
                hideMask();
                SimpleMessageDialog.openError("获取日志数量失败!", caught, false);
            }

            @Override
            public void onSuccess(List< DatabaseServerLogGroupStat > result) {
                hideMask();
                // With no stats, both chart and table are cleared without a table query, so an old
                // bucket's entries never remain on screen.
                if(result == null || result.size() == 0){
                    chart.clearElements();
                    logDetailTable.setElements((Object[]) null);
                    return;
                }

                // Shows the last bucket the server returned, with all levels, before the series is
                // padded.
                refreshLogDetailTable(result.get(result.size() - 1), "");

                // Indexed by start timestamp, so a duplicate ts keeps the stat that comes last in
                // the result.
                Map<Long, DatabaseServerLogGroupStat> groupStatMap = new HashMap<Long, DatabaseServerLogGroupStat>();
                for(DatabaseServerLogGroupStat groupStat : result){
                    groupStatMap.put(groupStat.ts, groupStat);
                }

                final long perHourByMs = 1 * 60 * 60 * 1000;

                // Dividing and then multiplying floors each bound to a multiple of 3,600,000 ms
                // since the epoch, e.g. 09:30 becomes 09:00.
                final long startTs = CDateUtil.parse(chartFilter.getStartDate(), 2).getTime() / perHourByMs * perHourByMs;
                final long endTs = CDateUtil.parse(chartFilter.getEndDate(), 2).getTime() / perHourByMs * perHourByMs;

                List<DatabaseServerLogGroupStat> groupStatList = new ArrayList<DatabaseServerLogGroupStat >(32);
                DatabaseServerLogGroupStat groupStat = null;
                // Inclusive hourly walk: start 09:30 and end 12:10 give 09:00, 10:00, 11:00 and
                // 12:00, four buckets, and hours with no stat get a zero-count object. A stat
                // whose ts is not on this grid is dropped, and start after end yields an empty
                // series.
                for (long l = startTs; l <= endTs; l += perHourByMs) {
                    groupStat = groupStatMap.get(l);
                    if(groupStat == null){
                        groupStat = new DatabaseServerLogGroupStat();
                        groupStat.ts = l;
                    }
                    groupStatList.add(groupStat);
                }

                chart.setElements(groupStatList);
            }
        });
    }
    /**
     * Points the table at one bucket and level and reloads it from page 1; search text already in
     * tableFilter is kept.
     */
    private void refreshLogDetailTable(DatabaseServerLogGroupStat stat, String logLevel){
        // An empty level shows ALL in the select, matching the empty level that is written to the
        // filter below.
        if(CStringUtil.isEmpty(logLevel))
            logLevelSelectItem.setValue(logLevelAllTitle);
        else
            logLevelSelectItem.setValue(logLevel);

        //when begin and end time are equal, query a one-hour range starting at the begin time
        if(stat.getCompressBeginTime() != stat.getCompressEndTime()){
            // Different begin and end times are used exactly as the table's range, formatted the
            // same way as the chart filter dates.
            tableFilter.setStartDate(CDateUtil.getDateString(stat.getCompressBeginTime(), 2));
            tableFilter.setEndDate(CDateUtil.getDateString(stat.getCompressEndTime(), 2));
        }else{
            tableFilter.setStartDate(CDateUtil.getDateString(stat.getCompressBeginTime(), 2));
            tableFilter.setEndDate(CDateUtil.getDateString(stat.getCompressBeginTime() + 1 * 60 * 60 * 1000, 2));
        }
        // The raw level is stored, "" for all levels, the same value onChanged stores for ALL.
        tableFilter.setLevel(logLevel);
        logDetailTable.refreshData(1L);
    }

    @Override
    public void refresh(long last, String startDate, String endDate){
        chartFilter.setLast(last);
        chartFilter.setStartDate(startDate);
        chartFilter.setEndDate(endDate);
        refreshSplineChartData();
    }
}
