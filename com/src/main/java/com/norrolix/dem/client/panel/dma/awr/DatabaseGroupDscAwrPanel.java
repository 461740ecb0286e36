/*
 * Builds the awr monitoring panel for a DSC database group: five stacked sections (overview
 * charts, per-node DB charts, session analysis, SQL analysis and custom SQL monitoring) switched
 * by an index button group so that only one is visible at a time. Each section loads its data
 * lazily, the first time it is shown after a refresh, and a per-section flag records whether that
 * load is still pending. The overview and DB sections share one group-stat request,
 * refreshDatabaseGroupStat, whose result fills the shared lists; reloadOverviewLayout and
 * reloadGroupDbLayout then redraw only the section that is visible. The SQL section issues two
 * parallel requests, one for slow SQL and one for high-frequency SQL, and the session and custom
 * SQL panes refresh themselves from the current time range.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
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
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupDscSessionPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseGroupUdSqlPane;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库组DSC awr面板
 * 
 */
public class DatabaseGroupDscAwrPanel extends BaseDatabaseGroupAwrPanel
{
    /**
     * Next index into titles for a section heading; every section builder reads it and advances
     * it, so the sections must be built in title order for each heading to get its own title.
     */
    private int titleIndex = 0;

    /**
     * Rebuilt by each successful group-stat response with one Database per distinct resource ID,
     * mutated in place so that the lists handed to the DB charts at creation stay current.
     */
    private List<Database> dbList = new ArrayList<Database>();// DSC组的所有节点

    /**
     * Per-timestamp group statistics fed to every overview chart; after a non-empty response this
     * is the response list itself.
     */
    private List<DatabaseGroupDscStat> overviewStatistics = new ArrayList<DatabaseGroupDscStat>();// 数据库组概览数据

    /************************************************* 总览 **************************************************************/

    // 总览布局，总览
    private VLayout overviewLayout;
    private Label overviewLabel;
    // TPS/QPS
    private CommonChart tpsChart;
    // CPU
    private CommonChart cpuStatisticsChart;
    // 内存
    private CommonChart memStatisticsChart;
    // 总逻辑读
    private CommonChart nioRStatisticsChart;
    // 总逻辑写
    private CommonChart nioSStatisticsChart;
    // 物理读
    private CommonChart fioRStatisticsChart;
    // 物理写
    private CommonChart fioWStatisticsChart;

    /*************************************************** DB ************************************************************/
    private List<Database> dbNodeList;// DB类型节点
    /**
     * Series titles for the DB charts, parallel to dbNodeList; both are rebuilt together with
     * dbNodeIds in doDscGroupNodeType.
     */
    private List<String> dbNodeNameList;// DB类型节点名称
    private Set<String> dbNodeIds;// DB类型节点ID
    /**
     * Flattened node statistics from every group stat in the latest response; cleared and refilled
     * in place rather than replaced.
     */
    private List<DatabaseStat> dbStatList = new ArrayList<DatabaseStat>();// 数据库节点状态信息

    // DB节点，标签
    private VLayout dbLayout;
    private Label dbNodeStatLabel;

    /**
     * Latest group-stat response; the DB charts draw from it, keyed by the node names in
     * dbNodeNameList.
     */
    private List<DatabaseGroupDscStat> groupStatList = new ArrayList<DatabaseGroupDscStat>();// 组状态
    // CPU
    private CommonChart dscCpuLayout;
    // 内存
    private CommonChart dscMemLayout;
    // 总逻辑读
    private CommonChart dscNioRLayout;
    // 总逻辑写
    private CommonChart dscNioSLayout;
    // 物理读
    private CommonChart dscFioRLayout;
    // 物理写
    private CommonChart dscFioWLayout;

    /************************************************** 会话分析 ****************************************************/
    private DatabaseGroupDscSessionPane sessionPane;

    /**************************************************sql分析 **************************************************/
    private VLayout sqlLayout;
    private Label sqlLabel;
    // 慢SQL
    private CommonTable sqlSlowTable;
    // 高频SQL
    private CommonTable sqlCountTable;

