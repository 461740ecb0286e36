/*
 * Builds and refreshes a monitoring dashboard for a distributed compute cluster with five views
 * selected by a button group: overview stat panes and charts, a task table, a session table, an
 * instance table and a topology diagram. refresh() fetches the overview asynchronously, and it
 * fetches tasks and sessions only while their views are visible; per-view busy flags from the base
 * class stop a second request while one is pending. Each overview result fixes up primary and
 * standby modes per raft group and attaches raft summaries to the first site. It is then kept in
 * instanceData, which the instance table and topology read. When it arrives before the overview
 * panes exist, it is also held in overviewData until createOverviewContent replays it. The inner
 * DpcTopoPane draws three rows: a group node, then hosts or raft groups, then instances.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane.CommonSingleStatPaneData;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcOverview;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcRaft;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BpNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.DpcRaftNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.GroupSiteNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.MfNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.MpNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.SpNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Line;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.PointPos;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStripSeparator;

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
 * 分布式计算集群看板
 *
 */
public class DatabaseGroupDpcDashboardPanel extends BaseDashboardPanel
{
    // 实例SP状态单值统计面板
    private CommonSingleStatPane spInstanceStatPane;
    // 实例MP状态单值统计面板
    private CommonSingleStatPane mpInstanceStatPane;
    // 实例BP状态单值统计面板
    private CommonSingleStatPane bpInstanceStatPane;
    // Raft组状态单值统计面板
    private CommonSingleStatPane raftStatPane;

    // 总任务数状态单值统计面板
    private CommonSingleStatPane totalTaskStatPane;

    // 执行任务数状态单值统计面板
    private CommonSingleStatPane activeTaskStatPane;

    // 等待任务数状态单值统计面板
    private CommonSingleStatPane pendingTaskStatPane;

    // 任务过滤器面板
    private TextItem taskFilterItem;
    // 任务分隔条
    private ToolStripSeparator taskSeparator;
    // 终止任务按钮
    private CommonButton taskCancleButton;
    // 任务导出按钮
    private CommonButton taskExportButton;

    /**
     * Overview result waiting to be shown because it arrived before the overview stat panes were
     * built; createOverviewContent passes it to reloadOverviewData once the panes exist.
     */
    private DatabaseGroupDpcOverview overviewData;
    /**
     * Latest successful overview result, replaced on every successful fetch; the instance tab and
     * the topology read it, and both do nothing while it is still null.
     */
    private DatabaseGroupDpcOverview instanceData;

    /**
     * All setup of views and toolbars is left to the base class, which calls the create and
     * toolbar overrides below.
     */
    public DatabaseGroupDpcDashboardPanel(HttpSession httpSession, Dashboard dashboard)
    {
        super(httpSession, dashboard);
    }

    /**
     * The prefix depends on dashboard.toDma: a fixed live-monitoring title, or the module title
     * followed by "(DPC)"; the dashboard name is then appended in quotes, so a dashboard named abc
     * yields the prefix, " - " and "abc" in double quotes. The same string also becomes part of
     * the task export file name.
     */
    @Override
    public String getPanelName()
    {
        StringBuilder sb = new StringBuilder();
        if (dashboard.toDma) {
            sb.append("实时监控");
        } else {
            sb.append(DemModule.DASHBOARD.title + "(" + "DPC" + ")");
        }
        sb.append(" - ");
        sb.append("\"").append(dashboard.name).append("\"");
        return sb.toString();
    }
    
    @Override
    public String getPanelId()
    {
        // Without a dashboard, the base class id is used instead.
        if (dashboard != null) {
            return getPanelId(dashboard);
        }
        return super.getPanelId();
    }
    
    /**
     * Static so callers can compute the id from a config without creating a panel; the class name
     * with dots turned into underscores gets resId appended when toDma is set and id otherwise, so
     * id 42 gives the underscored class name followed by 42.
     */
    public static String getPanelId(Dashboard dashboardConfig)
    {
        if(dashboardConfig.toDma) {
            return DatabaseGroupDpcDashboardPanel.class.getName().replace(".", "_") + dashboardConfig.resId;
        }else {
            return DatabaseGroupDpcDashboardPanel.class.getName().replace(".", "_") + dashboardConfig.id;
        }
    }
    
    @Override
    public void reAdd()
    {
        // All five view layouts are detached before being rebuilt; the create calls below add
        // fresh ones in the same order as createContent, so member order in contentLayout stays
        // the same.
        contentLayout.removeMember(overviewVLayout);
        contentLayout.removeMember(sessVLayout);
        contentLayout.removeMember(taskVLayout);
        contentLayout.removeMember(instanceVLayout);
        contentLayout.removeMember(topoHLayout);

        createOverviewVLayout();
        createTaskVLayout();
        createSessVLayout(true);
        createInstanceVLayout(true);
        createTopoHLayout();

        // Firing a click on the selected button runs onButtonGroupClick again, so visibility and
        // toolbars match the selection on the new layouts; with no selected button nothing is
        // re-shown.
        CommonButton selectedButton = buttonGroup.getSelectedButton();
        if (selectedButton != null)
            selectedButton.fireEvent(new ClickEvent(selectedButton.getJsObj()));
    }

    @Override
    protected String[] getButtonGroupTitles()
    {
        // The array position of each title is the index that onButtonGroupClick and
        // createToolStripRight switch on, so changing this order means changing both switches too.
        return new String[] {
                overviewTitle,
                taskTitle,
                sessTitle,
                instanceTitle,
                topoTitle
        };
    }
    
    @Override
    protected void onButtonGroupClick(int index)
    {
        // Each case shows one view and its toolbar and hides the other four. The task and session
        // views refetch on entry unless the countdown is stopped, the instance view reloads from
        // cached instanceData without a server call, and the topology view always redraws from
        // cached data.
        switch (index) {
            case 0:
                overviewVLayout.show();
                taskVLayout.hide();
                sessVLayout.hide();
                instanceVLayout.hide();
                topoHLayout.hide();

                setOverviewToolStripVisible(true);
                setTaskToolStripVisible(false);
                setSessToolStripVisible(false);
                setInstanceToolStripVisible(false);
                setTopoToolStripVisible(false);
                break;

            case 1:
                overviewVLayout.hide();
                taskVLayout.show();
                sessVLayout.hide();
                instanceVLayout.hide();
                topoHLayout.hide();

                setOverviewToolStripVisible(false);
                setTaskToolStripVisible(true);
                setSessToolStripVisible(false);
                setInstanceToolStripVisible(false);
                setTopoToolStripVisible(false);
                // With the countdown stopped, entering the tab only shows the rows loaded last
                // time.
                if(!countdownLabel.isStop())
                {
                    refreshTask();
                }
                break;

            case 2:
                overviewVLayout.hide();
                taskVLayout.hide();
                sessVLayout.show();
                instanceVLayout.hide();
                topoHLayout.hide();

                setOverviewToolStripVisible(false);
                setTaskToolStripVisible(false);
                setSessToolStripVisible(true);
                setInstanceToolStripVisible(false);
                setTopoToolStripVisible(false);
                if(!countdownLabel.isStop())
                {
                    refreshSess();
                }
                break;

            case 3:
                overviewVLayout.hide();
                taskVLayout.hide();
                sessVLayout.hide();
                instanceVLayout.show();
                topoHLayout.hide();

                setOverviewToolStripVisible(false);
                setTaskToolStripVisible(false);
                setSessToolStripVisible(false);
                setInstanceToolStripVisible(true);
                setTopoToolStripVisible(false);
                // instanceData stays null until the first overview fetch succeeds, so the table
                // stays as it was before that.
                if (instanceData != null) {
                    refreshInstance(instanceData.siteList);
                }
                break;

            case 4:
                overviewVLayout.hide();
                taskVLayout.hide();
                sessVLayout.hide();
                instanceVLayout.hide();
                topoHLayout.show();

                setOverviewToolStripVisible(false);
                setTaskToolStripVisible(false);
                setSessToolStripVisible(false);
                setInstanceToolStripVisible(false);
                setTopoToolStripVisible(true);
                refreshTopo();
                break;

            default:
                break;
        }
    }

