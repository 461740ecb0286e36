/*
 * Builds a report panel for an MPP database group as five switchable layouts: cluster-wide charts,
 * per-node DB charts, a session pane, slow and frequent SQL tables, and a custom SQL pane.
 * createPanel adds the layouts in title order, and the index-button handler shows one and hides
 * the rest. Loading is lazy: refreshGroupAwrPanel marks every layout stale and reloads only the
 * visible ones, and a later button click reloads a stale layout when it is first shown. The
 * overview and DB layouts share one group-statistics request, whose results are kept in fields so
 * either layout can redraw from them.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupMppSessionPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupUdSqlPane;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each layout takes its heading from titles through the shared titleIndex counter, so layouts must
 * be created in the same order as the titles that the click handler compares against.
 */
public class DatabaseGroupMppAwrPanel extends BaseDatabaseGroupAwrPanel {

    /**
     * Cluster overview: one TPS/QPS chart plus six resource charts, each drawn from
     * overviewStatistics.
     */
    private VLayout overviewLayout;
    private Label overviewLabel;
    private CommonChart tpsChart;
    private CommonChart cpuStatisticsChart;
    private CommonChart memStatisticsChart;
    private CommonChart nioRStatisticsChart;
    private CommonChart nioSStatisticsChart;
    private CommonChart fioRStatisticsChart;
    private CommonChart fioWStatisticsChart;
    
    /**
     * Per-node charts, each fed groupStatList and titled with one series per DB node name.
     */
    private VLayout dbLayout;
    private Label dbNodeStatLabel;
    private CommonChart dbCpuLayout;
    private CommonChart dbMemLayout;
    private CommonChart dbNioRLayout;
    private CommonChart dbNioSLayout;
    private CommonChart dbFioRLayout;
    private CommonChart dbFioWLayout;
    
    private DatabaseGroupMppSessionPane sessionPane;
    private VLayout sqlLayout;
    private Label sqlLabel;
    private CommonTable sqlSlowTable;
    private CommonTable sqlCountTable;
    /**
     * Next entry of titles to use as a layout heading; each layout creation takes one and advances
     * it.
     */
    private int titleIndex = 0;
    /**
     * Filled in place from the latest group statistics rather than replaced, because the same list
     * object is passed to the chart builders in createDbLayout.
     */
    private List<Database> dbList = new ArrayList<>();
    /**
     * Subset of dbList whose type is "DB", with their display names and ids, rebuilt by
     * doMppGroupNodeType after each statistics load.
     */
    private List<Database> dbNodeList;
    private List<String> dbNodeNameList;
    private Set<String> dbNodeIds;

    private List<DatabaseGroupMppStat> overviewStatistics = new ArrayList<>();
    private List<DatabaseStat> dbStatList= new ArrayList<>();
    private List<DatabaseGroupMppStat> groupStatList = new ArrayList<>();

    /**
     * True means the layout is stale and must reload the next time it is shown. The custom SQL
     * flag starts false, so its pane is not loaded by a button click until refreshGroupAwrPanel
     * has marked it stale.
     */
    private boolean lazyReloadOverviewLayout = true;
    private boolean lazyReloadDbLayout = true;
    private boolean lazyReloadSessionLayout = true;
    private boolean lazyReloadSqlLayout = true;
    private boolean lazyReloadUdSqlLayout = false;

    
    public DatabaseGroupMppAwrPanel(Group group) {
        super(group);
    }

    @Override
    protected void createPanel() {
        super.createPanel();
        createOverviewLayout();
        createDbLayout();

        // The anonymous subclass puts this panel's next title and a separator line at the top of
        // the session pane.
        sessionPane = new DatabaseGroupMppSessionPane(group) {
            @Override
            protected void createLabel() {
                final Label sessionLabel = DatabaseGroupMppAwrPanel.this.getTopLevelLabel(DatabaseGroupMppAwrPanel.this.titles[titleIndex++]);
                addMember(sessionLabel);
                DatabaseGroupMppAwrPanel.addLine(this);
            }
        };
        addMember(sessionPane);
        
        // The SQL layout is created after the session pane so that it takes the fourth title.
        createSqlLayout();

        udSqlPane = new DatabaseGroupUdSqlPane(group){
            @Override
            protected void createLabel() {
                final Label tableLabel = DatabaseGroupMppAwrPanel.this.getTopLevelLabel(DatabaseGroupMppAwrPanel.this.titles[titleIndex++]);
                addMember(tableLabel);
                DatabaseGroupMppAwrPanel.addLine(this);
            };
        };
        // Reads titleIndex without advancing it, so the value used depends on how far earlier
        // createLabel calls have moved the counter.
        com.smartgwt.client.util.JSOHelper.setAttribute(udSqlPane.getConfig(), "name", titles[titleIndex]);
        addMember(udSqlPane);
    }