    /********************************************* 懒加载 *******************************************************/
    private boolean lazyReloadOverviewLayout = true;// 总览页面是否需要加载数据
    /**
     * Each flag is true while its section still has to fetch or redraw before being shown;
     * refreshGroupAwrPanel sets all of them, and the click handler or the refresh clears one once
     * that section is loaded.
     */
    private boolean lazyReloadDbLayout = true;// DB节点页面是否需要加载数据
    private boolean lazyReloadSessionLayout = true;// 会话分析页面是否需要加载
    private boolean lazyReloadSqlLayout = true;// sql分析页面是否需要加载
    private boolean lazyReloadUdSqlLayout = true;// 自定义SQL监控是否需要加载数据

    /**
     * 数据库组dsc awr面板
     * 
     * @param group
     */
    public DatabaseGroupDscAwrPanel(Group group)
    {
        super(group);
    }

    /**
     * The parent layout is built first, then the sections in the same order as the titles, because
     * each section heading consumes the next entry of titles through titleIndex.
     */
    protected void createPanel()
    {
        super.createPanel();

        // 总览
        createOverviewLayout();
        // DB节点
        createDbLayout();

        // 会话分析
        sessionPane = new DatabaseGroupDscSessionPane(group)
        {
            // The heading is drawn by the outer panel so that this pane matches the other
            // sections, and it takes its title from the shared titleIndex counter.
            protected void createLabel()
            {
                Label sessionLabel = DatabaseGroupDscAwrPanel.this.getTopLevelLabel(
                        DatabaseGroupDscAwrPanel.this.titles[DatabaseGroupDscAwrPanel.this.titleIndex++]);
                this.addMember(sessionLabel);
                DatabaseGroupDscAwrPanel.addLine(this);
            }
        };
        // The session pane is added between the DB section and the SQL section, which keeps the
        // member order the same as the button order.
        addMember(sessionPane);

        // sql分析
        createSqlLayout();

        // 自定义SQL监控
        udSqlPane = new DatabaseGroupUdSqlPane(group)
        {
            protected void createLabel()
            {
                Label tableLabel = DatabaseGroupDscAwrPanel.this.getTopLevelLabel(
                        DatabaseGroupDscAwrPanel.this.titles[DatabaseGroupDscAwrPanel.this.titleIndex++]);
                this.addMember(tableLabel);
                DatabaseGroupDscAwrPanel.addLine(this);
            }
        };
        // The pane config gets a "name" attribute equal to the title at the current titleIndex,
        // read after the pane has been built.
        com.smartgwt.client.util.JSOHelper.setAttribute(udSqlPane.getConfig(), "name", titles[titleIndex]);
        addMember(udSqlPane);
    }

    // 获取索引按钮标题
    protected String[] getIndexButtonGroupTitles()
    {
        // The click handler compares each button title with titles[0..4], so reordering these
        // entries changes which section each button opens.
        return new String[] { "总览", "DB", "会话分析", "SQL分析", "自定义SQL监控" };
    }

    // 索引按钮点击处理
    protected void addIndexButtonGroupClickHandler(int index)
    {
        // The section is chosen by comparing the clicked title text, ignoring case, rather than by
        // the index directly.
        String btnTitle = titles[index];

        if (CStringUtil.equalsIgnoreCase(titles[0], btnTitle))
        {
            // 总览
            overviewLayout.show();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.hide();

            if (lazyReloadOverviewLayout)
            {
                // Inside this branch the overview flag is already true, so this reduces to
                // checking the DB flag: if the DB section has also not loaded, no group stats have
                // been fetched since the last refresh and a new request is made; otherwise the
                // cached lists are redrawn without a request.
                if (lazyReloadOverviewLayout && lazyReloadDbLayout)
                {
                    refreshDatabaseGroupStat();
                }
                else
                {
                    reloadOverviewLayout();
                }
                lazyReloadOverviewLayout = false;
            }
        }
        else if (CStringUtil.equalsIgnoreCase(titles[1], btnTitle))
        {
            // DB
            overviewLayout.hide();
            dbLayout.show();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.hide();

            // Mirrors the overview branch: if the overview was loaded first (its flag is false),
            // clicking DB only redraws from groupStatList and dbNodeNameList and does not fetch
            // again.
            if (lazyReloadDbLayout)
            {
                if (lazyReloadOverviewLayout && lazyReloadDbLayout)
                {
                    refreshDatabaseGroupStat();
                }
                else
                {
                    reloadGroupDbLayout();
                }
                lazyReloadDbLayout = false;
            }
        }
        else if (CStringUtil.equalsIgnoreCase(titles[2], btnTitle))
        {
            // 会话分析
            overviewLayout.hide();
            dbLayout.hide();
            sessionPane.show();
            sqlLayout.hide();
            udSqlPane.hide();

            if (lazyReloadSessionLayout)
            {
                // The pane reloads itself with the panel's current relative value and date range;
                // the flag is cleared so later clicks just show it.
                sessionPane.refresh(lastValue, startDateValue, endDateValue);
                lazyReloadSessionLayout = false;
            }
        }
        else if (CStringUtil.equalsIgnoreCase(titles[3], btnTitle))
        {
            // sql分析
            overviewLayout.hide();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.show();
            udSqlPane.hide();

            if (lazyReloadSqlLayout)
            {
                refreshSql();
                lazyReloadSqlLayout = false;
            }
        }
        else if (CStringUtil.equalsIgnoreCase(titles[4], btnTitle))
        {
            // 自定义SQL监控
            overviewLayout.hide();
            dbLayout.hide();
            sessionPane.hide();
            sqlLayout.hide();
            udSqlPane.show();

            if (lazyReloadUdSqlLayout)
            {
                udSqlPane.refresh(lastValue, startDateValue, endDateValue);
                lazyReloadUdSqlLayout = false;
            }
        }
    }