    @Override
    protected void createToolStripRight(int index)
    {
        // Indexes follow getButtonGroupTitles; the set...ToolStripVisible methods use these
        // controls without null checks, so each index has to be built before its view can be
        // switched.
        switch (index) {
            case 0:
                createOverviewToolStrip();
                break;

            case 1:
                createTaskToolstrip();
                break;

            case 2:
                createSessToolStrip();
                break;

            case 3:
                createInstanceToolStrip();
                break;

            case 4:
                createTopoToolStrip();
                break;

            default:
                break;
        }
    }

    @Override
    protected void createContent()
    {
        // Views are created in button order; reAdd repeats this same sequence.
        createOverviewVLayout();
        createTaskVLayout();
        createSessVLayout(true);
        createInstanceVLayout(true);
        createTopoHLayout();
    }

    @Override
    protected void createOverviewContent()
    {
        // Top Row 1: Task/Other Stats
        createTaskStatRow(overviewVLayout);
        // Top Row 2: Instance Stats
        createInstRow(overviewVLayout);
        // Top Row 3: Instance Status/CPU/Mem/FI/FO/NI/NO Stats
        createInstStatRow(overviewVLayout);

        // Middle : Sess Charts
        createSessRow(overviewVLayout);

        // Bottom: TPS Charts
        createTpsRow(overviewVLayout);

        // Replays an overview result that refreshOverview stored because the stat panes did not
        // exist yet.
        if (overviewData != null) {
            reloadOverviewData(overviewData);
        }
    }

    private void createTaskVLayout()
    {
        // Fills the content area and scrolls on overflow; the task table inside takes the whole
        // height.
        taskVLayout = new VLayout();
        taskVLayout.setWidth100();
        taskVLayout.setHeight100();
        taskVLayout.setMembersMargin(5);
        taskVLayout.setOverflow(Overflow.AUTO);
        contentLayout.addMember(taskVLayout);

        // Main: Task GridTable
        createTaskTable(taskVLayout);
    }

