/*
 * Builds a report panel for a database group with seven sections (overview charts, group
 * replication charts, per-node resource charts, a session pane, slow and high-frequency SQL
 * tables, and a custom SQL pane), stacked in one layout. Clicking an index button shows one
 * section and hides the rest. createPanel builds the sections in title order, and each takes the
 * next entry of titles for its heading. The overview, group and node sections share one fetch:
 * refreshDatabaseGroupStat loads group stats, fills shared lists and redraws only the visible
 * section, while the others redraw from those lists later. Per-section lazy flags are set by
 * refreshGroupAwrPanel and cleared on load, so a section loads when first shown after a refresh
 * rather than on every click.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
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
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupDwSessionPane;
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

public class DatabaseGroupDwAwrPanel extends BaseDatabaseGroupAwrPanel {

    // 总览
    private VLayout overviewLayout;
    private Label overviewLabel;

    /**
     * Overview charts. On each reload every one of them gets the whole list of group stat records,
     * one point per record.
     */
    private CommonChart tpsChart;
    private CommonChart cpuStatisticsChart;
    private CommonChart memStatisticsChart;
    private CommonChart nioRStatisticsChart;
    private CommonChart nioSStatisticsChart;
    private CommonChart fioRStatisticsChart;
    private CommonChart fioWStatisticsChart;

    // 集群
    private VLayout groupLayout;
    private Label groupStatLabel;
    /**
     * Group replication charts. They are built with the shared dbList and standbyInfoList, and on
     * each reload they get one series title per DB-type node.
     */
    private CommonChart dbRecntLogSendSpeedLayout;
    private CommonChart dbRecntApplySpeedLayout;
    private CommonChart dbDelayLayout;
    private CommonChart dbTaskNumLayout;
    private CommonChart dbTaskMemUsedLayout;

    // 节点
    private VLayout dbLayout;
    private Label dbStatLabel;
    /**
     * Per-node resource charts. They are built with dbList and dbStatList, and on reload they get
     * one series title per DB-type node.
     */
    private CommonChart dbCpuLayout;
    private CommonChart dbMemLayout;
    private CommonChart dbNioRLayout;
    private CommonChart dbNioSLayout;
    private CommonChart dbFioRLayout;
    private CommonChart dbFioWLayout;

    // 会话
    private DatabaseGroupDwSessionPane sessionPane;

    // SQL分析
    private VLayout sqlLayout;
    private Label sqlLabel;
    private CommonTable sqlSlowTable;
    private CommonTable sqlCountTable;

    /**
     * Cursor into titles. Each section heading takes the next title as the section is built, so
     * sections must be created in the same order as getIndexButtonGroupTitles lists them, or
     * headings and tab matching drift apart.
     */
    private int titleIndex = 0;

    /**
     * Holds one Database per distinct resource id found in the last group stats. It is cleared and
     * refilled in place because this same instance was passed to the chart factories in
     * createGroupLayout and createDbLayout.
     */
    private List<Database> dbList = new ArrayList<>();

    /**
     * 集群数据库节点列表
     */
    private List<Database> dbNodeList;
    /**
     * 集群数据库节点的名字列表
     */
    private List<String> dbNodeNameList;
    /**
     * 集群数据库节点的实例id列表
     */
    private Set<String> dbNodeIds;

    /**
     * The full result of the last group stats fetch, shown by the overview charts. When a fetch
     * returns null or nothing, this stays the cleared previous list.
     */
    private List<DatabaseGroupDwStat> overviewStatistics = new ArrayList<>();
    /**
     * Standby records gathered from every stat record. The list is sorted by timestamp before the
     * group charts redraw.
     */
    private List<DatabaseGroupStandbyInfo> standbyInfoList = new ArrayList<>();
    /**
     * The raw stats result given to the group charts. It is null when the fetch returned null, and
     * reloadGroupGroupLayout checks for that.
     */
    private List<DatabaseGroupDwStat> groupStandbyStatList = new ArrayList<>();
    /**
     * Every node's DatabaseStat from all group stat records, flattened into one list and sorted by
     * timestamp before the node charts redraw.
     */
    private List<DatabaseStat> dbStatList = new ArrayList<>();
    /**
     * The raw stats result given to the node charts. It may be null after a null fetch result,
     * which reloadGroupDbLayout checks.
     */
    private List<DatabaseGroupDwStat> groupStatList = new ArrayList<>();

    /**
     * True means the section has not loaded data for the current range. refreshGroupAwrPanel sets
     * every flag to true and each load clears its own. The custom SQL flag starts false, so that
     * pane does not load on a click until a refresh has set it.
     */
    private boolean lazyReloadOverviewLayout = true;
    private boolean lazyReloadGroupLayout = true;
    private boolean lazyReloadDbLayout = true;
    private boolean lazyReloadSessionLayout = true;
    private boolean lazyReloadSqlLayout = true;
    private boolean lazyReloadUdSqlLayout = false;

    public DatabaseGroupDwAwrPanel(Group group) {
        super(group);
    }

    @Override
    protected void createPanel() {
        // After the base panel, sections are added in title order: overview, group, nodes,
        // session, SQL, custom SQL.
        super.createPanel();

        createOverviewLayout();
        createGroupLayout();
        createDbLayout();

        // The overridden createLabel reads the outer panel's titles at the current titleIndex and
        // advances it. This pane must therefore be added after the node section and before the SQL
        // section to get the session title.
        sessionPane = new DatabaseGroupDwSessionPane(group) {
            @Override
            protected void createLabel() {
                Label sessionLabel = DatabaseGroupDwAwrPanel.this.getTopLevelLabel(DatabaseGroupDwAwrPanel.this.titles[titleIndex++]);
                addMember(sessionLabel);
                DatabaseGroupDwAwrPanel.addLine(this);
            }
        };
        addMember(sessionPane);

        createSqlLayout();

        // Same label pattern as the session pane. By the time it runs, the SQL section has taken
        // its own title, leaving the last one for this pane.
        udSqlPane = new DatabaseGroupUdSqlPane(group) {
            @Override
            protected void createLabel() {
                Label tableLabel = DatabaseGroupDwAwrPanel.this.getTopLevelLabel(DatabaseGroupDwAwrPanel.this.titles[titleIndex++]);
                addMember(tableLabel);
                DatabaseGroupDwAwrPanel.addLine(this);
            }
        };

        // This reads titleIndex without advancing it. The pane's createLabel runs only when
        // addMember below creates the pane, so titleIndex still points at the custom SQL title.
        com.smartgwt.client.util.JSOHelper.setAttribute(udSqlPane.getConfig(), "name", titles[titleIndex]);
        addMember(udSqlPane);
    }

    @Override
    protected String[] getIndexButtonGroupTitles() {
        // This order defines the indices the click handler compares against and the order in which
        // titleIndex hands out headings.
        return new String[]{"总览", "集群", "节点", "会话分析", "SQL分析", "自定义SQL监控"};
    }

    @Override
    protected void addIndexButtonGroupClickHandler(final int index) {
        // Sections are matched by title text, ignoring case, not by raw index. The matching branch
        // shows its section and hides the other five.
        String btnTitle = titles[index];

        if (CStringUtil.equalsIgnoreCase(titles[0], btnTitle)) {
            overviewLayout.show();

            groupLayout.hide();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.hide();

            // The overview, group and node sections share one fetch. Right after a refresh with
            // the session tab visible, all three flags are true, so the first of them clicked runs
            // a full fetch. If a sibling has already fetched, this only redraws from the cached
            // lists.
            if (lazyReloadOverviewLayout) {
                if (lazyReloadOverviewLayout && lazyReloadDbLayout) {
                    refreshDatabaseGroupStat();
                } else {
                    reloadOverviewLayout();
                }
                lazyReloadOverviewLayout = false;
            }
        } else if (CStringUtil.equalsIgnoreCase(titles[1], btnTitle)) {
            overviewLayout.hide();

            groupLayout.show();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.hide();

            if (lazyReloadGroupLayout) {
                // This check requires all three shared flags, so a sibling that already loaded
                // turns this click into a redraw from cached lists.
                if (lazyReloadOverviewLayout && lazyReloadGroupLayout && lazyReloadDbLayout) {
                    refreshDatabaseGroupStat();
                } else {
                    reloadGroupGroupLayout();
                }
                lazyReloadGroupLayout = false;
            }
        } else if (CStringUtil.equalsIgnoreCase(titles[2], btnTitle)) {
            overviewLayout.hide();

            groupLayout.hide();
            dbLayout.show();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.hide();

            if (lazyReloadDbLayout) {
                // Only the overview and node flags are checked here; the group flag is not
                // consulted.
                if (lazyReloadOverviewLayout && lazyReloadDbLayout) {
                    refreshDatabaseGroupStat();
                } else {
                    reloadGroupDbLayout();
                }
                lazyReloadDbLayout = false;
            }
        } else if (CStringUtil.equalsIgnoreCase(titles[3], btnTitle)) {
            overviewLayout.hide();

            groupLayout.hide();
            dbLayout.hide();
            sessionPane.show();
            sqlLayout.hide();
            udSqlPane.hide();

            if (lazyReloadSessionLayout) {
                // Session data comes from the pane's own refresh with the current range values,
                // not from the shared group stats fetch.
                sessionPane.refresh(lastValue, startDateValue, endDateValue);
                lazyReloadSessionLayout = false;
            }
        } else if (CStringUtil.equalsIgnoreCase(titles[4], btnTitle)) {
            overviewLayout.hide();

            groupLayout.hide();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.show();
            udSqlPane.hide();

            if (lazyReloadSqlLayout) {
                refreshSql();
                lazyReloadSqlLayout = false;
            }
        } else if (CStringUtil.equalsIgnoreCase(titles[5], btnTitle)) {
            overviewLayout.hide();

            groupLayout.hide();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.show();

            // This flag is false until the first refreshGroupAwrPanel, so clicking this tab before
            // then only shows the pane without loading it.
            if (lazyReloadUdSqlLayout) {
                udSqlPane.refresh(lastValue, startDateValue, endDateValue);
                lazyReloadUdSqlLayout = false;
            }
        }
    }

    /**
     * Builds the overview section: a heading, a divider, then seven rows of height 240, each
     * holding one chart. The TPS/QPS chart is defined here; the rest come from base-class getters.
     */
    private void createOverviewLayout() {
        overviewLayout = new VLayout();
        overviewLayout.setWidth100();
        overviewLayout.setHeight100();
        overviewLayout.setMembersMargin(4);
        overviewLayout.setOverflow(Overflow.AUTO);

        addMember(overviewLayout);

        overviewLabel = getTopLevelLabel(titles[titleIndex++]);
        overviewLayout.addMember(overviewLabel);
        addLine(overviewLayout);

        HLayout layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        tpsChart = new CommonChart(ChartType.LINE, "TPS/QPS") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseGroupDwStat stat = (DatabaseGroupDwStat) element;
                // Facet 0 is the time on the x axis and facet 1 plots tps. Facet 2, titled QPS,
                // sums qps, ips, ups and dps, so a record with 100, 5, 3 and 2 plots 110.
                switch (facetIndex) {
                    case 0:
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
            protected String getCustomHoverPointXValue(Record record, int yfacetIndex) {
                // A hover with no record returns an empty label rather than reaching the cast
                // below.
                if (record == null) {
                    return "";
                }
                DatabaseGroupDwStat stat = (DatabaseGroupDwStat) record.element;
                String time = CDateUtil.getDateTimeString(stat.getTs());
                return time;
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示集群所有数据库每秒事务数和每秒查询数的历史数据，数据由查询v$sysstat计算获取";
            }
        };
        // Series titles for facets 1 and 2, in the same order as the values returned above.
        tpsChart.setValueTitles("TPS", "QPS");
        setCommonChartPropertis(tpsChart, null, "#3088d8", "#82B366");
        layout.addMember(tpsChart);


        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        cpuStatisticsChart = getCpuStatisticsChart();
        layout.addMember(cpuStatisticsChart);

        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        memStatisticsChart = getMemStatisticsChart();
        layout.addMember(memStatisticsChart);

        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        nioRStatisticsChart = getNioRStatisticsChart();
        layout.addMember(nioRStatisticsChart);

        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        nioSStatisticsChart = getNioSStatisticsChart();
        layout.addMember(nioSStatisticsChart);

        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        fioRStatisticsChart = getFioRStatisticsChart();
        layout.addMember(fioRStatisticsChart);

        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        fioWStatisticsChart = getFioWStatisticsChart();
        layout.addMember(fioWStatisticsChart);
    }

    /**
     * Builds the group section: a heading, a divider and five replication charts stacked
     * vertically. Each chart is built from the shared dbList and standbyInfoList, which the fetch
     * refills later.
     */
    private void createGroupLayout() {
        groupLayout = new VLayout();
        groupLayout.setWidth100();
        groupLayout.setHeight100();
        groupLayout.setMembersMargin(4);
        groupLayout.setOverflow(Overflow.AUTO);

        addMember(groupLayout);

        groupStatLabel = getTopLevelLabel(titles[titleIndex++]);
        groupLayout.addMember(groupStatLabel);
        addLine(groupLayout);

        dbRecntLogSendSpeedLayout = getRecntLogSendSpeedChart(group, dbList, standbyInfoList);
        groupLayout.addMember(dbRecntLogSendSpeedLayout);

        dbRecntApplySpeedLayout = getRecntApplySpeedChart(group, dbList, standbyInfoList);
        groupLayout.addMember(dbRecntApplySpeedLayout);

        dbDelayLayout = getDelayChart(group, dbList, standbyInfoList);
        groupLayout.addMember(dbDelayLayout);

        dbTaskNumLayout = getTaskNumChart(group, dbList, standbyInfoList);
        groupLayout.addMember(dbTaskNumLayout);

        dbTaskMemUsedLayout = getTaskMemUsedChart(group, dbList, standbyInfoList);
        groupLayout.addMember(dbTaskMemUsedLayout);
    }

    /**
     * Builds the node section: a heading, a divider and six per-node resource charts built from
     * dbList and dbStatList. Their series titles are set only when reloadGroupDbLayout runs.
     */
    private void createDbLayout() {
        dbLayout = new VLayout();
        dbLayout.setWidth100();
        dbLayout.setHeight100();
        dbLayout.setMembersMargin(4);
        dbLayout.setOverflow(Overflow.AUTO);

        addMember(dbLayout);

        dbStatLabel = getTopLevelLabel(titles[titleIndex++]);
        dbLayout.addMember(dbStatLabel);
        addLine(dbLayout);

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

    /**
     * Builds the SQL section: a heading, a line, then the slow and high-frequency SQL tables, each
     * under its own second-level label.
     */
    private void createSqlLayout() {
        sqlLayout = new VLayout();
        sqlLayout.setWidth100();
        sqlLayout.setHeight100();
        sqlLayout.setMembersMargin(4);
        sqlLayout.setOverflow(Overflow.AUTO);

        addMember(sqlLayout);

        sqlLabel = getTopLevelLabel(titles[titleIndex++]);
        sqlLayout.addMember(sqlLabel);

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

    @Override
    protected void initPanel() {
        // Starts with only the overview shown, matching index 0 of the titles. The other sections
        // load when they are first clicked.
        overviewLayout.show();
        groupLayout.hide();
        dbLayout.hide();
        sessionPane.hide();
        sqlLayout.hide();
        udSqlPane.hide();

        super.initPanel();
    }

    @Override
    public void refreshGroupAwrPanel() {
        // Marks every section stale, then loads only the visible one and clears its flag. Hidden
        // sections load on their next click.
        lazyReloadOverviewLayout = true;
        lazyReloadGroupLayout = true;
        lazyReloadDbLayout = true;
        lazyReloadSessionLayout = true;
        lazyReloadSqlLayout = true;
        lazyReloadUdSqlLayout = true;

        showMask();

        // The tab handlers show one section at a time, so the if/else below clears only the
        // visible section's flag and leaves its siblings to redraw from the fetched lists.
        if (overviewLayout.isVisible() || groupLayout.isVisible() || dbLayout.isVisible()) {
            refreshDatabaseGroupStat();
            if (overviewLayout.isVisible()) {
                lazyReloadOverviewLayout = false;
            } else if (groupLayout.isVisible()) {
                lazyReloadGroupLayout = false;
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

        // The mask is shown before the refresh calls and released here. Each async call in between
        // brackets itself with calAsyncRefreshCount.
        waitForHideMask();
    }

    private void refreshDatabaseGroupStat() {
        // Requests compressed group stats for this group's id over the current start and end
        // dates.
        DatabaseGroupDwStatFilter filter = new DatabaseGroupDwStatFilter();
        filter.setResId(group.getId());
        filter.setStartDate(startDateValue);
        filter.setEndDate(endDateValue);
        filter.setCompress(true);

        // Called with true before the request and with false in both the success and the failure
        // callback, so the two calls stay paired.
        calAsyncRefreshCount(true);
        groupService.getDatabaseGroupDWStats(filter, new AsyncCallback<List<DatabaseGroupDwStat>>() {

            @Override
            public void onSuccess(List<DatabaseGroupDwStat> result) {

                calAsyncRefreshCount(false);

                // Builds one Database per resource id from each node stat's symbol. An entry is
                // replaced until one with a non-empty instance name is stored; after that, later
                // stats for that id are skipped. For example, stats for r1 with names "", "a" and
                // "b" keep "a".
                Map<String, Database> dbMap = new HashMap<>();
                if (result != null) {
                    for (DatabaseGroupDwStat gstat : result) {
                        if (gstat.getStatList() == null) {
                            continue;
                        }

                        for (final DatabaseStat dbStat : gstat.getStatList()) {
                            if (dbMap.containsKey(dbStat.getResID())) {
                                if (!CStringUtil.isEmpty(dbMap.get(dbStat.getResID()).getInstName())) {
                                    continue;
                                }
                            }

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

                // Node order follows HashMap iteration, not the order of the stats, so the series
                // titles derived from it have no fixed order.
                dbList.clear();
                dbList.addAll(dbMap.values());

                // Must follow the dbList update. The node name list it builds becomes the series
                // titles in both chart reloads below.
                doDwGroupNodeType();

                // The old list is cleared before a null or empty result is handled, so the
                // overview then shows no points instead of stale data.
                overviewStatistics.clear();
                if (result != null && result.size() > 0) {
                    overviewStatistics = result;
                }
                // Each reload returns early when its section is hidden, so only the visible
                // section redraws. The others use these lists on their next click.
                reloadOverviewLayout();

                dbStatList.clear();
                if (result != null && result.size() > 0) {
                    for (DatabaseGroupDwStat stat : result) {
                        if (stat.statList != null) {
                            dbStatList.addAll(stat.statList);
                        }
                    }
                }
                // Both raw-result fields take the same list as overviewStatistics; only the
                // flattened and standby lists are separate copies.
                groupStatList = result;
                reloadGroupDbLayout();

                standbyInfoList.clear();
                if (result != null && result.size() > 0) {
                    for (DatabaseGroupDwStat stat : result) {
                        standbyInfoList.addAll(stat.standbyInfoList);
                    }
                }
                groupStandbyStatList = result;
                reloadGroupGroupLayout();
            }

            @Override
            public void onFailure(Throwable caught) {
                // On failure the async count is released and the error is shown. The shared lists
                // keep their previous contents.
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取集群级状态信息失败!", caught);
            }
        });
    }

    /**
     * Keeps only nodes of type DB. The name list follows dbNodeList order and supplies the
     * per-node series titles.
     */
    private void doDwGroupNodeType() {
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

    /**
     * Redraws only when visible, and every overview chart gets the same stats list.
     */
    private void reloadOverviewLayout() {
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

    private void reloadGroupGroupLayout() {
        if (!groupLayout.isVisible()) {
            return;
        }

        // Sorts the shared standby list by ascending ts, in place, before the group charts redraw.
        Collections.sort(standbyInfoList, new Comparator<DatabaseGroupStandbyInfo>() {
            @Override
            public int compare(DatabaseGroupStandbyInfo o1, DatabaseGroupStandbyInfo o2) {
                return Long.compare(o1.getTs(), o2.getTs());
            }
        });

        // One series title per DB-type node, in dbNodeNameList order.
        String[] dbNodeNames = dbNodeNameList.toArray(new String[0]);

        // Null when the last fetch returned null. In that case the charts keep whatever they
        // showed before.
        if (groupStandbyStatList != null) {
            refreshCommonChartLayout(dbRecntLogSendSpeedLayout, dbNodeNames, groupStandbyStatList);
            refreshCommonChartLayout(dbRecntApplySpeedLayout, dbNodeNames, groupStandbyStatList);
            refreshCommonChartLayout(dbDelayLayout, dbNodeNames, groupStandbyStatList);
            refreshCommonChartLayout(dbTaskNumLayout, dbNodeNames, groupStandbyStatList);
            refreshCommonChartLayout(dbTaskMemUsedLayout, dbNodeNames, groupStandbyStatList);
        }
    }

    private void reloadGroupDbLayout() {
        if (!dbLayout.isVisible()) {
            return;
        }

        // Sorts the flattened node stats by ascending ts, in place, before the node charts redraw.
        Collections.sort(dbStatList, new Comparator<DatabaseStat>() {
            @Override
            public int compare(DatabaseStat o1, DatabaseStat o2) {
                return Long.compare(o1.getTs(), o2.getTs());
            }
        });

        String[] dbNodeNames = dbNodeNameList.toArray(new String[0]);

        if (groupStatList != null) {
            refreshCommonChartLayout(dbCpuLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbMemLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbNioRLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbNioSLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbFioRLayout, dbNodeNames, groupStatList);
            refreshCommonChartLayout(dbFioWLayout, dbNodeNames, groupStatList);
        }
    }

    /*
        重载图表时忽略所有异常，避免界面崩溃
     */
    private void refreshCommonChartLayout(CommonChart layout, String[] valueTitles, List<? extends Object> stats) {
        // Clears first so that points from the previous series set are dropped before the new
        // titles and elements are applied.
        try {
            layout.clearElements();
            layout.setValueTitles(valueTitles);
            layout.setElements(stats);
        } catch (Throwable e) {
        }
    }

    /**
     * Requests slow SQL and high-frequency SQL for the group as two independent calls that share
     * one filter.
     */
    private void refreshSql() {
        DatabaseSqlFilter sqlFilter = new DatabaseSqlFilter();
        sqlFilter.setStartTime(CDateUtil.parse(startDateValue, 2).getTime());
        sqlFilter.setEndTime(CDateUtil.parse(endDateValue, 2).getTime());
        // A config value of 1 selects data source type 1; any other value falls back to 0.
        int sqlLogDataSource = DEM.config.db_sqllog_datasource.value;
        if (sqlLogDataSource == 1) {
            sqlFilter.setDataSourceType(1);
        } else {
            sqlFilter.setDataSourceType(0);
        }
        // Analysis type 1 is the request whose result fills the slow SQL table.
        sqlFilter.setAnalysisType(1);

        calAsyncRefreshCount(true);
        databaseService.getDatabaseGroupSqls(group, sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseSql>>() {

            @Override
            public void onSuccess(List<DatabaseSql> result) {
                calAsyncRefreshCount(false);
                // Each callback updates only its own table, so the two responses may arrive in
                // either order.
                sqlSlowTable.setElements(result.toArray());
            }

            @Override
            public void onFailure(Throwable caught) {
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取慢SQL失败!", caught);
            }
        });

        // The filter is changed only after the first call has been issued. The second request
        // keeps the same group, limits, time range and data source, and only the analysis type
        // differs.
        sqlFilter.setAnalysisType(2);
        calAsyncRefreshCount(true);
        databaseService.getDatabaseGroupSqls(group, sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseSql>>() {

            @Override
            public void onSuccess(List<DatabaseSql> result) {
                calAsyncRefreshCount(false);
                // Fills the high-frequency table independently of the slow table's callback.
                sqlCountTable.setElements(result.toArray());
            }

            @Override
            public void onFailure(Throwable caught) {
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取高频SQL失败!", caught);
            }
        });
    }
}