    @Override
    protected String[] getIndexButtonGroupTitles() {
        return new String[] {"总览", "DB", "会话分析", "SQL分析", "自定义SQL监控"};
    }

    @Override
    protected void addIndexButtonGroupClickHandler(int index) {
        // The branch is chosen by comparing the clicked button's title text, ignoring case, with
        // titles[0] to titles[4].
        String btnTitle = titles[index];
        // 集群总览
        if (CStringUtil.equalsIgnoreCase(titles[0], btnTitle)) {
            overviewLayout.show();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.hide();

            if (lazyReloadOverviewLayout) {
                // Overview and DB share one request. If both are still stale nothing has been
                // fetched yet, so fetch; otherwise the DB tab already loaded the data and the
                // overview only redraws from the cached list.
                if (lazyReloadOverviewLayout && lazyReloadDbLayout) {
                    refreshDatabaseGroupStat();
                } else reloadOverviewLayout();
                lazyReloadOverviewLayout = false;
            }
        }
        // dbNode总览
        else if (CStringUtil.equalsIgnoreCase(titles[1], btnTitle)) {
            overviewLayout.hide();
            dbLayout.show();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.hide();

            if (lazyReloadDbLayout) {
                // Same rule from the DB side: fetch only when neither shared layout has loaded
                // since the last refresh, otherwise redraw from groupStatList.
                if (lazyReloadOverviewLayout && lazyReloadDbLayout) {
                    refreshDatabaseGroupStat();
                } else reloadGroupDbLayout();
                lazyReloadDbLayout = false;
            }
        }
        // 会话分析
        else if (CStringUtil.equalsIgnoreCase(titles[2], btnTitle)) {
            overviewLayout.hide();
            dbLayout.hide();
            sessionPane.show();
            sqlLayout.hide();
            udSqlPane.hide();

            if (lazyReloadSessionLayout) {
                sessionPane.refresh(lastValue, startDateValue, endDateValue);
                lazyReloadSessionLayout = false;
            }
        }
        // SQL分析
        else if (CStringUtil.equalsIgnoreCase(titles[3], btnTitle)) {
            overviewLayout.hide();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.show();
            udSqlPane.hide();

            if (lazyReloadSqlLayout) {
                refreshSql();
                lazyReloadSqlLayout = false;
            }
        }
        //自定义sql监控表格
        else if(CStringUtil.equalsIgnoreCase(titles[4], btnTitle)) {
            overviewLayout.hide();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.show();
            
            // Unlike the other tabs, this flag is only set by refreshGroupAwrPanel.
            if(lazyReloadUdSqlLayout) {
                udSqlPane.refresh(lastValue, startDateValue, endDateValue);
                lazyReloadUdSqlLayout = false;
            }
        }
    }