    private void createTaskToolstrip()
    {
        // The search string is kept in taskFilter so refreshTask can apply it again after each
        // reload; filtering passes 0 and 5, the same arguments refreshTask uses.
        taskFilterItem = new CommonSearchItem(2)
        {
            @Override
            protected void search(String searchString)
            {
                taskFilter = searchString;
                taskTable.filterElements(taskFilter, 0, 5);
            }
        };
        taskFilterItem.setWidth(250);
        taskFilterItem.setShowTitle(false);
        taskFilterItem.setHint("会话ID/SQL");
        taskFilterItem.setShowHintInField(true);
        toolStrip.addFormItem(taskFilterItem);

        taskSeparator = new ToolStripSeparator();
        toolStrip.addMember(taskSeparator);

        taskCancleButton = createOptButton("终止任务", Images.STOP);
        // Termination needs at least one selected row. The selection is copied into a final array
        // that the dialog callback captures, so the tasks cancelled are the ones selected at click
        // time, even if a refresh reloads the table while the question dialog is open.
        taskCancleButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event)
            {
                final Object[] selectedElements = taskTable.getSelectElements();
                if (selectedElements == null || selectedElements.length == 0) {
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("请选择要终止的任务!");
                    return;
                }

                com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否要终止选中任务?",
                        new SimpleMessageDialog.CallBack() {
                            @Override
                            public void onButtonClick(String buttonId)
                            {
                                // Only the answer "是" proceeds; any other button closes the dialog
                                // without a request.
                                if (buttonId == "是") {
                                    List<DatabaseGroupDpcTask> taskList = new ArrayList<>();
                                    for (Object o : selectedElements) {
                                        taskList.add((DatabaseGroupDpcTask) o);
                                    }

                                    // The table is not reloaded here; cancelled tasks drop out or
                                    // change state only on a later refreshTask.
                                    dashboardDataService.cancleDpcTasks(httpSession, dashboard, taskList, new AsyncCallback<Void>() {
                                        @Override
                                        public void onFailure(Throwable caught) {
                                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("终止任务失败!", caught);
                                        }
                                        @Override
                                        public void onSuccess(Void v) {
                                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("终止任务成功,任务稍后将终止.");
                                        }
                                    });
                                }
                            }
                        });
            }
        });
        toolStrip.addMember(taskCancleButton);

        taskExportButton = createExportButton(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event)
            {
                // The name joins "export", the panel name with characters that are invalid in file
                // names replaced by "-", the current date formatted by CDateUtil style 1, and the
                // task title, all separated by dashes.
                String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-" + CDateUtil.getDateString(new Date(), 1) + "-" + taskTitle;
                ExportUtil.exportPdf(taskVLayout, pdfName);
            }
        });
        toolStrip.addMember(taskExportButton);
    }

    private void setTaskToolStripVisible(boolean visible)
    {
        // The filter item is shown and hidden through its form, while the separator and buttons
        // are toggled directly.
        if (visible) {
            taskFilterItem.getForm().show();
            taskSeparator.show();
            taskCancleButton.show();
            taskExportButton.show();
        } else {
            taskFilterItem.getForm().hide();
            taskSeparator.hide();
            taskCancleButton.hide();
            taskExportButton.hide();
        }
    }

    /**
     * 实例状态行
     * @param contentVLayout
     */
    private void createInstRow(
            final VLayout contentVLayout)
    {
        // Four equal-width panes sit in the order SP, BP, MP, raft; they start empty and
        // reloadOverviewData fills them through the refresh...Stat methods.
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight(80);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);

        // SP instance part
        spInstanceStatPane = new CommonSingleStatPane(layout);
        spInstanceStatPane.setWidth100();
        spInstanceStatPane.setHeight100();
        spInstanceStatPane.setBorder("1px solid var(--theme_border_color_default)");
        layout.addMember(spInstanceStatPane);

        // BP instance part
        bpInstanceStatPane = new CommonSingleStatPane(layout);
        bpInstanceStatPane.setWidth100();
        bpInstanceStatPane.setHeight100();
        bpInstanceStatPane.setBorder("1px solid var(--theme_border_color_default)");
        layout.addMember(bpInstanceStatPane);

        // MP instance part
        mpInstanceStatPane = new CommonSingleStatPane(layout);
        mpInstanceStatPane.setWidth100();
        mpInstanceStatPane.setHeight100();
        mpInstanceStatPane.setBorder("1px solid var(--theme_border_color_default)");
        layout.addMember(mpInstanceStatPane);

        // Raft part
        raftStatPane = new CommonSingleStatPane(layout);
        raftStatPane.setWidth100();
        raftStatPane.setHeight100();
        raftStatPane.setBorder("1px solid var(--theme_border_color_default)");
        layout.addMember(raftStatPane);
    }

    
	@Override
	protected void createSessRow(final VLayout contentVLayout) {
		// One session chart fills the row; the 240-pixel minimum keeps it from collapsing when it
		// shares height with the TPS row below.
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createSessSumChart();
		layout.addMember(sessSumChart);
	}

    @Override
    protected void createTpsRow(final VLayout contentVLayout)
    {
        // Like the session row, one chart takes full width with a 240-pixel minimum height.
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight100();
        layout.setMinHeight(240);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);

        createTpsSumChart();
        layout.addMember(tpsSumChart);
    }

    private void createTaskStatRow(final VLayout contentVLayout)
    {
        // Holds total, active and pending task counts and the maximum open count. refreshOverview
        // tests totalTaskStatPane for null to learn whether these panes exist yet, so it has to be
        // assigned when this row is built.
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight(80);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);

        // total task
        totalTaskStatPane = createCommonStatPane(layout);
        layout.addMember(totalTaskStatPane);

        activeTaskStatPane = createCommonStatPane(layout);
        layout.addMember(activeTaskStatPane);

        pendingTaskStatPane = createCommonStatPane(layout);
        layout.addMember(pendingTaskStatPane);

        openCountStatPane = createCommonStatPane(layout);
        layout.addMember(openCountStatPane);
    }

    private void createTaskTable(final VLayout contentVLayout)
    {
        // The table is given this panel; column reordering is turned off.
        taskTable = new DatabaseGroupDpcTable(this);
        taskTable.setWidth100();
        taskTable.setHeight100();
        taskTable.setCanReorderFields(false);

        contentVLayout.addMember(taskTable);
    }

    @Override
    public void refresh()
    {
        // With no session but a dashboard config, the panel connects instead of fetching.
        // Otherwise the overview is always fetched, tasks and sessions only while their views are
        // visible, and instance and topology data come from the overview result.
        if (httpSession == null && dashboard != null) {
            connect();
        } else {
            refreshOverview();
            if (taskVLayout.isVisible()) {
                refreshTask();
            }
            if (sessVLayout.isVisible()) {
                refreshSess();
            }
        }
    }

    private void refreshOverview()
    {
        // Skips this call when a previous overview request has not returned; both callbacks clear
        // the flag, so a failure does not block later refreshes.
        if (refreshOverview) {
            com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
            return;
        }
        refreshOverview = true;
        dashboardDataService.getDpcOverview(httpSession, dashboard, new AsyncCallback<DatabaseGroupDpcOverview>() {

            @Override
            public void onFailure(Throwable caught)
            {
                refreshOverview = false;
                doOnFailure(caught);
            }

            @Override
            public void onSuccess(DatabaseGroupDpcOverview result)
            {
                refreshOverview = false;
                // A null result keeps everything shown from the previous refresh.
                if (result == null) {
                    return;
                }
                updateSimpleTimeLabel();

                // Among primary or normal sites, one site per raftId is kept. When a second one
                // appears and the kept one has connStatus 2, the kept site is switched to STANDBY
                // and replaced by the new one; when it has connStatus 1, the new site becomes
                // STANDBY; any other value changes neither. For example, site A with connStatus 2
                // followed by B in the same raft group leaves A as STANDBY and B kept. The site
                // objects in result are changed in place, so later views show these modes.
                Map<Integer, DatabaseGroupDpcSite> raftPrimaryMap = new HashMap<>(8);
                DatabaseGroupDpcSite lastPrimarySite = null;
                for (DatabaseGroupDpcSite site : result.siteList) {
                    if (!site.isPrimaryOrNormal()) {
                        continue;
                    }
                    lastPrimarySite = raftPrimaryMap.get(site.raftId);
                    if (lastPrimarySite == null) {
                        raftPrimaryMap.put(site.raftId, site);
                    } else {
                        if (lastPrimarySite.connStatus == 2) {
                            lastPrimarySite.mode = "STANDBY";
                            raftPrimaryMap.put(site.raftId, site);
                        } else if (lastPrimarySite.connStatus == 1) {
                            site.mode = "STANDBY";
                        }
                    }
                }
                // Runs only when the server sent raft groups. Raft groups that sites refer to but
                // that are missing from the list are created with the dpcMode of the first site
                // seen and isValid 1 or 0 from that site's isAlive(). Every site then adds one to
                // standbyCount or primaryCount of its raft group: two sites in new raft 2, one
                // alive primary and one standby, give isValid 1, primaryCount 1 and standbyCount
                // 1.
                if (result.raftList != null && result.raftList.size() > 0) {
                    Map<Integer, DatabaseGroupDpcRaft> raftMap = new HashMap<>();
                    for ( DatabaseGroupDpcRaft raft : result.raftList ) {
                        raftMap.put(raft.raftId, raft);
                    }
                    DatabaseGroupDpcRaft raft = null;
                    for ( DatabaseGroupDpcSite site : result.siteList ) {
                        raft = raftMap.get(site.raftId);
                        if (raft == null) {
                            raft = new DatabaseGroupDpcRaft();
                            raft.raftId = site.raftId;
                            raft.dpcMode = site.dpcMode;
                            raft.isValid = site.isAlive() ? 1 : 0;
                            raftMap.put(raft.raftId, raft);
                        }
                        if (site.isStandby()) {
                            ++raft.standbyCount;
                        } else {
                            ++raft.primaryCount;
                        }
                    }
                    // The combined list goes onto the first site, because the topology uses
                    // siteList.get(0) as its root object and getDataList reads its raftList.
                    // result.raftList keeps only the server's groups, so groups created above
                    // appear only in the topology and not in the raft stat pane.
                    result.siteList.get(0).raftList = new ArrayList<>(raftMap.values());
                }

                // Stored before the pane check, so the instance view and topology have data even
                // when the overview panes are not built yet.
                instanceData = result;
                if (totalTaskStatPane == null) {
                    // 由于页面渲染尚未完成,将刷新结果暂存
                    overviewData = result;
                } else {
                    reloadOverviewData(result);
                }
            }
        });
    }

    private void reloadOverviewData(DatabaseGroupDpcOverview result)
    {
        if (result.stat != null) {
            // Total is active plus pending: 3 active and 2 pending show 5, 3 and 2 in the three
            // task panes.
            refreshTaskTotalStat(result.stat.getSessActive() + result.stat.getSessionPendingCount());
            refreshTaskActiveStat(result.stat.getSessActive());
            refreshTaskPendingStat(result.stat.getSessionPendingCount());
            // Each refresh appends one point to both charts, which are capped at chartMaxPoint
            // points.
            sessSumChart.addElement(result.stat, chartMaxPoint);
            tpsSumChart.addElement(result.stat, chartMaxPoint);
        }
        if (result.siteList != null) {
            // SP sites are counted whatever their mode, BP and MP only when primary or normal,
            // with case-insensitive matching. Sites of any other dpcMode go into no instance pane
            // but still count toward the maxima.
            List<DatabaseGroupDpcSite> spList = new ArrayList<>(4);
            List<DatabaseGroupDpcSite> bpList = new ArrayList<>(4);
            List<DatabaseGroupDpcSite> mpList = new ArrayList<>(4);
            // Each metric shows the largest value of any single site, not a sum: CPU use of 30 and
            // 70 shows 70. Starting at 0 means negative values show as 0.
            long cpuMax = 0;
            long memMax = 0;
            long fiMax = 0;
            long foMax = 0;
            long niMax = 0;
            long noMax = 0;
            int openCountMax = 0;
            for (DatabaseGroupDpcSite site : result.siteList) {
                openCountMax = Math.max(openCountMax, site.openCount);
                if (CStringUtil.equalsIgnoreCase("SP", site.dpcMode)) {
                    spList.add(site);
                }
                if (CStringUtil.equalsIgnoreCase("BP", site.dpcMode) && site.isPrimaryOrNormal()) {
                    bpList.add(site);
                }
                if (CStringUtil.equalsIgnoreCase("MP", site.dpcMode) && site.isPrimaryOrNormal()) {
                    mpList.add(site);
                }
                long cpu = site.getCpuDbUseRate();
                if (cpu > cpuMax) {
                    cpuMax = cpu;
                }
                long mem = site.getMemDbUseRate();
                if (mem > memMax) {
                    memMax = mem;
                }
                long fi = site.getFi();
                if (fi > fiMax) {
                    fiMax = fi;
                }
                long fo = site.getFo();
                if (fo > foMax) {
                    foMax = fo;
                }
                long ni = site.getNi();
                if (ni > niMax) {
                    niMax = ni;
                }
                long no = site.getNo();
                if (no > noMax) {
                    noMax = no;
                }
            }

            // The open-count pane shows the highest openCount of any site, in the same fixed blue
            // as the task totals.
            openCountStatPane.setData(createCommonStatPaneData(DatabaseSite.OPEN_COUNT, String.valueOf(openCountMax), "#3088d8"));
            refreshCpuStat(cpuMax);
            refreshMemStat(memMax);
            refreshFiStat(fiMax);
            refreshFoStat(foMax);
            refreshNiStat(niMax);
            refreshNoStat(noMax);
            // An empty list leaves that pane showing its previous content, because the refresh
            // methods return early.
            refreshSpInstanceStat(spList);
            refreshBpInstanceStat(bpList);
            refreshMpInstanceStat(mpList);
        }
        if (result.raftList != null) {
            refreshRaftStat(result.raftList);
        }

        // A hidden instance table is not updated here; switching to its tab reloads it from
        // instanceData.
        if (instanceVLayout.isVisible()) {
            refreshInstance(result.siteList);
        }
        // The topology is redrawn on every overview result, even when its view is hidden.
        refreshTopo();
    }


    private void refreshTask()
    {
        // Same busy-flag guard as the overview; the flag is cleared in both callbacks.
        if (refreshTask) {
            com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
            return;
        }
        refreshTask = true;
        dashboardDataService.getDpcTasks(httpSession, new AsyncCallback<List<DatabaseGroupDpcTask>>() {
            
            @Override
            public void onFailure(Throwable caught)
            {
                refreshTask = false;
                doOnFailure(caught);
            }
            
            @Override
            public void onSuccess(List<DatabaseGroupDpcTask> result)
            {
                refreshTask = false;
                // A null or empty list leaves the rows loaded before.
                if (result == null || result.size() == 0) {
                    return;
                }
                // 活动任务在前,其次按耗时降序
                Collections.sort(result, new Comparator<DatabaseGroupDpcTask>() {
                    @Override
                    public int compare(DatabaseGroupDpcTask o1, DatabaseGroupDpcTask o2) {
                        
                        // Active tasks come first, then larger timeUsed first within each group:
                        // inactive 90, active 10 and active 40 sort as active 40, active 10,
                        // inactive 90.
                        if (o1.isActive() && !o2.isActive()) {
                            return -1;
                        } else if (!o1.isActive() && o2.isActive()) {
                            return 1;
                        }
                        if (o1.timeUsed > o2.timeUsed) {
                            return -1;
                        } else if (o1.timeUsed < o2.timeUsed) {
                            return 1;
                        }
                        return 0;
                    }
                });
                
                // 在重置之前记录选中行对应对象,重置表并过滤后重新选中这些行
                Object[] selectedElements = taskTable.getSelectElements();
                // The filter is applied again so a reload does not undo the user's search.
                taskTable.setElements(result.toArray(new Object[0]));
                if (CStringUtil.isNotEmpty(taskFilter)) {
                    taskTable.filterElements(taskFilter, 0, 5);
                }
                if (selectedElements == null || selectedElements.length == 0) {
                    return;
                }
                // The server sends new objects, so the earlier selection is matched by task id
                // against the rows the table now holds rather than by object identity.
                Object[] elements = taskTable.getElements();
                if (elements == null || elements.length == 0) {
                    return;
                }
                // Selected ids 7 and 9 with only 9 still present reselects just task 9; when no id
                // survives, nothing is selected.
                Map<Long, Boolean> taskMap = new HashMap<>(4);
                for ( Object selectedElement : selectedElements ) {
                    taskMap.put(((DatabaseGroupDpcTask) selectedElement).id, true);
                }
                List<Object> selectedElementList = new ArrayList<>(4);
                for ( Object element : elements ) {
                    if (taskMap.containsKey(((DatabaseGroupDpcTask) element).id)) {
                        selectedElementList.add(element);
                    }
                }
                if (selectedElementList.size() > 0) {
                    taskTable.selectElements(selectedElementList.toArray(new Object[0]));
                }
            }
        });
    }

    private void refreshSess()
    {
        // Same busy-flag guard as the other fetches.
        if (refreshSess) {
            com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
            return;
        }
        refreshSess = true;
        dashboardDataService.getDpcSesss(httpSession, dashboard, new AsyncCallback<List<DatabaseGroupDpcSess>>() {

            @Override
            public void onFailure(Throwable caught)
            {
                refreshSess = false;
                doOnFailure(caught);
            }

            @Override
            public void onSuccess(List<DatabaseGroupDpcSess> result)
            {
                refreshSess = false;
                // A null or empty list keeps the previous session rows.
                if (result == null || result.size() == 0) {
                    return;
                }
                // The session filter is applied again with a single argument, unlike the task and
                // instance filters.
                sessTable.setElements(result.toArray(new DatabaseGroupDpcSess[0]));
                if (CStringUtil.isNotEmpty(sessFilter)) {
                    sessTable.filterElements(sessFilter);
                }
            }
        });
    }

    private void refreshInstance(List<DatabaseGroupDpcSite> result)
    {
        // Replaces all rows with the given sites and then applies any instance filter again;
        // callers pass the site list from an overview result.
        instanceTable.setElements(result.toArray(new Object[0]));
        if (CStringUtil.isNotEmpty(instanceFilter)) {
            instanceTable.filterElements(instanceFilter, 0);
        }
    }
    
    private String getSiteListStatusHover(List<DatabaseGroupDpcSite> siteList)
    {
        // A site counts as failed when it is primary or normal and its connStatus is anything but
        // 1. The method returns an empty string when none fail, and the stat pane methods read
        // that as all sites reachable.
        List<DatabaseGroupDpcSite> invalidSiteList = new ArrayList<>(4);
        for ( DatabaseGroupDpcSite site : siteList ) {
            if (site.isPrimaryOrNormal() && 1 != site.connStatus) {
                invalidSiteList.add(site);
            }
        }

        StringBuilder hoverBuilder = new StringBuilder(64);
        DatabaseGroupDpcSite site = null;
        // A red heading comes before the first name. The check runs before each name, so at most
        // 21 names (indexes 0 to 20) are listed, then "..." ends the text: 25 failed sites show 21
        // names and the ellipsis.
        for ( int i = 0; i < invalidSiteList.size(); i++ ) {
            if (hoverBuilder.length() == 0) {
                hoverBuilder.append("<span style=\"font-family: Consolas; color: #B85450;\">主机失败连接:</span>");
                hoverBuilder.append("<br/>");
            }
            if (i > 20) {
                hoverBuilder.append("<span style=\"font-family: Consolas; color: #B85450;\">...</span>");
                break;
            }
            site = invalidSiteList.get(i);
            hoverBuilder.append("<span style=\"font-family: Consolas; color: #B85450;\">").append(site.getDbName())
                    .append("</span>");
            hoverBuilder.append("<br/>");
        }
        
        return hoverBuilder.toString();
    }
    
    private void refreshSpInstanceStat(List<DatabaseGroupDpcSite> spList)
    {
        // Leaves the pane unchanged when there are no SP sites.
        if (spList == null || spList.size() == 0)
            return;

        String someValidHover = getSiteListStatusHover(spList);
        String allValidHover = "<span style=\"font-family: Consolas; color: #82B366;\">均可连接</span>";

        // The value is the SP site count. Any failed site makes the value orange with the failure
        // list as hover, otherwise green with a reachable message: 4 SP sites with 1 failing show
        // 4 in orange.
        CommonSingleStatPaneData spInstanceStatPaneData = new CommonSingleStatPaneData();
        spInstanceStatPaneData.name = "SP实例";
        spInstanceStatPaneData.value = String.valueOf(spList.size());
        spInstanceStatPaneData.hover = someValidHover.length() > 0 ? someValidHover : allValidHover;
        spInstanceStatPaneData.valueColor = someValidHover.length() > 0 ? "#FFB366" : "#82B366";
        spInstanceStatPane.setData(spInstanceStatPaneData);
    }
    
    private void refreshBpInstanceStat(List<DatabaseGroupDpcSite> bpList)
    {
        // Same rules as the SP pane, applied to primary or normal BP sites, with its own title and
        // reachable text.
        if (bpList == null || bpList.size() == 0)
            return;

        String someValidHover = getSiteListStatusHover(bpList);
        String allValidHover = "<span style=\"font-family: Consolas; color: #82B366;\">主机均可连接</span>";

        CommonSingleStatPaneData bpInstanceStatPaneData = new CommonSingleStatPaneData();
        bpInstanceStatPaneData.name = "BP实例";
        bpInstanceStatPaneData.value = String.valueOf(bpList.size());
        bpInstanceStatPaneData.hover = someValidHover.length() > 0 ? someValidHover : allValidHover;
        bpInstanceStatPaneData.valueColor = someValidHover.length() > 0 ? "#FFB366" : "#82B366";
        bpInstanceStatPane.setData(bpInstanceStatPaneData);
    }
    
    private void refreshMpInstanceStat(List<DatabaseGroupDpcSite> mpList)
    {
        // Same rules as the SP pane, applied to primary or normal MP sites.
        if (mpList == null || mpList.size() == 0)
            return;

        String someValidHover = getSiteListStatusHover(mpList);
        String allValidHover = "<span style=\"font-family: Consolas; color: #82B366;\">主机均可连接</span>";

        CommonSingleStatPaneData mpInstanceStatPaneData = new CommonSingleStatPaneData();
        mpInstanceStatPaneData.name = "MP实例";
        mpInstanceStatPaneData.value = String.valueOf(mpList.size());
        mpInstanceStatPaneData.hover = someValidHover.length() > 0 ? someValidHover : allValidHover;
        mpInstanceStatPaneData.valueColor = someValidHover.length() > 0 ? "#FFB366" : "#82B366";
        mpInstanceStatPane.setData(mpInstanceStatPaneData);
    }
    
    private void refreshRaftStat(List<DatabaseGroupDpcRaft> raftList)
    {
        if (raftList == null || raftList.size() == 0)
            return;

        // A raft group counts as invalid when isValid is anything but 1, including groups made up
        // in refreshOverview for a site that was not alive.
        List<DatabaseGroupDpcRaft> invalidRaftList = new ArrayList<>(4);
        for ( DatabaseGroupDpcRaft raft : raftList ) {
            if (1 != raft.isValid) {
                invalidRaftList.add(raft);
            }
        }

        StringBuilder hoverBuilder = new StringBuilder(64);
        DatabaseGroupDpcRaft raft = null;
        // Each line holds dpcMode, raftId and name, separated by three HTML spaces, with no
        // heading line; like the site list, it stops after 21 entries and appends "...".
        for ( int i = 0; i < invalidRaftList.size(); i++ ) {
            if (i > 20) {
                hoverBuilder.append("<span style=\"font-family: Consolas; color: #B85450;\">...</span>");
                break;
            }
            raft = invalidRaftList.get(i);
            hoverBuilder.append("<span style=\"font-family: Consolas; color: #B85450;\">").append(raft.dpcMode)
                    .append(CStringUtil.getHtmlBlankSpace(3)).append(raft.raftId)
                    .append(CStringUtil.getHtmlBlankSpace(3)).append(raft.name)
                    .append("</span>");
            hoverBuilder.append("<br/>");
        }
        String someValidHover = hoverBuilder.toString();
        String allValidHover = "<span style=\"font-family: Consolas; color: #82B366;\">RAFT组均有效</span>";

        CommonSingleStatPaneData raftStatPaneData = new CommonSingleStatPaneData();
        raftStatPaneData.name = "RAFT组";
        // The value counts all raft groups; orange when any is invalid, green otherwise.
        raftStatPaneData.value = String.valueOf(raftList.size());
        raftStatPaneData.hover = someValidHover.length() > 0 ? someValidHover : allValidHover;
        raftStatPaneData.valueColor = someValidHover.length() > 0 ? "#FFB366" : "#82B366";
        raftStatPane.setData(raftStatPaneData);
    }

    private void refreshTaskTotalStat(long taskTotal)
    {
        // Shown in the fixed blue, with no warning color.
        CommonSingleStatPaneData totalTaskStatPaneData = new CommonSingleStatPaneData();
        totalTaskStatPaneData.name = "总任务数";
        totalTaskStatPaneData.value = String.valueOf(taskTotal);
        totalTaskStatPaneData.valueColor = "#3088d8";
        totalTaskStatPane.setData(totalTaskStatPaneData);
    }

    private void refreshTaskActiveStat(long taskActive)
    {
        // Same fixed blue as the total.
        CommonSingleStatPaneData activeTaskStatPaneData = new CommonSingleStatPaneData();
        activeTaskStatPaneData.name = "执行任务数";
        activeTaskStatPaneData.value = String.valueOf(taskActive);
        activeTaskStatPaneData.valueColor = "#3088d8";
        activeTaskStatPane.setData(activeTaskStatPaneData);
    }

    private void refreshTaskPendingStat(long taskPending)
    {
        CommonSingleStatPaneData pendingTaskStatPaneData = new CommonSingleStatPaneData();
        pendingTaskStatPaneData.name = "等待任务数";
        pendingTaskStatPaneData.value = String.valueOf(taskPending);
        // Any waiting task turns the value orange: 0 shows green, 3 shows orange.
        pendingTaskStatPaneData.valueColor = taskPending > 0 ? "#FFB366" : "#82B366";
        pendingTaskStatPane.setData(pendingTaskStatPaneData);
    }

	protected void refreshTopo() {
		// No drawing until the first overview result has arrived.
		if (instanceData == null)
			return;
		
		// With no host list yet, the distinct IPs of all sites are joined with commas and passed
		// to refreshTopoMFPort: sites on hosts a, a and b send "a,b" or "b,a", since HashSet order
		// is not defined.
		if (mfHostList == null || mfHostList.size() == 0) {			
			Set<String> ipSet = new HashSet<>();
			DatabaseGroupDpcSite site = null;
			for (int i = 0; i < instanceData.siteList.size(); i++) {
				site = instanceData.siteList.get(i);
				ipSet.add(site.ip);
			}
			StringBuilder ipBuilder = new StringBuilder();
			for (String ip : ipSet) {
				ipBuilder.append(ip);
				ipBuilder.append(",");
			}
			// Removes the comma left after the last IP.
			ipBuilder.deleteCharAt(ipBuilder.length() - 1);
			refreshTopoMFPort(ipBuilder.toString());
		}
		// When a host list is present, refreshTopoMFData is called; otherwise the topology is
		// drawn from the first site without mainframe data.
		if (mfHostList != null && mfHostList.size() > 0) {
			refreshTopoMFData();
		} else {
			if (topoPane == null) {
				// The first draw builds the pane with mode "精简", view type "物理", no preselected
				// node and zoom 1.0; later draws only update the existing pane's data.
				createTopoPane(instanceData.siteList.get(0), "精简", "物理", null, 1.0);
			} else {
				topoPane.updateData(instanceData.siteList.get(0));
			}
		}
	}

	@Override
	protected void doAfterRefreshTopoMfData(List<MainframeOverview> result) {
		// Mainframe results are attached to the first site, the topology root, so getDataList
		// includes them; the pane is then created or updated as in refreshTopo.
		instanceData.siteList.get(0).mfList = result;
		if (topoPane == null) {
			createTopoPane(instanceData.siteList.get(0), "精简", "物理", null, 1.0);
		} else {
			topoPane.updateData(instanceData.siteList.get(0));
		}
	}

	@Override
	protected void createTopoPane(Object data, String mode, String viewType, String defaultSelectedName, double zoomLevel) {
		// Any existing pane is removed before the new one is added, so only one pane is ever in
		// the layout; doAfterCreate runs after the pane is added.
		if (topoPane != null) {
			topoContentVLayout.removeMember(topoPane);
		}
		topoPane = new DpcTopoPane(topoContentVLayout, (DatabaseGroupDpcSite) data, mode, viewType, defaultSelectedName, zoomLevel);
		topoContentVLayout.addMember(topoPane);
        topoPane.doAfterCreate();
	}
	
	/**
	 * 分布式计算集群拓扑面板
	 * 
	 *
	 */
	protected class DpcTopoPane extends TopoPane {
		/**
		 * Counters are raised by each node-building pass; the group node's info table reads
		 * spCount, bpCount and mpCount.
		 */
		protected int standbyCount;
		protected int spCount;
		protected int mpCount;
		protected int bpCount;
		protected int bsCount;
		
		public DpcTopoPane(Canvas parentCanvas, DatabaseGroupDpcSite primarySite, String mode, String viewType, String defaultSelectedName, double zoomLevel) {
			super(parentCanvas, primarySite, mode, viewType, defaultSelectedName, zoomLevel);
			// On resize, the outline window is scaled by the ratio of visible area to full pane
			// size: a layout 800 wide, a pane 1600 wide and an outline 200 wide give a window 100
			// wide.
			addResizedHandler(new ResizedHandler() {
				public void onResized(ResizedEvent event) {
					topoPaneWindow.resizeTo((int)(topoContentVLayout.getWidth() * 1.0 / topoPane.getWidth() * topoPaneOutline.getWidth()), 
							(int)(topoContentVLayout.getHeight() * 1.0 / topoPane.getHeight() * topoPaneOutline.getHeight()));
				}    
			});
			addDrawHandler(new DrawHandler() {
				public void onDraw(DrawEvent event) {
					// After the pane is drawn and when an outline exists, the outline is rebuilt
					// and its window is resized the same way and moved back to the top-left
					// corner.
					if (topoPaneOutline != null) {
						updateTopooOutline();
                        topoPaneWindow.resizeTo((int) (topoContentVLayout.getWidth()
                                                                         * 1.0 / topoPane.getWidth()
                                                                         * topoPaneOutline.getWidth()),
                                (int) (topoContentVLayout.getHeight() * 1.0
                                                                      / topoPane.getHeight()
                                                                      * topoPaneOutline.getHeight()));
                        topoPaneWindow.moveTo(0,0);
					}
				}    
			});
		}
		
		/**
		 * 初始化树:MP及其备机,其他节点及其备机
		 */
		@Override
		protected TreeNode initTree(Object obj) {
			// The root value is "dpc"; the given site is its first child with its standbys under
			// it, and each entry of otherSiteList becomes another root child with its own
			// standbys. Node values are names from getNodeName, which the node builders pass to
			// getData.
			TreeNode rootNode = new TreeNode(null, "dpc");
			DatabaseGroupDpcSite mp = (DatabaseGroupDpcSite) obj;
			TreeNode mpTreeNode = new TreeNode(rootNode, getNodeName(mp));
			
			rootNode.addChild(mpTreeNode);
			if (mp.standbySiteList != null && mp.standbySiteList.size() > 0) {
				for (DatabaseGroupDpcSite standbySite : mp.standbySiteList) {
					TreeNode standbyTreeNode = new TreeNode(mpTreeNode, getNodeName(standbySite));
					mpTreeNode.addChild(standbyTreeNode);
				}
			}
			// Without other sites, the tree holds only the root, the given site and that site's
			// standbys.
			if (mp.otherSiteList == null || mp.otherSiteList.size() == 0)
				return rootNode;
			for (DatabaseGroupDpcSite site : mp.otherSiteList) {
				TreeNode treeNode = new TreeNode(rootNode, getNodeName(site));
				rootNode.addChild(treeNode);
				if (site.standbySiteList != null && site.standbySiteList.size() > 0) {
					for (DatabaseGroupDpcSite standbySite : site.standbySiteList) {
						TreeNode standbyTreeNode = new TreeNode(treeNode, getNodeName(standbySite));
						treeNode.addChild(standbyTreeNode);
					}
				}
			}
			
			return rootNode;
		}
		
		/**
		 * 获取DatabaseGroupDpcSite下MF、RAFT、Standby、Other所有对象
		 * 
		 * @param obj 逻辑MP对象
		 * @return 逻辑MP上所有MF、RAFT、Standby、Other对象
		 */
		@Override
		public List<Object> getDataList(Object obj) {
			// Order is the root site, its mainframe list, its raft list, its standbys, then each
			// other site followed by its own standbys. Mainframe and raft lists appear only after
			// doAfterRefreshTopoMfData or refreshOverview has attached them to the first site.
			DatabaseGroupDpcSite mp = (DatabaseGroupDpcSite) obj;
			List<Object> list = new ArrayList<>();
			list.add(mp);
			if (mp.mfList != null) {
				list.addAll(mp.mfList);
			}
			if (mp.raftList != null) {
				list.addAll(mp.raftList);
			}
			if (mp.standbySiteList != null && mp.standbySiteList.size() > 0) {
				list.addAll(mp.standbySiteList);
			}
			if (mp.otherSiteList == null || mp.otherSiteList.size() == 0) {
				return list;
			}
			for (DatabaseGroupDpcSite site : mp.otherSiteList) {
				list.add(site);
				if (site.standbySiteList != null && site.standbySiteList.size() > 0) {
					list.addAll(site.standbySiteList);	
				}
			}
			return list;
		}

		@Override
		public void afterDrag() {
			// A drag is a new edit, so revert is enabled and the redo history is cleared and
			// disabled before the outline is redrawn.
			revertAllButton.enable();
			revertButton.enable();
			redoButton.disable();
			redoList.clear();
			updateTopooOutline();
		}
		
		@Override
		protected void afterClickNode(BaseNode node) {
			// The side table shows the info rows of the clicked node.
			topoNodeTable.setElements(node.getInfos());
		}
		
		/**
		 * 创建物理层Node
		 *  
		 * @return 物理层Node列表
		 */
		@Override
		protected List<BaseNode> createPhysicalNodes() {
			// A tree with only its root gives no nodes. Sites are grouped by IP, and each host
			// becomes a row-1 node above its sites in row 2, under one group node in row 0.
			// Positions are first set as grid column and row numbers and turned into pixels after
			// the canvas size is known.
			List<TreeNode> list = rootNode.getDeepTranverseTreeList();
			if (list.size() == 1) {
				return null;
			}
			Map<String, List<TreeNode>> ipMap = new HashMap<>();
			List<String> ipPosList = new ArrayList<>();
			List<TreeNode> treeNodeList = null;
			nodeList = new ArrayList<>();
			
			for (TreeNode treeNode : list) {
				Object object = topoPane.getData(treeNode.value);
				if (!(object instanceof DatabaseGroupDpcSite)) {
					continue;
				}
				DatabaseGroupDpcSite data = (DatabaseGroupDpcSite) object;
				// xCount counts site nodes, which is the number of columns, because each host
				// shares the column of its first site.
				xCount++;
				treeNodeList = ipMap.get(data.ip);
				if (treeNodeList == null) {
					treeNodeList = new ArrayList<>();
					ipMap.put(data.ip, treeNodeList);
					ipPosList.add(data.ip);
				}
				treeNodeList.add(treeNode);
				if (CStringUtil.equals("SP", data.dpcMode)) {
					spCount++;
				} else if (CStringUtil.equals("MP", data.dpcMode)) {
					mpCount++;
				} else if (CStringUtil.equals("BP", data.dpcMode)) {
					bpCount++;
				} else if (CStringUtil.equals("BS", data.dpcMode)) {
					bsCount++;
				}
			}
			// IPs are ordered by plain string comparison, not numerically, so an IP starting with
			// "10" sorts before one starting with "9".
			Collections.sort(ipPosList, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return o1.compareTo(o2);
				}
			});

			int standbyXPos = 0;
			BaseNode baseNode = null;
			MfNode mfNode = null;
			List<BaseNode> mfNodeList = new ArrayList<>();
			for (String ip : ipPosList) {
				// The group node is created only while the field is still null, at column 0, row
				// 0; its info table shows the number of distinct hosts and the SP, BP and MP
				// counts.
				if (groupNode == null) {
					groupNode = new GroupSiteNode(topoPane, "分布式计算集群", mode) {
						@Override
						public String[][] getInfos() {
							List<String[]> infoList = new ArrayList<>();
							infoList.add(new String[] {"类型", name});
							infoList.add(new String[] {"主机数", String.valueOf(ipPosList.size())});
							infoList.add(new String[] {"SP数", String.valueOf(spCount)});
							infoList.add(new String[] {"BP数", String.valueOf(bpCount)});
							infoList.add(new String[] {"MP数", String.valueOf(mpCount)});
							return infoList.toArray(new String[0][]) ;
						}
					};
					groupNode.setLeft(0);
					groupNode.setTop(0);
					linesCollection.putNode(groupNode);
					nodeList.add(groupNode);
				}
				
				treeNodeList = ipMap.get(ip);		
				// The host node takes the column reached before its sites are placed, so it sits
				// above its first site; its data comes from getData with the IP as name.
				mfNode = new MfNode(topoPane, ip, ip, (MainframeOverview) topoPane.getData(ip), mode);
				mfNode.setLeft(standbyXPos);
				mfNode.setTop(1);
				mfNodeList.add(mfNode);
				linesCollection.putNode(mfNode);
				nodeList.add(mfNode);
				// Each site on this host takes the next column in row 2, and BS sites are drawn as
				// SP nodes. The site right below the host is linked through the bottom and top
				// points, later ones through right-bottom and left-top: with the host in column 2
				// and sites in columns 2, 3 and 4, only column 2 gets the straight link.
				for (TreeNode treeNode : treeNodeList) {
					DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) topoPane.getData(treeNode.value);
					if (CStringUtil.equals("SP", site.dpcMode)) {
						baseNode = new SpNode(topoPane, site, mode);
					} else if (CStringUtil.equals("MP", site.dpcMode)) {
						baseNode = new MpNode(topoPane, site, mode);
					} else if (CStringUtil.equals("BP", site.dpcMode)) {
						baseNode = new BpNode(topoPane, site, mode);
					} else if (CStringUtil.equals("BS", site.dpcMode)) {
						baseNode = new SpNode(topoPane, site, mode);
					}
					baseNode.setLeft(standbyXPos++);
					baseNode.setTop(2);
					linesCollection.putNode(baseNode);
					nodeList.add(baseNode);
					if (mfNode.getLeft() == baseNode.getLeft()) {
						nodePosMap.put(mfNode.name, PointPos.P_B, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_T, mfNode.name);
					} else {
						nodePosMap.put(mfNode.name, PointPos.P_RB, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_LT, mfNode.name);
					}
					// Each host-to-site link is dashed, with speed 0 in both directions.
					lineTypeMap.put(mfNode.name, baseNode.name, Line.TYPE_DASH);
					noSpeedMap.put(mfNode.name, baseNode.name, 0L);
					noSpeedMap.put(baseNode.name, mfNode.name, 0L);
				}
				// The anchor points depend on where the host sits relative to the group node: the
				// same column links straight down, and a host to the right links from the group's
				// right-bottom corner.
				if (groupNode.getLeft() == mfNode.getLeft()) {
					nodePosMap.put(groupNode.name, PointPos.P_B, mfNode.name);
					nodePosMap.put(mfNode.name, PointPos.P_T, groupNode.name);
				} else if (groupNode.getLeft() > mfNode.getLeft()) {
					nodePosMap.put(groupNode.name, PointPos.P_LB, mfNode.name);
					nodePosMap.put(mfNode.name, PointPos.P_RT, groupNode.name);
				} else {
					nodePosMap.put(groupNode.name, PointPos.P_RB, mfNode.name);
					nodePosMap.put(mfNode.name, PointPos.P_LT, groupNode.name);
				}
				lineTypeMap.put(groupNode.name, mfNode.name, Line.TYPE_DASH);
				noSpeedMap.put(groupNode.name, mfNode.name, 0L);
				noSpeedMap.put(mfNode.name, groupNode.name, 0L);
			}
			
			// Every cell takes the size of the last site node built. With nodeWidth 100, xCount 4
			// and xGap 20, widthMin = 400 + 20 × 5 = 500; the height uses 3 rows the same way.
			nodeWidth = baseNode.getWidth();
			nodeHeight = baseNode.getHeight();
			yCount = 3;
			nodesWidth = nodeWidth * xCount;
			widthMin = nodesWidth + xGap * (xCount + 1);
			nodesHeight = nodeHeight * yCount;
			heightMin = nodesHeight + yGap * (yCount + 1);
			// Available size is the content layout's inner size minus padding on both sides and 2
			// pixels; the width also gives up the node table's width plus 4.
			int topoContentVLayoutWidth = contentLayout.getInnerWidth()
					- ((contentLayout.getPadding() != null) ? contentLayout.getPadding() * 2 : 0) - 2;
			int topoContentVLayoutHeight = contentLayout.getInnerHeight()
					- ((contentLayout.getPadding() != null) ? contentLayout.getPadding() * 2 : 0) - 2;
			topoContentVLayoutWidth -= (topoNodeTable.getWidth() + 4);

			// If the nodes do not fit, the canvas takes the minimum size and keeps the current
			// gap; otherwise it fills the space and spreads the gap: 900 available, 400 of nodes
			// and 4 columns give xGap = 500 / 5 = 100.
			if (widthMin > topoContentVLayoutWidth) {
				setWidth(widthMin);
			} else {
				setWidth(topoContentVLayoutWidth);
				xGap = (topoContentVLayoutWidth - nodesWidth) / (xCount + 1);
			}
							
			if (heightMin > topoContentVLayoutHeight) {
				setHeight(heightMin);
			} else {
				setHeight(topoContentVLayoutHeight);
				yGap = (topoContentVLayoutHeight - nodesHeight) / (yCount + 1);
			}
			
			// 重新设置Node xy坐标
			for (BaseNode node : nodeList) {
				// Column c becomes (c + 1) × xGap + c × nodeWidth: column 2 with xGap 100 and
				// width 100 gives 500. Nodes smaller than a cell are centered, so a node 60 wide
				// in a 100-wide cell moves right by 20.
				node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
				node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
				if (node.getWidth() < nodeWidth) {
					node.setLeft(node.getLeft() + (nodeWidth - node.getWidth()) / 2);						
				}
				if (node.getHeight() < nodeHeight) {
					node.setTop(node.getTop() + (nodeHeight - node.getHeight()) / 2);
				}
			}
			
	        // Records the size before zoom, which repositionNodes also keeps up to date.
	        noZoomWidth = this.getWidth();
            noZoomHeight = this.getHeight();
            
			return nodeList;
		}

		@Override
		protected List<BaseNode> createLogicalNodes() {
			// Same three-row layout as the physical view, but sites are grouped by raftId under
			// raft-group nodes.
			List<TreeNode> list = rootNode.getDeepTranverseTreeList();
			if (list.size() == 1) {
				return null;
			}
			Map<Integer, List<TreeNode>> raftMap = new HashMap<>();
			List<Integer> raftPosList = new ArrayList<>();
			List<TreeNode> treeNodeList = null;
			nodeList = new ArrayList<>();
			
			for (TreeNode treeNode : list) {
				Object object = topoPane.getData(treeNode.value);
				if (!(object instanceof DatabaseGroupDpcSite)) {
					continue;
				}
				DatabaseGroupDpcSite data = (DatabaseGroupDpcSite) object;
				// Unlike the physical view, xCount is raised later as each site is placed, not in
				// this pass.
				treeNodeList = raftMap.get(data.raftId);
				if (treeNodeList == null) {
					treeNodeList = new ArrayList<>();
					raftMap.put(data.raftId, treeNodeList);
					raftPosList.add(data.raftId);
				}
				treeNodeList.add(treeNode);
				if (CStringUtil.equals("SP", data.dpcMode)) {
					spCount++;
				} else if (CStringUtil.equals("MP", data.dpcMode)) {
					mpCount++;
				} else if (CStringUtil.equals("BP", data.dpcMode)) {
					bpCount++;
				} else if (CStringUtil.equals("BS", data.dpcMode)) {
					bsCount++;
				}
			}
			// Raft ids are sorted numerically in ascending order.
			Collections.sort(raftPosList, new Comparator<Integer>() {
				@Override
				public int compare(Integer o1, Integer o2) {
					return o1 - o2;
				}
			});

			int standbyXPos = 0;
			BaseNode baseNode = null;
			DpcRaftNode raftNode = null;
			List<BaseNode> raftNodeList = new ArrayList<>();
			for (Integer raftId : raftPosList) {
				// Created once as in the physical view; the info table leaves out the host count.
				if (groupNode == null) {
					groupNode = new GroupSiteNode(topoPane, "分布式计算集群", mode) {
						@Override
						public String[][] getInfos() {
							List<String[]> infoList = new ArrayList<>();
							infoList.add(new String[] {"类型", name});
							infoList.add(new String[] {"SP数", String.valueOf(spCount)});
							infoList.add(new String[] {"BP数", String.valueOf(bpCount)});
							infoList.add(new String[] {"MP数", String.valueOf(mpCount)});
							return infoList.toArray(new String[0][]) ;
						}
					};
					groupNode.setLeft(0);
					groupNode.setTop(0);
					linesCollection.putNode(groupNode);
					nodeList.add(groupNode);
				}
				
				treeNodeList = raftMap.get(raftId);		
				// The raft group's data is looked up by its id as a string, the name getNodeName
				// gives raft groups.
				raftNode = new DpcRaftNode(topoPane, String.valueOf(raftId), (DatabaseGroupDpcRaft) topoPane.getData(String.valueOf(raftId)), mode);
				raftNode.setLeft(standbyXPos);
				raftNode.setTop(1);
				raftNodeList.add(raftNode);
				linesCollection.putNode(raftNode);
				nodeList.add(raftNode);
				for (TreeNode treeNode : treeNodeList) {
					DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) topoPane.getData(treeNode.value);
					if (CStringUtil.equals("SP", site.dpcMode)) {
						baseNode = new SpNode(topoPane, site, mode);
					} else if (CStringUtil.equals("MP", site.dpcMode)) {
						baseNode = new MpNode(topoPane, site, mode);
					} else if (CStringUtil.equals("BP", site.dpcMode)) {
						baseNode = new BpNode(topoPane, site, mode);
					} else if (CStringUtil.equals("BS", site.dpcMode)) {
						baseNode = new SpNode(topoPane, site, mode);
					}
					baseNode.setLeft(standbyXPos++);
					baseNode.setTop(2);
					linesCollection.putNode(baseNode);
					nodeList.add(baseNode);
					// Links follow the physical view: straight for the site under the raft node,
					// diagonal for the others, all dashed with speed 0.
					if (raftNode.getLeft() == baseNode.getLeft()) {
						nodePosMap.put(raftNode.name, PointPos.P_B, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_T, raftNode.name);
					} else {
						nodePosMap.put(raftNode.name, PointPos.P_RB, baseNode.name);
						nodePosMap.put(baseNode.name, PointPos.P_LT, raftNode.name);
					}
					lineTypeMap.put(raftNode.name, baseNode.name, Line.TYPE_DASH);
					noSpeedMap.put(raftNode.name, baseNode.name, 0L);
					noSpeedMap.put(baseNode.name, raftNode.name, 0L);			
					// One column per placed site, so xCount equals the number of site nodes.
					xCount++;
				}
				if (groupNode.getLeft() == raftNode.getLeft()) {
					nodePosMap.put(groupNode.name, PointPos.P_B, raftNode.name);
					nodePosMap.put(raftNode.name, PointPos.P_T, groupNode.name);
				} else if (groupNode.getLeft() > raftNode.getLeft()) {
					nodePosMap.put(groupNode.name, PointPos.P_LB, raftNode.name);
					nodePosMap.put(raftNode.name, PointPos.P_RT, groupNode.name);
				} else {
					nodePosMap.put(groupNode.name, PointPos.P_RB, raftNode.name);
					nodePosMap.put(raftNode.name, PointPos.P_LT, groupNode.name);
				}
				lineTypeMap.put(groupNode.name, raftNode.name, Line.TYPE_DASH);
				noSpeedMap.put(groupNode.name, raftNode.name, 0L);
				noSpeedMap.put(raftNode.name, groupNode.name, 0L);
			}
			
			// Sizing and pixel conversion repeat the physical view, using the last site node's
			// size as the cell size.
			nodeWidth = baseNode.getWidth();
			nodeHeight = baseNode.getHeight();
			yCount = 3;
			nodesWidth = nodeWidth * xCount;
			widthMin = nodesWidth + xGap * (xCount + 1);
			nodesHeight = nodeHeight * yCount;
			heightMin = nodesHeight + yGap * (yCount + 1);
			int topoContentVLayoutWidth = contentLayout.getInnerWidth()
					- ((contentLayout.getPadding() != null) ? contentLayout.getPadding() * 2 : 0) - 2;
			int topoContentVLayoutHeight = contentLayout.getInnerHeight()
					- ((contentLayout.getPadding() != null) ? contentLayout.getPadding() * 2 : 0) - 2;
			topoContentVLayoutWidth -= (topoNodeTable.getWidth() + 4);

			if (widthMin > topoContentVLayoutWidth) {
				setWidth(widthMin);
			} else {
				setWidth(topoContentVLayoutWidth);
				xGap = (topoContentVLayoutWidth - nodesWidth) / (xCount + 1);
			}
							
			if (heightMin > topoContentVLayoutHeight) {
				setHeight(heightMin);
			} else {
				setHeight(topoContentVLayoutHeight);
				yGap = (topoContentVLayoutHeight - nodesHeight) / (yCount + 1);
			}
			
			// 重新设置Node xy坐标
			for (BaseNode node : nodeList) {
				node.setLeft((node.getLeft() + 1) * xGap + node.getLeft() * nodeWidth);
				node.setTop((node.getTop() + 1) * yGap + node.getTop() * nodeHeight);
				if (node.getWidth() < nodeWidth) {
					node.setLeft(node.getLeft() + (nodeWidth - node.getWidth()) / 2);						
				}
				if (node.getHeight() < nodeHeight) {
					node.setTop(node.getTop() + (nodeHeight - node.getHeight()) / 2);
				}
			}
			
	        noZoomWidth = this.getWidth();
            noZoomHeight = this.getHeight();
            
			return nodeList;
		}
		
		/**
		 * 重新计算画布大小并重新定位节点
		 * 
		 * @param width 画布重设宽度
		 * @param height 画布重设高度
		 */
		@Override
		public void repositionNodes(int width, int height) {
			// The requested size is first clamped up to the minimum, and equal sizes return at
			// once. Gaps are recomputed from the node extents scaled by the current zoom. Each
			// node keeps its center at the same fraction of the canvas, with integer division:
			// center x 300 going from width 800 to 1200 becomes 450, so a node 100 wide at zoom 1
			// gets left 400. Lines are then repositioned.
			if (width < widthMin) {
				width = widthMin;	
			}			
			if (height < heightMin) {
				height = heightMin;
			}
			int widthOld = this.getWidth();
			int heightOld = this.getHeight();
			if (widthOld == width && heightOld == height) {
				return;
			}
			this.setWidth(width);
			this.setHeight(height);
			noZoomWidth = width;
            noZoomHeight = height;
			double lastZoomLevel = getZoomLevelAsDouble();
			xGap = (width - (int) (nodesWidth * lastZoomLevel))/ (xCount + 1);
			yGap = (height - (int) (nodesHeight * lastZoomLevel)) / (yCount + 1);
			for (BaseNode node : nodeList) {
				node.moveTo(node.getCenterX() * width / widthOld - (int) (node.getWidth() * lastZoomLevel) / 2,
						node.getCenterY() * height / heightOld - ((int) (node.getHeight() * lastZoomLevel)) / 2);
			}
			repositionLines(true);
		}
		
		/**
		 * 获取节点名称
		 * 
		 * @param element 节点对象
		 * @return 节点对象名称
		 */
		@Override
		public String getNodeName(Object element) {
            // Mainframes are named by IP, raft groups by id as text, compute sites by visible name
            // and DwSite objects by database name; anything else gets an empty name. These names
            // match the keys the node builders pass to getData.
            if (element instanceof MainframeOverview) {
                return ((MainframeOverview) element).ip;
            } else if (element instanceof DatabaseGroupDpcRaft) {
                return String.valueOf(((DatabaseGroupDpcRaft) element).raftId);
            } else if (element instanceof DatabaseGroupDpcSite) {
                return ((DatabaseGroupDpcSite) element).getVisibleName();
            } else if (element instanceof DatabaseGroupDwSite) {
                return ((DatabaseGroupDwSite) element).getDbName();
            } else {
                return "";
            }
        }
	}
}