    /**
     * The sections are built as full-size auto-scrolling columns of fixed-height chart rows, each
     * row holding one chart.
     */
    private void createOverviewLayout()
    {
        overviewLayout = new VLayout();
        overviewLayout.setWidth100();
        overviewLayout.setHeight100();
        overviewLayout.setMembersMargin(4);
        overviewLayout.setOverflow(Overflow.AUTO);
        addMember(overviewLayout);

        // 总览
        overviewLabel = getTopLevelLabel(titles[titleIndex++]);
        overviewLayout.addMember(overviewLabel);
        addLine(overviewLayout);

        // TPS/QPS
        HLayout layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        // The TPS/QPS line chart reads facet 0 as the sample time and facets 1 and 2 as its two
        // series.
        tpsChart = new CommonChart(ChartType.LINE, "TPS/QPS")
        {
            public Object getElementValue(Object element, int facetIndex)
            {
                DatabaseGroupDscStat stat = (DatabaseGroupDscStat) element;
                switch (facetIndex)
                {
                case 0:
                    return new Date(stat.getTs());
                case 1:
                    return stat.tps;
                case 2:
                    // The second series adds queries, inserts, updates and deletes per second; for
                    // example qps 100, ips 5, ups 3 and dps 2 plot as 110.
                    return stat.qps + stat.ips + stat.ups + stat.dps;
                }
                return null;
            }

            protected String getCustomHoverPointXValue(CommonChart.Record record, int yfacetIndex)
            {
                // A hover with no record shows an empty x value instead of failing on the cast
                // below.
                if (record == null)
                {
                    return "";
                }
                DatabaseGroupDscStat stat = (DatabaseGroupDscStat) record.element;
                String time = CDateUtil.getDateTimeString(stat.getTs());
                return time;
            }

            protected String getHeaderHelpContent()
            {
                return "显示集群所有数据库每秒事务数和每秒查询数的历史数据，数据由查询v$sysstat计算获取";
            }
        };
        // The titles map in order to facets 1 and 2, so the "QPS" line shows the four-way sum
        // above.
        tpsChart.setValueTitles("TPS", "QPS");
        setCommonChartPropertis(tpsChart, null, "#3088d8", "#82B366");
        overviewLayout.addMember(tpsChart);

        // CPU
        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        // CPU
        cpuStatisticsChart = getCpuStatisticsChart();
        layout.addMember(cpuStatisticsChart);

        // 内存
        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);
        memStatisticsChart = getMemStatisticsChart();
        layout.addMember(memStatisticsChart);