    private void createOverviewLayout() {
        // A single variable is reused for each of the seven rows, each 240 px high with one chart.
        HLayout hLayout = null;
        overviewLayout = new VLayout();
        overviewLayout.setWidth100();
        overviewLayout.setHeight100();
        overviewLayout.setMembersMargin(4);
        overviewLayout.setOverflow(Overflow.AUTO);
        addMember(overviewLayout);

        overviewLabel = getTopLevelLabel(titles[titleIndex++]);
        overviewLayout.addMember(overviewLabel);
        addLine(overviewLayout);
        hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(240);
        overviewLayout.addMember(hLayout);
        tpsChart = new CommonChart(ChartType.LINE, "TPS/QPS") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseGroupMppStat stat = (DatabaseGroupMppStat) element;
                switch (facetIndex) {
                case 0:
                    // Facet 0 is the time axis. Facet 1 is the TPS series. Facet 2, titled QPS,
                    // adds the query, insert, update and delete rates, e.g. qps 50, ips 10, ups 5,
                    // dps 2 plots 67.
                    return new Date(stat.getTs());
                case 1:
                    return stat.tps;
                case 2:
                    return stat.qps + stat.ips + stat.ups + stat.dps;
                default:
                    return null;
                }
            }
            @Override
            protected String getCustomHoverPointXValue(CommonChart.Record record, int yfacetIndex) {
                // With no record under the pointer the hover shows an empty time.
                if (record == null) {
                    return "";
                }
                DatabaseGroupMppStat stat = (DatabaseGroupMppStat) record.element;
                String time = CDateUtil.getDateTimeString(stat.getTs());
                return time;
            }
            @Override
            protected String getHeaderHelpContent() {
                return "显示集群所有数据库每秒事务数和每秒查询数的历史数据，数据由查询v$sysstat计算获取";
            }
        };
        tpsChart.setValueTitles("TPS", "QPS");
        setCommonChartPropertis(tpsChart, null, "#3088d8", "#82B366");
        hLayout.addMember(tpsChart);

        hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(240);
        overviewLayout.addMember(hLayout);
        cpuStatisticsChart = getCpuStatisticsChart();
        hLayout.addMember(cpuStatisticsChart);

        hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(240);
        overviewLayout.addMember(hLayout);
        memStatisticsChart = getMemStatisticsChart();
        hLayout.addMember(memStatisticsChart);

        hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(240);
        overviewLayout.addMember(hLayout);
        nioRStatisticsChart = getNioRStatisticsChart();
        hLayout.addMember(nioRStatisticsChart);

        hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(240);
        overviewLayout.addMember(hLayout);
        nioSStatisticsChart = getNioSStatisticsChart();
        hLayout.addMember(nioSStatisticsChart);

        hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(240);
        overviewLayout.addMember(hLayout);
        fioRStatisticsChart = getFioRStatisticsChart();
        hLayout.addMember(fioRStatisticsChart);

        hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(240);
        overviewLayout.addMember(hLayout);
        fioWStatisticsChart = getFioWStatisticsChart();
        hLayout.addMember(fioWStatisticsChart);
    }

    private void createDbLayout() {
        dbLayout = new VLayout();
        dbLayout.setWidth100();
        dbLayout.setHeight100();
        dbLayout.setMembersMargin(4);
        dbLayout.setOverflow(Overflow.AUTO);
        addMember(dbLayout);

        dbNodeStatLabel = getTopLevelLabel(titles[titleIndex++]);
        dbLayout.addMember(dbNodeStatLabel);
        
        addLine(dbLayout);      
        // The chart builders get dbList and dbStatList while both are still empty; later loads
        // refill these same objects.
        dbCpuLayout = getCpuChart(group, dbList, dbStatList);
        dbLayout.addMember(dbCpuLayout);
        dbMemLayout = getMemChart(group, dbList, dbStatList);
        dbLayout.addMember(dbMemLayout);
        dbNioRLayout = getNioRChart(group, dbList, dbStatList);
        dbLayout.addMember(dbNioRLayout);
        dbNioSLayout = getNioSChart(group, dbList, dbStatList);
        dbLayout.addMember(dbNioSLayout);
        dbFioRLayout = getFioRChart(group, dbList, dbStatList);
        dbLayout.addMember(dbFioRLayout);
        dbFioWLayout = getFioWChart(group, dbList, dbStatList);
        dbLayout.addMember(dbFioWLayout);
    }
    
    private void createSqlLayout() {
        sqlLayout = new VLayout();
        sqlLayout.setWidth100();
        sqlLayout.setHeight100();
        sqlLayout.setMembersMargin(4);
        sqlLayout.setOverflow(Overflow.AUTO);
        addMember(sqlLayout);

        sqlLabel = getTopLevelLabel(titles[titleIndex++]);
        sqlLayout.addMember(sqlLabel);

        // A plain one-pixel line separates the SQL heading, where the other layouts call addLine.
        Line line = new Line(1);
        line.setWidth100();
        sqlLayout.addMember(line);

        sqlLayout.addMember(getSecondLevelLabel("慢SQL(TOP 20)"));
        sqlSlowTable = getSqlSlowTable();
        setCommonTableProperties(sqlSlowTable);
        sqlLayout.addMember(sqlSlowTable);

        sqlLayout.addMember(getSecondLevelLabel("高频SQL(TOP 20)"));
        sqlCountTable = getSqlHighFreqTable();
        setCommonTableProperties(sqlCountTable);
        sqlLayout.addMember(sqlCountTable);
    }
    
    /**
     * Visibility is set before the base initialization runs, so the overview is the only layout
     * that counts as visible during it.
     */
    protected void initPanel() {
        overviewLayout.show();
        dbLayout.hide();
        sessionPane.hide();
        sqlLayout.hide();
        udSqlPane.hide();
        super.initPanel();
    }

    /**
     * Marks every layout stale, then reloads only those now visible and clears their flags, so
     * hidden layouts reload when their button is next clicked.
     */
    public void refreshGroupAwrPanel() {
        lazyReloadOverviewLayout = true;
        lazyReloadDbLayout = true;
        lazyReloadSessionLayout = true;
        lazyReloadSqlLayout = true;
        lazyReloadUdSqlLayout = true;

        showMask();
        // One group-statistics request serves both layouts, and only the visible one of the two is
        // marked fresh; the other stays stale because its reload method returns early while
        // hidden.
        if (overviewLayout.isVisible() || dbLayout.isVisible()) {
            refreshDatabaseGroupStat();      
            if (overviewLayout.isVisible()) {
                lazyReloadOverviewLayout = false;
            } else {
                lazyReloadDbLayout = false;
            }
        }
        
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
        
        // Each request raised the pending count through calAsyncRefreshCount(true) and lowers it
        // in both success and failure, so the mask can be hidden once all requests started here
        // have returned.
        waitForHideMask();
    }
    
    private void refreshDatabaseGroupStat() {        
        DatabaseGroupMppStatFilter filter = new DatabaseGroupMppStatFilter();
        filter.setResId(group.getId());
        filter.setStartDate(startDateValue);
        filter.setEndDate(endDateValue);
        // Compression and the time range come from the panel's current start and end values.
        filter.setCompress(true);
        calAsyncRefreshCount(true);
        groupService.getDatabaseGroupMppStats(filter, new AsyncCallback<List<DatabaseGroupMppStat>>() {
            public void onSuccess(List<DatabaseGroupMppStat> result) {
                calAsyncRefreshCount(false);
   
                // Builds one Database per resource id from the symbol carried by each per-node
                // stat. A later stat replaces an earlier entry whose instance name is empty, so
                // the first stat with a non-empty name is kept. Group stats with a null statList
                // are skipped.
                Map<String, Database> dbMap = new HashMap<>();
                for(DatabaseGroupMppStat gstat : result) {
                    if(gstat.getStatList() == null) {
                        continue;
                    }
                    for(DatabaseStat dbStat : gstat.getStatList()) {
                        if(!dbMap.containsKey(dbStat.getResID()) || CStringUtil.isEmpty(dbMap.get(dbStat.getResID()).getInstName())) {
                            Database db = new Database();
                            db.setId(dbStat.getDbId());
                            db.setInstName(dbStat.getDbSymbol().getInstName());
                            db.setType(dbStat.getDbSymbol().getType());
                            db.setHasName(true);
                            db.setName(dbStat.getDbSymbol().getName());
                            db.setOuterIp(dbStat.getDbSymbol().getOuterIp());
                            db.setPort(dbStat.getDbSymbol().getPort());
                            dbMap.put(dbStat.getResID(), db);
                        }
                    }
                }
                // Cleared and refilled rather than reassigned, so the list object handed to the DB
                // chart builders stays current.
                dbList.clear();
                dbList.addAll(dbMap.values());
                doMppGroupNodeType();
                
                overviewStatistics.clear();
                // On an empty result the cleared list stays in place, so the overview charts
                // receive no elements.
                if (result != null && result.size() > 0) {
                    overviewStatistics = result;
                }
                reloadOverviewLayout();

                // Flattens every group stat's per-node list into one list, skipping null lists.
                dbStatList.clear();
                if (result != null && result.size() > 0) {
                    for (DatabaseGroupMppStat stat : result) {
                        if (stat.statList != null) {
                            dbStatList.addAll(stat.statList);
                        }
                    }
                }
                // Both reloads run on every success, but each returns at once when its layout is
                // hidden, which is why the hidden layout's flag stays set.
                groupStatList = result;
                reloadGroupDbLayout();
            }

            public void onFailure(Throwable caught) {
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取集群级状态信息失败!", caught);
            }
        });
    }
    
    /**
     * Node order follows dbList, which comes from a HashMap's values and so has no defined order.
     * The names collected here become the series titles of the DB charts.
     */
    private void doMppGroupNodeType() {
        dbNodeList = new ArrayList<>();
        dbNodeNameList = new ArrayList<>();
        dbNodeIds = new HashSet<>();
        for (Database db : dbList) {
            if (db.isType("DB")) {
                dbNodeList.add(db);
                dbNodeNameList.add(getCommonChartXValue(db));
                dbNodeIds.add(db.getId());
            }
        }
    }
    
    private void reloadOverviewLayout() {
        // Skipped while hidden, so the cached overviewStatistics is drawn when the overview button
        // next clears its stale flag.
        if (!overviewLayout.isVisible()) {
            return;
        }
        cpuStatisticsChart.setElements(overviewStatistics);
        memStatisticsChart.setElements(overviewStatistics);
        nioRStatisticsChart.setElements(overviewStatistics);
        nioSStatisticsChart.setElements(overviewStatistics);
        fioRStatisticsChart.setElements(overviewStatistics);
        fioWStatisticsChart.setElements(overviewStatistics);
        tpsChart.setElements(overviewStatistics);
    }
    
    private void reloadGroupDbLayout() {
        if (!dbLayout.isVisible()) {
            return;
        }
        // Sorts the flattened per-node stats by timestamp ascending, e.g. ts 300, 100, 200 becomes
        // 100, 200, 300.
        Collections.sort(dbStatList, new Comparator<DatabaseStat>() { 
            public int compare(DatabaseStat o1, DatabaseStat o2) {
                return Long.compare(o1.getTs(), o2.getTs());
            }
         });
        
        String[] dbNodeNames = dbNodeNameList.toArray(new String[0]);
        // groupStatList is null until a successful load, so before that the DB charts are left as
        // built.
        if(groupStatList != null) {
            refreshCommonChartLayout(dbCpuLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbMemLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbNioRLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbNioSLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbFioRLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbFioWLayout, dbNodeNames, groupStatList);
        }
    }
    
    /**
     * Clears the chart before setting new series titles and elements, so series from an earlier
     * node set are not kept. Any Throwable is swallowed, so one chart's failure does not stop the
     * refresh of the charts after it.
     */
    private void refreshCommonChartLayout(CommonChart chart, String[] valueTitles, List<DatabaseGroupMppStat> stats){
        try {
            chart.clearElements();
            chart.setValueTitles(valueTitles);
            chart.setElements(stats);
        } catch (Throwable e) {
        }
    }
    
    private void refreshSql() {
        DatabaseSqlFilter sqlFilter = new DatabaseSqlFilter();
        // Start and end strings are parsed into epoch milliseconds for the filter.
        sqlFilter.setStartTime(CDateUtil.parse(startDateValue, 2).getTime());
        sqlFilter.setEndTime(CDateUtil.parse(endDateValue, 2).getTime());
        int sqlLogDataSource = DEM.config.db_sqllog_datasource.value;
        // A configured source of 1 selects type 1. Every other configured value selects type 0.
        if (sqlLogDataSource == 1) {
            sqlFilter.setDataSourceType(1);
        } else { 
            sqlFilter.setDataSourceType(0);
        }
        
        // One filter object serves both requests, with only the analysis type changed between the
        // two calls. Each result fills its own table, so one failure leaves the other table
        // unaffected.
        sqlFilter.setAnalysisType(1);//慢SQL
        calAsyncRefreshCount(true);
        databaseService.getDatabaseGroupSqls(group, sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseSql>>() {
            public void onSuccess(List<DatabaseSql> result) {
                calAsyncRefreshCount(false);
                sqlSlowTable.setElements(result.toArray());
            }

            public void onFailure(Throwable caught) {
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取慢SQL失败!", caught);
            }
        });

        // The second request is sent without waiting for the first, and the two callbacks may
        // arrive in either order.
        sqlFilter.setAnalysisType(2);//高频SQL
        calAsyncRefreshCount(true);
        databaseService.getDatabaseGroupSqls(group, sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseSql>>() {
            public void onSuccess(List<DatabaseSql> result) {
                calAsyncRefreshCount(false);
                sqlCountTable.setElements(result.toArray());
            }

            public void onFailure(Throwable caught) {
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取高频SQL失败!", caught);
            }
        });
    }
    
}