        // 总逻辑读
        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);
        // 总逻辑读
        nioRStatisticsChart = getNioRStatisticsChart();
        layout.addMember(nioRStatisticsChart);

        // 总逻辑写
        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);

        // 总逻辑写
        nioSStatisticsChart = getNioSStatisticsChart();
        layout.addMember(nioSStatisticsChart);

        // 物理读
        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);
        fioRStatisticsChart = getFioRStatisticsChart();
        layout.addMember(fioRStatisticsChart);

        // 物理写
        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight(240);
        overviewLayout.addMember(layout);
        fioWStatisticsChart = getFioWStatisticsChart();
        layout.addMember(fioWStatisticsChart);
    }

    /**
     * Every DB chart is built over the same dbList and dbStatList references, which the group-stat
     * callback refills in place instead of reassigning.
     */
    private void createDbLayout()
    {
        dbLayout = new VLayout();
        dbLayout.setWidth100();
        dbLayout.setHeight100();
        dbLayout.setMembersMargin(4);
        dbLayout.setOverflow(Overflow.AUTO);
        addMember(dbLayout);

        // DB节点
        dbNodeStatLabel = getTopLevelLabel(titles[titleIndex++]);
        dbLayout.addMember(dbNodeStatLabel);
        addLine(dbLayout);

        // DB节点CPU空间
        dscCpuLayout = getCpuChart(group, dbList, dbStatList);
        dbLayout.addMember(dscCpuLayout);

        // DB节点内存空间
        dscMemLayout = getMemChart(group, dbList, dbStatList);
        dbLayout.addMember(dscMemLayout);

        // DB节点总逻辑读空间
        dscNioRLayout = getNioRChart(group, dbList, dbStatList);
        dbLayout.addMember(dscNioRLayout);

        // DB节点总逻辑写空间
        dscNioSLayout = getNioSChart(group, dbList, dbStatList);
        dbLayout.addMember(dscNioSLayout);

        // DB节点物理读空间
        dscFioRLayout = getFioRChart(group, dbList, dbStatList);
        dbLayout.addMember(dscFioRLayout);

        // DB节点物理写空间
        dscFioWLayout = getFioWChart(group, dbList, dbStatList);
        dbLayout.addMember(dscFioWLayout);
    }

    /**
     * The SQL section holds two tables, slow SQL and high-frequency SQL, each under its own
     * second-level label; refreshSql fills them.
     */
    private void createSqlLayout()
    {
        sqlLayout = new VLayout();
        sqlLayout.setWidth100();
        sqlLayout.setHeight100();
        sqlLayout.setMembersMargin(4);
        sqlLayout.setOverflow(Overflow.AUTO);
        addMember(sqlLayout);

        // SQL分析
        sqlLabel = getTopLevelLabel(titles[titleIndex++]);
        sqlLayout.addMember(sqlLabel);
        Line line = new Line(1);
        line.setWidth100();
        sqlLayout.addMember(line);

        // 慢SQL发现
        sqlLayout.addMember(getSecondLevelLabel("慢SQL(TOP 20)"));
        sqlSlowTable = getSqlSlowTable();
        setCommonTableProperties(sqlSlowTable);
        sqlLayout.addMember(sqlSlowTable);

        // 高频SQL发现
        sqlLayout.addMember(getSecondLevelLabel("高频SQL(TOP 20)"));
        sqlCountTable = getSqlHighFreqTable();
        setCommonTableProperties(sqlCountTable);
        sqlLayout.addMember(sqlCountTable);
    }

    /**
     * The overview starts as the only visible section, so the first group-stat load fills the
     * overview charts; the visibility is set before the base initialisation runs.
     */
    protected void initPanel()
    {
        // 初始显示总览
        overviewLayout.show();
        dbLayout.hide();
        sessionPane.hide();
        sqlLayout.hide();
        udSqlPane.hide();
        super.initPanel();
    }

    /**
     * All five lazy flags are reset, then only the visible section reloads now and has its flag
     * cleared; for example, with the SQL section visible only refreshSql runs, and the other four
     * sections fetch when they are next clicked.
     */
    @Override
    public void refreshGroupAwrPanel()
    {
        // 重置状态
        lazyReloadOverviewLayout = true;
        lazyReloadDbLayout = true;
        lazyReloadSessionLayout = true;
        lazyReloadSqlLayout = true;
        lazyReloadUdSqlLayout = true;

        showMask();

        // 加载总览和DB信息
        if (overviewLayout.isVisible() || dbLayout.isVisible())
        {
            // A single request serves both the overview and the DB section, but only the visible
            // one is drawn, so only its flag is cleared; the other redraws from the cached result
            // when it is opened.
            refreshDatabaseGroupStat();
            if (overviewLayout.isVisible())
            {
                lazyReloadOverviewLayout = false;
            }
            else
            {
                lazyReloadDbLayout = false;
            }
        }

        // 会话分析面板
        if (sessionPane.isVisible())
        {
            sessionPane.refresh(lastValue, startDateValue, endDateValue);
            lazyReloadSessionLayout = false;
        }

        // sql分析面板
        if (sqlLayout.isVisible())
        {
            refreshSql();
            lazyReloadSqlLayout = false;
        }

        // 自定义sql监控面板
        if (udSqlPane.isVisible())
        {
            udSqlPane.refresh(lastValue, startDateValue, endDateValue);
            lazyReloadUdSqlLayout = false;
        }

        // Called once every visible refresh has been dispatched; the async callbacks run later,
        // after this method has returned.
        waitForHideMask();
    }

    // 获取指定数据库组的状态信息
    private void refreshDatabaseGroupStat()
    {
        // The request covers this group's ID over the panel's start and end dates, with the
        // compress option turned on.
        DatabaseGroupDscStatFilter filter = new DatabaseGroupDscStatFilter();
        filter.setResId(group.getId());
        filter.setStartDate(startDateValue);
        filter.setEndDate(endDateValue);
        filter.setCompress(true);
        // Each request is paired with calAsyncRefreshCount(false) in both its success and its
        // failure callback, so the count is balanced however the call ends.
        calAsyncRefreshCount(true);

        groupService.getDatabaseGroupDscStats(filter, new AsyncCallback<List<DatabaseGroupDscStat>>()
        {
            public void onSuccess(List<DatabaseGroupDscStat> result)
            {
                calAsyncRefreshCount(false);

                // 重新设置DSC节点信息
                Map<String, Database> dbMap = new HashMap<String, Database>();
                for (DatabaseGroupDscStat gstat : result)
                {
                    if (gstat.getStatList() == null)
                    {
                        continue;
                    }
                    for (DatabaseStat dbStat : gstat.getStatList())
                    {
                        // A resource ID seen before is skipped only if its stored entry already
                        // has an instance name; for example, a first entry for "r1" with an empty
                        // instance name is replaced by a later "r1" that has one, and any "r1"
                        // after that is skipped.
                        if (dbMap.containsKey(dbStat.getResID()) && !CStringUtil.isEmpty(dbMap.get(dbStat.getResID()).getInstName()))
                        {
                            continue;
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

                // dbList takes the map values, so node order follows HashMap iteration, not the
                // order of the response.
                dbList.clear();
                dbList.addAll(dbMap.values());
                // The DB-type node lists must be rebuilt before reloadGroupDbLayout, which reads
                // dbNodeNameList for the chart series titles.
                doDscGroupNodeType();// 重新计算节点

                // 总览数据
                overviewStatistics.clear();
                // An empty result leaves overviewStatistics as the just-cleared list, so the
                // charts are drawn empty rather than keeping stale data.
                if (result != null && result.size() > 0)
                {
                    overviewStatistics = result;
                }
                reloadOverviewLayout();

                // DB节点
                dbStatList.clear();
                // Each group stat's node statistics are appended in response order; group stats
                // with a null statList add nothing.
                if (result != null && result.size() > 0)
                {
                    for (DatabaseGroupDscStat stat : result)
                    {
                        if (stat.statList != null)
                        {
                            dbStatList.addAll(stat.statList);
                        }
                    }
                }
                // groupStatList and overviewStatistics now refer to the same result list.
                groupStatList = result;
                reloadGroupDbLayout();
            }

            public void onFailure(Throwable caught)
            {
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取集群状态信息失败!", caught);
            }
        });
    }

    // 更新DSC节点类型
    private void doDscGroupNodeType()
    {
        // Fresh collections are built on every call, keeping only databases of type "DB"; the name
        // list and ID set follow the same filtered nodes, and the names come from
        // getCommonChartXValue.
        dbNodeList = new ArrayList<Database>();
        dbNodeNameList = new ArrayList<String>();
        dbNodeIds = new HashSet<String>();
        for (Database db : dbList)
        {
            if (db.isType("DB"))
            {
                dbNodeList.add(db);
                dbNodeNameList.add(getCommonChartXValue(db));
                dbNodeIds.add(db.getId());// 获取所有的数据库节点
            }
        }
    }

    // 重新加载总览图表
    private void reloadOverviewLayout()
    {
        // Hidden sections are skipped; their lazy flag stays true, so the click handler redraws
        // them from overviewStatistics when they are shown.
        if (!overviewLayout.isVisible())
        {
            return;
        }
        // cpu
        cpuStatisticsChart.setElements(overviewStatistics);

        // 内存
        memStatisticsChart.setElements(overviewStatistics);

        // 总逻辑读
        nioRStatisticsChart.setElements(overviewStatistics);

        // 总逻辑写
        nioSStatisticsChart.setElements(overviewStatistics);

        // 物理读
        fioRStatisticsChart.setElements(overviewStatistics);

        // 物理写
        fioWStatisticsChart.setElements(overviewStatistics);

        // TPS/QPS
        tpsChart.setElements(overviewStatistics);
    }

    /**
     * Returns early when the DB section is hidden, and draws nothing when groupStatList is null;
     * the series titles come from the DB-type node names in map order.
     */
    private void reloadGroupDbLayout()
    {
        if (!dbLayout.isVisible())
        {
            return;
        }
        String dbNodeNames[] = dbNodeNameList.toArray(new String[0]);
        if (groupStatList != null)
        {
            // CPU空间
            refreshCommonChartLayout(dscCpuLayout, dbNodeNames, groupStatList);
            // 内存空间
            refreshCommonChartLayout(dscMemLayout, dbNodeNames, groupStatList);
            // 总逻辑读空间
            refreshCommonChartLayout(dscNioRLayout, dbNodeNames, groupStatList);
            // 总逻辑写空间
            refreshCommonChartLayout(dscNioSLayout, dbNodeNames, groupStatList);
            // 物理读空间
            refreshCommonChartLayout(dscFioRLayout, dbNodeNames, groupStatList);
            // 物理写空间
            refreshCommonChartLayout(dscFioWLayout, dbNodeNames, groupStatList);
        }
    }

    // 重置面板数据
    private void refreshCommonChartLayout(CommonChart layout, String valueTitles[], List<DatabaseGroupDscStat> stats)
    {
        // Clearing before setting titles and elements keeps one node's series from showing under
        // another name, and any exception is swallowed so that one failing chart does not stop the
        // charts after it from refreshing.
        try
        {
            layout.clearElements();
            layout.setValueTitles(valueTitles);
            layout.setElements(stats);
        }
        catch (Throwable e)
        {
            // 忽略刷新异常
        }
    }

    private void refreshSql()
    {
        DatabaseSqlFilter sqlFilter = new DatabaseSqlFilter();
        // The range uses the same start and end date strings as the other sections, parsed into
        // millisecond times.
        sqlFilter.setStartTime(CDateUtil.parse(startDateValue, 2).getTime());
        sqlFilter.setEndTime(CDateUtil.parse(endDateValue, 2).getTime());

        // sql日志数据源
        int sqlLogDataSource = DEM.config.db_sqllog_datasource.value;
        // A configured SQL-log data source of 1 selects source type 1, and any other value selects
        // type 0.
        if (sqlLogDataSource == 1)
        {
            sqlFilter.setDataSourceType(1);
        }
        else
        {
            sqlFilter.setDataSourceType(0);
        }

        sqlFilter.setAnalysisType(1);// 慢sql
        calAsyncRefreshCount(true);
        // Analysis type 1 requests the slow-SQL list for the whole group; the result replaces the
        // slow table's rows.
        databaseService.getDatabaseGroupSqls(group, sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseSql>>()
        {
            public void onSuccess(List<DatabaseSql> result)
            {
                calAsyncRefreshCount(false);
                sqlSlowTable.setElements(result.toArray());
            }

            public void onFailure(Throwable caught)
            {
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取慢SQL失败!", caught);
            }
        });

        // The second request reuses the same filter with only the analysis type changed to 2
        // (high-frequency SQL); both requests run in parallel and each fills its own table.
        sqlFilter.setAnalysisType(2);// 高频sql
        calAsyncRefreshCount(true);
        databaseService.getDatabaseGroupSqls(group, sqlFilter, 20L, 1L, new AsyncCallback<List<DatabaseSql>>()
        {
            public void onSuccess(List<DatabaseSql> result)
            {
                calAsyncRefreshCount(false);
                sqlCountTable.setElements(result.toArray());
            }

            public void onFailure(Throwable caught)
            {
                calAsyncRefreshCount(false);
                SimpleMessageDialog.openError("获取高频SQL失败!", caught);
            }
        });
    }
}
