/*
 * Builds and feeds a live database monitoring panel with two tabs, an overview and a session list,
 * which the inherited button group switches between. The overview tab is built row by row:
 * instance stat panes beside a health gauge and table, session and TPS charts, CPU and memory area
 * charts, disk and network I/O line charts, a redo log pane beside an archive table, and a
 * data-file doughnut beside a tablespace tree. refresh either connects when there is no session or
 * asks the data service for an overview, and reloadOverviewData pushes each result into every
 * control. A result that arrives before the controls exist is held in overviewData and replayed by
 * createOverviewContent. The session list is fetched separately, only while its tab is shown, and
 * two busy flags keep at most one request of each kind in flight. rlogPaneData lives across
 * refreshes so the redo log pane can advance by the LSN change between consecutive overviews.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWait;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.pane.CommonDoughnutPane;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseOverview;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseStat;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Adapts the dashboard base to a database target by supplying the two tab titles, the tool strip
 * and content builders for each tab, and the overview rows. Many fields used here, such as
 * contentLayout, overviewVLayout, sessVLayout, healthTable, openCountStatPane, the chart titles
 * and the refresh flags, are not declared in this class and come from the superclass.
 */
public class DatabaseDashboardPanel extends BaseDashboardPanel {

    /**
     * These panes are null until createInstRow runs, and refreshOverview tests instNameStat for
     * null to decide whether the overview widgets exist yet. Each successful overview replaces a
     * pane's title, value and colour together through createCommonStatPaneData.
     */
    private CommonSingleStatPane instNameStat, verStat, startTimeStat, // 实例名称，版本，运行时间
            statusStat, charsetStat, // 状态/模式，字符集/大小写敏感
            pageSizeStat, // 页大小/时区
            dangerEventStat;
    /**
     * Built by createCpuRow and createFioRow; each overview that carries site data appends one
     * point to every chart, passing chartMaxPoint along with the site object.
     */
    private CommonChart cpuChart, memChart, fioChart, nioChart;
    /**
     * Both labels hold a row count text of the form 共N行. tsTitleLabel is rewritten only when
     * tablespaces arrive, and archTableTileLabel only when archive entries arrive.
     */
    private Label tsTitleLabel, archTableTileLabel;
    /**
     * Tree table whose rows mix DatabaseTs and DatabaseDf objects; the parent links come from the
     * id strings built in createTsRow.
     */
    private CommonTreeTable tsTable;
    private CommonTable archTable;

    /**
     * Assigned only while instNameStat is null and never reset in this class, so the last value
     * stored here is what createOverviewContent applies whenever it runs.
     */
    private DatabaseOverview overviewData; // 控件创建前收到的概览数据，创建后再加载
    /**
     * The two rlog labels show sizes formatted from bytes, while the two ts labels show sums
     * formatted in K. All four start without contents until an overview brings the matching data.
     */
    private Label rlogUsedValueLabel, rlogFreeValueLabel, tsUsedValueLabel, tsFreeValueLabel;
    /**
     * rlogPaneData is created by the first overview that has site data and is then kept, so each
     * later overview can measure the checkpoint LSN change against the value stored the time
     * before.
     */
    private RlogPane rlogPane;
    private RlogPaneData rlogPaneData;

    /**
     * The used and free titles appear in both legend rows and as the doughnut's value names, in
     * that order, so they line up with the values and colours set in reloadOverviewData.
     */
    private String usedSpaceTitle = "有效";
    private String freeSpaceTitle = "空闲";
    private String rlogTitle = "联机日志";
    private String archTitle = "归档";
    private String tsOverviewTitle = "数据文件";
    private String tsDetailTitle = "表空间";

    /**
     * Doughnut in the left half of the tablespace row; its data is rebuilt from the summed
     * tablespace sizes each time a non-empty tablespace list arrives.
     */
    private CommonDoughnutPane tsStatPane;

    /**
     * Each help text is returned by the matching chart's getHeaderHelpContent override. As public
     * constants, the strings can be read without an instance.
     */
    public static final String DB_CPU_CHART_HELP = "显示实时的主机CPU使用率和数据库CPU使用率，数据由查询v$sysstat计算获取";
    public static final String DB_MEM_CHART_HELP = "显示实时的主机内存使用率和数据库内存使用率，数据由查询v$sysstat计算获取";

    public static final String DB_FIO_CHART_HELP = "显示实时的数据库磁盘读写速率，数据由查询v$sysstat计算获取";
    public static final String DB_NIO_CHART_HELP = "显示实时的数据库网络读写速率，数据由查询v$sysstat计算获取";

    /**
     * The deadlock and lock panes share one row of the right column and the transaction wait and
     * task wait panes share the next; reloadOverviewData fills each from counters on the site
     * data.
     */
    private CommonSingleStatPane trxWaitStatPane, trxLockStatPane, deadLockStatPane, taskWaitStatPane;

    /**
     * httpSession may be null here; refresh then calls connect instead of fetching data.
     */
    public DatabaseDashboardPanel(HttpSession httpSession, Dashboard dashboard) {
        super(httpSession, dashboard);
    }

    @Override
    public String getPanelName() {
        // With toDma set the name is a fixed title. Otherwise it is the module title, the tag DB
        // in brackets and the dashboard name in double quotes, so a dashboard named prod gives the
        // module title followed by (DB) - "prod".
        StringBuilder sb = new StringBuilder();
        if (dashboard.toDma) {
            sb.append("实时监控");
        } else {
            sb.append(DemModule.DASHBOARD.title + "(" + "DB" + ")");
            sb.append(" - ");
            sb.append("\"").append(dashboard.name).append("\"");
        }
        return sb.toString();
    }

    @Override
    public String getPanelId() {
        // Falls back to the base id when no dashboard is set, because the static helper
        // dereferences its argument.
        if (dashboard != null) {
            return getPanelId(dashboard);
        } else {
            return super.getPanelId();
        }
    }

    /**
     * The prefix is the fully qualified class name with every dot replaced by an underscore, and
     * the key is appended directly. A key of 42 therefore yields
     * com_norrolix_dem_client_panel_dbtool_dashboard_DatabaseDashboardPanel42. The argument must
     * not be null.
     */
    public static String getPanelId(Dashboard dashboardConfig) {
        if (dashboardConfig.toDma) {
            // Dashboards flagged toDma are keyed by resource id, the others by dashboard id, so
            // opening the same target a second time maps to the same panel id.
            return DatabaseDashboardPanel.class.getName().replace(".", "_") + dashboardConfig.resId;
        } else {
            return DatabaseDashboardPanel.class.getName().replace(".", "_") + dashboardConfig.id;
        }
    }

    @Override
    public void reAdd() {
        // Both layouts are removed and rebuilt from scratch. Clicking the selected button again
        // restores which tab is shown and which tool strip is visible.
        contentLayout.removeMember(overviewVLayout);
        contentLayout.removeMember(sessVLayout);
        createOverviewVLayout();
        createSessVLayout(false);
        // When no button is selected, no click is fired, so the rebuilt layouts keep the
        // visibility their builders give them and the tool strips stay as they were.
        CommonButton selectedButton = buttonGroup.getSelectedButton();
        if (selectedButton != null) {
            selectedButton.fireEvent(new ClickEvent(selectedButton.getJsObj()));
        }
    }

    @Override
    protected String[] getButtonGroupTitles() {
        // The array order fixes the indices used elsewhere: overview is 0 and sessions is 1 in
        // both onButtonGroupClick and createToolStripRight. A new title needs matching cases in
        // both switches.
        return new String[] {overviewTitle, sessTitle};
    }

    @Override
    protected void onButtonGroupClick(int index) {
        // Both layouts share the content area, and after a click exactly one is visible. The tool
        // strips are toggled in step so that only the strip of the shown tab appears. Any index
        // other than 0 or 1 changes nothing.
        switch (index) {
        case 0:
            overviewVLayout.show();
            sessVLayout.hide();
            setOverviewToolStripVisible(true);
            setSessToolStripVisible(false);
            break;
        case 1:
            sessVLayout.show();
            overviewVLayout.hide();
            setOverviewToolStripVisible(false);
            setSessToolStripVisible(true);
            // A stopped countdown means auto refresh is paused, so switching to the session tab
            // only fetches data while refreshing is active.
            if (!countdownLabel.isStop()) {
                refreshSess();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void createToolStripRight(int index) {
        // Builds the right-hand tool strip for each tab index through the inherited builders; any
        // other index gets no strip.
        switch (index) {
        case 0:
            createOverviewToolStrip();
            break;
        case 1:
            createSessToolStrip();
            break;
        default:
            break;
        }
    }

    @Override
    protected void createContent() {
        // Both tab layouts are created up front, and the session layout gets the same false
        // argument that reAdd passes.
        createOverviewVLayout();
        createSessVLayout(false);
    }

    @Override
    protected void createOverviewContent() {
        // Rows are added top to bottom in this order, which is their order on screen. All six must
        // exist before the replay below, because reloadOverviewData writes into controls from
        // every row.
        createInstRow(overviewVLayout);
        createSessRow(overviewVLayout);
        createCpuRow(overviewVLayout);
        createFioRow(overviewVLayout);
        createLsnRow(overviewVLayout);
        createTsRow(overviewVLayout);
        // The overview may have arrived before the controls existed; if so, that stored result is
        // applied now.
        if (overviewData != null) {
            reloadOverviewData(overviewData);
        }
    }

    /**
     * Lays out a full-width row split into a left column of 33% and a right column of 66%. The
     * left column stacks six stat panes. The right column holds the health box on top, followed by
     * three horizontal rows of two stat panes each.
     */
    private void createInstRow(VLayout contentVLayout) {
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight(1);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);

        VLayout leftVLayout = new VLayout();
        leftVLayout.setWidth("33%");
        leftVLayout.setHeight100();
        leftVLayout.setMembersMargin(5);
        layout.addMember(leftVLayout);

        // Every pane in the left column and every horizontal row under the health box uses this 70
        // px height, so changing it resizes the instance row as a whole.
        int statHeight = 70;

        instNameStat = createCommonStatPane(leftVLayout);
        instNameStat.setHeight(statHeight);
        leftVLayout.addMember(instNameStat);

        startTimeStat = createCommonStatPane(leftVLayout);
        startTimeStat.setHeight(statHeight);
        leftVLayout.addMember(startTimeStat);

        pageSizeStat = createCommonStatPane(leftVLayout);
        pageSizeStat.setHeight(statHeight);
        leftVLayout.addMember(pageSizeStat);

        statusStat = createCommonStatPane(leftVLayout);
        statusStat.setHeight(statHeight);
        leftVLayout.addMember(statusStat);

        charsetStat = createCommonStatPane(leftVLayout);
        charsetStat.setHeight(statHeight);
        leftVLayout.addMember(charsetStat);

        // openCountStatPane is inherited rather than declared here. It closes the left column and
        // is the one pane that reloadOverviewData updates outside a try block.
        openCountStatPane = createCommonStatPane(leftVLayout);
        openCountStatPane.setHeight(statHeight);
        leftVLayout.addMember(openCountStatPane);

        VLayout rightVLayout = new VLayout();
        rightVLayout.setWidth("66%");
        rightVLayout.setHeight100();
        rightVLayout.setMembersMargin(5);
        layout.addMember(rightVLayout);

        rightVLayout.addMember(createHealthLayout());

        HLayout statusHLayout = new HLayout();
        statusHLayout.setWidth100();
        statusHLayout.setHeight(statHeight);
        statusHLayout.setMembersMargin(5);
        rightVLayout.addMember(statusHLayout);
        deadLockStatPane = createCommonStatPane(statusHLayout);
        statusHLayout.addMember(deadLockStatPane);
        trxLockStatPane = createCommonStatPane(statusHLayout);
        statusHLayout.addMember(trxLockStatPane);

        // Holds the transaction wait and task wait panes, forming the second row under the health
        // box.
        HLayout charsetHLayout = new HLayout();
        charsetHLayout.setWidth100();
        charsetHLayout.setHeight(statHeight);
        charsetHLayout.setMembersMargin(5);
        rightVLayout.addMember(charsetHLayout);
        trxWaitStatPane = createCommonStatPane(charsetHLayout);
        charsetHLayout.addMember(trxWaitStatPane);
        taskWaitStatPane = createCommonStatPane(charsetHLayout);
        charsetHLayout.addMember(taskWaitStatPane);

        // The last row pairs the danger event pane with the version pane. Unlike the panes in the
        // two rows above, both set their height explicitly.
        HLayout dangerEventHLayout = new HLayout();
        dangerEventHLayout.setWidth100();
        dangerEventHLayout.setHeight(statHeight);
        dangerEventHLayout.setMembersMargin(5);
        rightVLayout.addMember(dangerEventHLayout);
        dangerEventStat = createCommonStatPane(dangerEventHLayout);
        dangerEventStat.setHeight(statHeight);
        dangerEventHLayout.addMember(dangerEventStat);

        verStat = createCommonStatPane(dangerEventHLayout);
        verStat.setHeight(statHeight);
        dangerEventHLayout.addMember(verStat);
    }

    @Override
    protected VLayout createHealthLayout() {
        VLayout layout = new VLayout();
        layout.setWidth100();
        layout.setHeight(220);
        layout.setBorder("1px solid var(--theme_border_color_default)");

        HLayout contentHLayout = new HLayout();
        contentHLayout.setWidth100();
        contentHLayout.setHeight100();
        contentHLayout.setLayoutMargin(5);
        layout.addMember(contentHLayout);

        healthGaugePane = new GaugePane(contentHLayout);
        healthGaugePane.setWidth("40%");
        healthGaugePane.setHeight100();
        contentHLayout.addMember(healthGaugePane);

        VLayout healthTableVLayout = new VLayout();
        healthTableVLayout.setWidth("60%");
        healthTableVLayout.setHeight100();
        contentHLayout.addMember(healthTableVLayout);
        // The two fillers take full height on either side of the table and divide the column's
        // spare space between them, so the table sits in the middle.
        VLayout fillVLayout1 = new VLayout();
        fillVLayout1.setWidth100();
        fillVLayout1.setHeight100();
        VLayout fillVLayout2 = new VLayout();
        fillVLayout2.setWidth100();
        fillVLayout2.setHeight100();
        // createHealthTable assigns healthTable, so it must run before the setters below. The
        // table starts at 100 px and, with vertical autofit, grows with its rows up to 170 px,
        // which stays inside the 220 px box.
        createHealthTable();
        healthTable.setWidth100();
        healthTable.setHeight(100);
        healthTable.setAutoFitData(Autofit.VERTICAL);
        healthTable.setAutoFitMaxHeight(170);
        healthTable.setBorder("0px");
        healthTableVLayout.addMember(fillVLayout1);
        healthTableVLayout.addMember(healthTable);
        healthTableVLayout.addMember(fillVLayout2);

        return layout;
    }

    /**
     * Builds a 320 px row: on the left, a bordered redo log pane under a title bar with used and
     * free legends; on the right, a bordered archive table under its own title bar.
     */
    private void createLsnRow(VLayout contentVLayout) {
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight(320);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);

        VLayout lsnVLayout = new VLayout();
        lsnVLayout.setWidth100();
        lsnVLayout.setHeight100();
        lsnVLayout.setBorder("1px solid var(--theme_border_color_default)");
        layout.addMember(lsnVLayout);

        HLayout lsnTitleHLayout = new HLayout();
        lsnTitleHLayout.setWidth100();
        lsnTitleHLayout.setHeight(30);
        lsnVLayout.addMember(lsnTitleHLayout);
        // The anonymous subclass routes the pane's four hover hooks to the panel's own hover label
        // methods, the same delegation every chart in this class uses. The log file table built in
        // reloadOverviewData is shown through these hooks.
        rlogPane = new RlogPane(lsnVLayout) {
            @Override
            protected Label createCustomHoverLabel() {
                return DatabaseDashboardPanel.this.getHoverLabel();
            }

            @Override
            protected int getCustomHoverLabelDefaultWidth() {
                return DatabaseDashboardPanel.this.getHoverLabelWidth();
            }

            @Override
            protected void showCustomHoverLabel() {
                DatabaseDashboardPanel.this.showHoverLabel();
            }

            @Override
            protected void hideCustomHoverLabel() {
                DatabaseDashboardPanel.this.hideHoverLabel();
            }
        };
        rlogPane.setWidth100();
        rlogPane.setHeight100();
        lsnVLayout.addMember(rlogPane);

        // Title and legend labels get width 1 with wrapping off, while the two value labels get a
        // fixed width of 70 px.
        Label titleLabel = new Label();
        titleLabel.setWidth(1);
        titleLabel.setHeight100();
        titleLabel.setWrap(false);
        titleLabel.setContents(rlogTitle);

        Label rlogUsedLegendLabel = new Label();
        rlogUsedLegendLabel.setWidth(1);
        rlogUsedLegendLabel.setHeight100();
        rlogUsedLegendLabel.setWrap(false);
        // The legend mark is the character U+25A0, coloured with the same code as the tablespace
        // doughnut's used colour; the free legend below uses the doughnut's free colour.
        rlogUsedLegendLabel
                .setContents("<span style=\"valign:middle; color: #B85450;\">" + "\u25A0" + "</span>" + usedSpaceTitle + ":");
        rlogUsedValueLabel = new Label();
        rlogUsedValueLabel.setWidth(70);
        rlogUsedValueLabel.setHeight100();
        rlogUsedValueLabel.setWrap(false);

        Label rlogFreeLegendLabel = new Label();
        rlogFreeLegendLabel.setWidth(1);
        rlogFreeLegendLabel.setHeight100();
        rlogFreeLegendLabel.setWrap(false);
        rlogFreeLegendLabel
                .setContents("<span style=\"valign:middle; color: #82B366;\">" + "\u25A0" + "</span>" + freeSpaceTitle + ":");
        rlogFreeValueLabel = new Label();
        rlogFreeValueLabel.setWidth(70);
        rlogFreeValueLabel.setHeight100();
        rlogFreeValueLabel.setWrap(false);

        // The bar reads left to right: a 4 px gap, the title, a flexible spacer, the used and free
        // legend pairs, a second flexible spacer and a fixed 48 px gap. The two flexible spacers
        // share the free width, which keeps the legend group between them. Each spacer is an
        // anonymous subclass configured in an instance initializer block.
        lsnTitleHLayout.addMember(new LayoutSpacer() {{ setWidth("4"); setHeight("100%"); }});
        lsnTitleHLayout.addMember(titleLabel);
        lsnTitleHLayout.addMember(new LayoutSpacer() {{ setWidth("100%"); setHeight("100%"); }});
        lsnTitleHLayout.addMember(rlogUsedLegendLabel);
        lsnTitleHLayout.addMember(rlogUsedValueLabel);
        lsnTitleHLayout.addMember(rlogFreeLegendLabel);
        lsnTitleHLayout.addMember(rlogFreeValueLabel);
        lsnTitleHLayout.addMember(new LayoutSpacer() {{ setWidth("100%"); setHeight("100%"); }});
        lsnTitleHLayout.addMember(new LayoutSpacer() {{ setWidth("48"); setHeight("100%"); }});

        HLayout archHLayout = new HLayout();
        archHLayout.setWidth100();
        archHLayout.setHeight100();
        archHLayout.setBorder("1px solid var(--theme_border_color_default)");
        layout.addMember(archHLayout);

        VLayout archVLayout = new VLayout();
        archVLayout.setWidth100();
        archVLayout.setHeight100();
        // A 4 px spacer indents the archive column from its border.
        archHLayout.addMember(new LayoutSpacer() {{ setWidth("4"); setHeight("100%"); }});
        archHLayout.addMember(archVLayout);

        HLayout archTitleHLayout = new HLayout();
        archTitleHLayout.setWidth100();
        archTitleHLayout.setHeight(30);
        archVLayout.addMember(archTitleHLayout);

        Label archTitleLabel = new Label();
        archTitleLabel.setWidth(1);
        archTitleLabel.setHeight100();
        archTitleLabel.setWrap(false);
        archTitleLabel.setContents(archTitle);
        archTitleHLayout.addMember(archTitleLabel);

        archTableTileLabel = new Label();
        archTableTileLabel.setWidth(1);
        archTableTileLabel.setHeight(30);
        archTableTileLabel.setWrap(false);
        // The archive row count starts at 0 and is updated only when a non-empty list arrives.
        archTableTileLabel.setContents("共" + 0 + "行");

        // A flat four-column table of DatabaseSite.DatabaseArch entries with no row numbers.
        // getColumnText casts every element to that type, so only archive entries may be passed to
        // setElements.
        archTable = new CommonTable() {
            @Override
            protected boolean showRowNumber() {
                return false;
            }

            @Override
            protected String[] getColumnHeaders() {
                return new String[] {"归档类型", "归档状态", "归档源", "归档目标",};
            }

            // The type, status and source columns are fixed at 80, 80 and 150 px, and the target
            // column takes "*", the remaining width.
            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                switch (columnIndex) {
                case 0:
                    return 80;
                case 1:
                    return 80;
                case 2:
                    return 150;
                case 3:
                    return "*";
                default:
                    return super.getColumnWidthCommon(columnIndex);
                }
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                switch (columnIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return Alignment.LEFT;
                default:
                    return super.getColumnAlign(columnIndex);
                }
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                DatabaseSite.DatabaseArch arch = (DatabaseSite.DatabaseArch)element;
                switch (columnIndex) {
                case 0:
                    return arch.archType;
                case 1:
                    return arch.archStatus;
                case 2:
                    return arch.archSrc;
                case 3:
                    return arch.archDest;
                default:
                    return super.getColumnText(element, columnIndex);
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                return false;
            }
        };
        archTable.setWidth100();
        archTable.setHeight100();
        archTable.setBorder("0px");
        // JSOHelper writes headerButtonProperties straight into the grid's config, so the header
        // buttons are built from a Button whose base style is null. Together with the null header
        // bar style, this drops the default header styling. The tablespace tree does the same.
        com.smartgwt.client.util.JSOHelper.setAttribute(archTable.getConfig(), "headerButtonProperties", new Button() {{ setBaseStyle(null); }}.getConfig());
        archTable.setHeaderBarStyle(null);
        archVLayout.addMember(archTable);
    }

    /**
     * Builds a 320 px row: the left bordered column shows the data file doughnut under a title bar
     * with legends, and the right bordered column shows the tablespace tree under its title. The
     * local overviewVLayout declared below shadows the inherited field of the same name, so in
     * this method that name refers only to the left column.
     */
    private void createTsRow(VLayout contentVLayout) {
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight(320);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);

        VLayout overviewVLayout = new VLayout();
        overviewVLayout.setWidth100();
        overviewVLayout.setHeight100();
        overviewVLayout.setBorder("1px solid var(--theme_border_color_default)");
        layout.addMember(overviewVLayout);

        HLayout detailHLayout = new HLayout();
        detailHLayout.setWidth100();
        detailHLayout.setHeight100();
        detailHLayout.setBorder("1px solid var(--theme_border_color_default)");
        layout.addMember(detailHLayout);
        VLayout detailVLayout = new VLayout();
        detailVLayout.setWidth100();
        detailVLayout.setHeight100();
        detailHLayout.addMember(new LayoutSpacer() {{ setWidth(4); setHeight("100%"); }});
        detailHLayout.addMember(detailVLayout);

        HLayout overviewTitleHLayout = new HLayout();
        overviewTitleHLayout.setWidth100();
        overviewTitleHLayout.setHeight(30);
        overviewVLayout.addMember(overviewTitleHLayout);

        Label titleLabel = new Label();
        titleLabel.setWidth(1);
        titleLabel.setHeight100();
        titleLabel.setWrap(false);
        titleLabel.setContents(tsOverviewTitle);

        Label rlogUsedLegendLabel = new Label();
        rlogUsedLegendLabel.setWidth(1);
        rlogUsedLegendLabel.setHeight100();
        rlogUsedLegendLabel.setWrap(false);
        rlogUsedLegendLabel
                .setContents("<span style=\"valign:middle; color: #B85450;\">" + "\u25A0" + "</span>" + usedSpaceTitle + ":");
        tsUsedValueLabel = new Label();
        tsUsedValueLabel.setWidth(70);
        tsUsedValueLabel.setHeight100();
        tsUsedValueLabel.setWrap(false);

        Label rlogFreeLegendLabel = new Label();
        rlogFreeLegendLabel.setWidth(1);
        rlogFreeLegendLabel.setHeight100();
        rlogFreeLegendLabel.setWrap(false);
        rlogFreeLegendLabel
                .setContents("<span style=\"valign:middle; color: #82B366;\">" + "\u25A0" + "</span>" + freeSpaceTitle + ":");
        tsFreeValueLabel = new Label();
        tsFreeValueLabel.setWidth(70);
        tsFreeValueLabel.setHeight100();
        tsFreeValueLabel.setWrap(false);

        // Same title bar pattern as the redo log row, except that it ends in a 64 px gap instead
        // of 48 px.
        overviewTitleHLayout.addMember(new LayoutSpacer() {{ setWidth("4"); setHeight("100%"); }});
        overviewTitleHLayout.addMember(titleLabel);
        overviewTitleHLayout.addMember(new LayoutSpacer() {{ setWidth("100%"); setHeight("100%"); }});
        overviewTitleHLayout.addMember(rlogUsedLegendLabel);
        overviewTitleHLayout.addMember(tsUsedValueLabel);
        overviewTitleHLayout.addMember(rlogFreeLegendLabel);
        overviewTitleHLayout.addMember(tsFreeValueLabel);
        overviewTitleHLayout.addMember(new LayoutSpacer() {{ setWidth("100%"); setHeight("100%"); }});
        overviewTitleHLayout.addMember(new LayoutSpacer() {{ setWidth("64"); setHeight("100%"); }});

        // The doughnut draws no legend; the used and free values appear in the title bar labels
        // instead. It uses size 70 and is not fixed-size.
        tsStatPane = new CommonDoughnutPane(overviewVLayout) {
            @Override
            protected boolean getShowLegend() {
                return false;
            }

            @Override
            protected int getSize() {
                return 70;
            }

            @Override
            protected boolean isFixedSize() {
                return false;
            }

            @Override
            protected int getLegendNameWidth() {
                return 34;
            }

            @Override
            protected int getLegendValueWidth() {
                return 70;
            }
        };
        tsStatPane.setWidth100();
        tsStatPane.setHeight100();
        overviewVLayout.addMember(tsStatPane);

        HLayout tableTitleHLayout = new HLayout();
        tableTitleHLayout.setWidth100();
        tableTitleHLayout.setHeight(30);
        detailVLayout.addMember(tableTitleHLayout);

        Label tsDetailTitleLabel = new Label();
        tsDetailTitleLabel.setWidth100();
        tsDetailTitleLabel.setHeight100();
        tsDetailTitleLabel.setWrap(false);
        tsDetailTitleLabel.setContents(tsDetailTitle);
        tableTitleHLayout.addMember(tsDetailTitleLabel);

        tsTitleLabel = new Label();
        tsTitleLabel.setWidth(1);
        tsTitleLabel.setHeight(30);
        tsTitleLabel.setWrap(false);

        // The tree shows nine columns for two kinds of row: each tablespace and, beneath it, its
        // data files. An element of any other type yields null cells and empty ids.
        tsTable = new CommonTreeTable() {
            @Override
            protected boolean showRowNumber() {
                return false;
            }

            @Override
            protected String[] getColumnHeaders() {
                return new String[] {"表空间名称", "使用率(%)", "空闲大小", "分配大小", "最大大小", "文件数", "自动扩展", "类型", "状态",};
            }

            // The name column gets 150 px, the usage bar "*" for the remaining width, the three
            // size columns 80 px each and the last four columns 60 px each.
            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = 150;
                    break;
                case 1:
                    value = "*";
                    break;
                case 2:
                case 3:
                case 4:
                    value = 80;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    value = 60;
                    break;
                default:
                    value = super.getColumnWidthCommon(columnIndex);
                    break;
                }
                return value;
            }

            // Name and usage are left aligned, the sizes and file count right aligned, and the
            // autoextend, type and status columns centred.
            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                Alignment value = null;
                switch (columnIndex) {
                case 0:
                case 1:
                    value = Alignment.LEFT;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    value = Alignment.RIGHT;
                    break;
                case 6:
                case 7:
                case 8:
                    value = Alignment.CENTER;
                    break;
                default:
                    value = super.getColumnAlign(columnIndex);
                    break;
                }
                return value;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                Object value = null;
                // For a tablespace, free and allocated sizes are formatted from KB and the
                // autoextend column stays blank; that flag is shown only on data file rows.
                if (element instanceof DatabaseTs) {
                    DatabaseTs ts = (DatabaseTs)element;
                    switch (columnIndex) {
                    case 0:
                        value = ts.getName();
                        break;
                    case 1:
                        value = StyleUtil.getProgressBar(ts.getUsedPercent());
                        break;
                    case 2:
                        value = CUnitUtil.formatSize(ts.getFreeSize(), "KB");
                        break;
                    case 3:
                        value = CUnitUtil.formatSize(ts.getTotalSize(), "KB");
                        break;
                    case 4:
                        // 最大大小为0表示不限制
                        value = ts.getMaxSize() == 0 ? "无限制"
                                : CUnitUtil.formatSize(Long.valueOf(ts.getMaxSize()), "MB");
                        break;
                    // The cases for 7 and 8 come before 5 and 6, but each case ends in a break, so
                    // the order has no effect.
                    case 7:
                        value = ts.getTypeStr();
                        break;
                    case 8:
                        value = ts.getStatusStr();
                        break;
                    case 5:
                        value = ts.getFileNum();
                        break;
                    case 6:
                        value = "";
                        break;
                    default:
                        value = "";
                        break;
                    }
                } else if (element instanceof DatabaseDf) {

                    // For a data file, the file count and type columns are blank and the status is
                    // always the fixed text 正常.
                    DatabaseDf df = (DatabaseDf)element;
                    switch (columnIndex) {
                    case 0:
                        value = df.getName();
                        break;
                    case 1:
                        value = StyleUtil.getProgressBar(df.getUsedPercent());
                        break;
                    case 2:
                        value = CUnitUtil.formatSize(df.getFreeSize(), "KB");
                        break;
                    case 3:
                        value = CUnitUtil.formatSize(df.getTotalSize(), "KB");
                        break;
                    case 4:
                        // For a data file, a max size of 0 shows the allocated size in KB;
                        // otherwise the max is formatted in MB.
                        if (df.getMaxSize() == 0) {
                            value = CUnitUtil.formatSize(df.getTotalSize(), "KB");
                        } else {
                            value = CUnitUtil.formatSize(df.getMaxSize(), "MB");
                        }
                        break;

                    case 5:
                        value = "";
                        break;
                    case 6:
                        // An autoextend value of exactly 1 shows 是, and any other value shows 否.
                        value = (df.getAutoExtend() == 1) ? "是" : "否";
                        break;
                    case 7:
                        value = "";
                        break;
                    case 8:
                        value = "正常";
                        break;
                    default:
                        value = "";
                        break;
                    }
                }
                return value;
            }

            // Only the name column gets a hover customizer. For a tablespace row its hover returns
            // null, so a path appears only on data file rows.
            @Override
            protected HoverCustomizer getCellHoverCustomizer(final int colNum) {
                switch (colNum) {
                case 0: {
                    // 名称列悬停时显示数据文件路径
                    return new HoverCustomizer() {
                        @Override
                        public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
                            Object element = getElement(record);
                            if (element instanceof DatabaseDf) {
                                return ((DatabaseDf)element).getPath();
                            }
                            return null;
                        }
                    };
                }
                default:
                    return null;
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // Column 1 holds the HTML progress bar, so it must not be escaped.
                if (columnIndex == 1) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            @Override
            protected boolean getTreeNodeClosedRecover() {
                return true;
            }

            @Override
            protected String getColumnIdText(Object element) {
                if (element instanceof DatabaseTs) {
                    DatabaseTs ts = (DatabaseTs)element;
                    // Row ids take the form dbId_TS_id for a tablespace and dbId_DF_groupId_id for
                    // a data file. A file's parent id, dbId_TS_groupId, matches its tablespace's
                    // id only when groupId equals the tablespace id.
                    return ts.getDbId() + "_TS_" + ts.getId();
                } else if (element instanceof DatabaseDf) {
                    DatabaseDf df = (DatabaseDf)element;
                    // For example, dbId 3, groupId 5 and id 9 give the row id 3_DF_5_9 and the
                    // parent id 3_TS_5, which matches the tablespace whose id is 5.
                    return df.getDbId() + "_DF_" + df.getGroupId() + "_" + df.getId();
                }
                return "";
            }

            @Override
            protected String getColumnParentIdText(Object element) {
                if (element instanceof DatabaseTs) {
                    // Every tablespace is a top-level node under the fixed parent "1".
                    return "1";
                } else if (element instanceof DatabaseDf) {
                    DatabaseDf df = (DatabaseDf)element;
                    return df.getDbId() + "_TS_" + df.getGroupId();
                }
                return "";
            }
        };
        // Rows are 30 px tall, and the header gets the same unstyled treatment as the archive
        // table.
        tsTable.setWidth100();
        tsTable.setHeight100();
        tsTable.setCellHeight(30);
        tsTable.setBorder("0px");
        com.smartgwt.client.util.JSOHelper.setAttribute(tsTable.getConfig(), "headerButtonProperties", new Button() {{ setBaseStyle(null); }}.getConfig());
        tsTable.setHeaderBarStyle(null);
        detailVLayout.addMember(tsTable);

    }

    @Override
    protected void createSessRow(VLayout contentVLayout) {
        // Places the inherited session count chart and TPS chart side by side. createSessSumChart
        // and createTpsSumChart assign those fields, so each must be called before its addMember.
        // The row fills the available height but never drops below 240 px.
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight100();
        layout.setMinHeight(240);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);
        createSessSumChart();
        layout.addMember(sessSumChart);
        createTpsSumChart();
        layout.addMember(tpsSumChart);
    }

    @Override
    protected void createCpuRow(VLayout contentVLayout) {
        // Same arrangement as the session row: the CPU and memory area charts side by side, at
        // least 240 px tall.
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight100();
        layout.setMinHeight(240);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);
        // Facet 1 is the host series and facet 2 the database series; any other facet yields null.
        // Both rates are read as int values from the DatabaseStat.
        cpuChart = new CommonChart(ChartType.AREA, "CPU") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseStat stat = (DatabaseStat)element;
                int dbUse = stat.getCpuDbUseRate();
                int totalUse = stat.getCpuTotalUseRate();
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    // The host series is drawn as at least the database usage, so the area for the
                    // database never rises above it. Facet 0 is the sample time, taken when the
                    // point is added.
                    return dbUse > totalUse ? dbUse : totalUse;
                case 2:
                    // For example, a database rate of 40 and a host rate of 30 plot 40 for both
                    // series, while 40 and 55 plot 55 and 40.
                    return dbUse;
                default:
                    return null;
                }
            }

            // These four hooks pass hover handling to the panel's hover label methods, as the
            // other charts and the redo log pane do.
            protected Label createCustomHoverLabel() {
                return DatabaseDashboardPanel.this.getHoverLabel();
            }

            protected int getCustomHoverWidth() {
                return DatabaseDashboardPanel.this.getHoverLabelWidth();
            }

            protected void showCustomHoverLabel(int left, int top) {
                DatabaseDashboardPanel.this.showHoverLabel();
            }

            protected void hideCustomHoverLabel() {
                DatabaseDashboardPanel.this.hideHoverLabel();
            }

            @Override
            protected String getHeaderHelpContent() {
                return DB_CPU_CHART_HELP;
            }
        };
        // The two titles name series 1 and 2 in facet order, host first and database second.
        cpuChart.setValueTitles("Mainframe", "Database");
        // The CPU and memory charts both use the percent formatter from CommonChart, while the two
        // I/O charts use the bps formatter and pass explicit colour codes.
        setCommonChartPropertis(cpuChart, CommonChart.percentValueFormatter);
        layout.addMember(cpuChart);

        memChart = new CommonChart(ChartType.AREA, "Memory") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseStat stat = (DatabaseStat)element;
                int dbUse = stat.getMemDbUseRate();
                int idel = stat.getMemIdleRate();
                // Host memory usage is derived as 100 minus the idle rate, for example 35% idle
                // gives 65% used.
                int totalUse = 100 - idel;
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    // Memory uses the same lift as CPU: with 70% database use and 20% idle, host
                    // use is 80 and stays 80, but with 90% database use the host series shows 90.
                    return dbUse > totalUse ? dbUse : totalUse;
                case 2:
                    return dbUse;
                default:
                    return null;
                }
            }

            @Override
            protected Label createCustomHoverLabel() {
                return DatabaseDashboardPanel.this.getHoverLabel();
            }

            @Override
            protected int getCustomHoverWidth() {
                return DatabaseDashboardPanel.this.getHoverLabelWidth();
            }

            @Override
            protected void showCustomHoverLabel(int left, int top) {
                DatabaseDashboardPanel.this.showHoverLabel();
            }

            @Override
            protected void hideCustomHoverLabel() {
                DatabaseDashboardPanel.this.hideHoverLabel();
            }

            @Override
            protected String getHeaderHelpContent() {
                return DB_MEM_CHART_HELP;
            }
        };
        memChart.setValueTitles("Mainframe", "Database");
        setCommonChartPropertis(memChart, CommonChart.percentValueFormatter);
        layout.addMember(memChart);
    }

    @Override
    protected void createFioRow(VLayout contentVLayout) {
        HLayout layout = new HLayout();
        layout.setWidth100();
        layout.setHeight100();
        layout.setMinHeight(240);
        layout.setMembersMargin(5);
        contentVLayout.addMember(layout);
        // Line chart of disk reads and writes, read as long values from fi and fo; fioTitle,
        // fiTitle and foTitle are inherited.
        fioChart = new CommonChart(ChartType.LINE, fioTitle) {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseStat stat = (DatabaseStat)element;
                long fi = stat.getFi();
                long fo = stat.getFo();
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    return fi;
                case 2:
                    return fo;
                default:
                    return null;
                }
            }

            protected Label createCustomHoverLabel() {
                return DatabaseDashboardPanel.this.getHoverLabel();
            }

            protected int getCustomHoverWidth() {
                return DatabaseDashboardPanel.this.getHoverLabelWidth();
            }

            protected void showCustomHoverLabel(int left, int top) {
                DatabaseDashboardPanel.this.showHoverLabel();
            }

            protected void hideCustomHoverLabel() {
                DatabaseDashboardPanel.this.hideHoverLabel();
            }

            @Override
            protected String getHeaderHelpContent() {
                return DB_FIO_CHART_HELP;
            }
        };
        fioChart.setValueTitles(fiTitle, foTitle);
        // Unlike the CPU and memory charts, both I/O charts pass the bps formatter together with
        // two explicit colour codes.
        setCommonChartPropertis(fioChart, CommonChart.bpsValueFormatter, "#3088d8", "#82B366");
        layout.addMember(fioChart);

        // The network chart mirrors the disk chart but reads ni and no.
        nioChart = new CommonChart(ChartType.LINE, nioTitle) {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseStat stat = (DatabaseStat)element;
                long ni = stat.getNi();
                long no = stat.getNo();
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    return ni;
                case 2:
                    return no;
                default:
                    return null;
                }
            }

            protected Label createCustomHoverLabel() {
                return DatabaseDashboardPanel.this.getHoverLabel();
            }

            protected int getCustomHoverWidth() {
                return DatabaseDashboardPanel.this.getHoverLabelWidth();
            }

            protected void showCustomHoverLabel(int left, int top) {
                DatabaseDashboardPanel.this.showHoverLabel();
            }

            protected void hideCustomHoverLabel() {
                DatabaseDashboardPanel.this.hideHoverLabel();
            }

            @Override
            protected String getHeaderHelpContent() {
                return DB_NIO_CHART_HELP;
            }
        };
        nioChart.setValueTitles(niTitle, noTitle);
        setCommonChartPropertis(nioChart, CommonChart.bpsValueFormatter, "#3088d8", "#82B366");
        layout.addMember(nioChart);
    }

    @Override
    public void refresh() {
        // With no session yet the panel connects instead of refreshing. The session list is
        // fetched only while its tab is visible.
        if (httpSession == null && dashboard != null) {
            connect();
        } else {
            refreshOverview();
            if (sessVLayout.isVisible()) {
                refreshSess();
            }
        }
    }

    private void refreshOverview() {
        // The flag allows only one overview request in flight. A refresh that arrives in the
        // meantime is dropped, with a notice, rather than queued. Both callbacks clear the flag
        // first, so a failure does not block later refreshes.
        if (refreshOverview) {
            SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
            return;
        }
        refreshOverview = true;
        // GWT client code runs on a single JavaScript thread, so the plain boolean flag needs no
        // locking between the request and its callback.
        dashboardDataService.getDatabaseOverview(httpSession, new AsyncCallback<DatabaseOverview>() {
            @Override
            public void onFailure(Throwable caught) {
                refreshOverview = false;
                // doOnFailure is the inherited failure handler; no widget is changed when the
                // request fails.
                doOnFailure(caught);
            }

            @Override
            public void onSuccess(DatabaseOverview result) {
                refreshOverview = false;
                // A null result clears the flag but leaves every control and the time label as
                // they were.
                if (result == null) {
                    return;
                }
                // The time label is updated before the widgets are checked, so it advances even
                // when the data is only stored for later.
                updateSimpleTimeLabel();
                // instNameStat is the first control created in createInstRow. While it is null the
                // overview widgets do not exist yet, so the data is stored and
                // createOverviewContent applies it after it builds the controls.
                if (instNameStat == null) {
                    // 没有实例化图形
                    overviewData = result;
                } else {
                    reloadOverviewData(result);
                }
            }
        });
    }

    private void refreshSess() {
        // This uses the same one-request-in-flight guard as refreshOverview, but for the session
        // list.
        if (refreshSess) {
            SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
            return;
        }
        refreshSess = true;
        dashboardDataService.getDatabaseSesss(httpSession, new AsyncCallback<List<DatabaseSess>>() {
            @Override
            public void onFailure(Throwable caught) {
                refreshSess = false;
                doOnFailure(caught);
            }

            @Override
            public void onSuccess(List<DatabaseSess> result) {
                refreshSess = false;
                if (result == null) {
                    return;
                }
                // The list is handed to the table as a DatabaseSess array, replacing the rows
                // shown before.
                sessTable.setElements(result.toArray(new DatabaseSess[0]));
                // The active filter is applied again after the new rows replace the old ones,
                // because setElements loads the full unfiltered list.
                if (CStringUtil.isNotEmpty(sessFilter)) {
                    sessTable.filterElements(sessFilter);
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so here overviewData means the result
     * passed in. Every update, tablespaces included, sits inside the site null check, so an
     * overview without site data changes nothing even if it carries a tablespace list.
     */
    private void reloadOverviewData(DatabaseOverview overviewData) {
        if (overviewData.site != null) {
            GaugePaneData healthGaugePaneData = new GaugePaneData();
            healthGaugePaneData.name = "健康度";
            // The grade score is passed unchanged as both the gauge value and its percent, so a
            // score of 85 sets both to 85.
            healthGaugePaneData.value = overviewData.site.grade.getScore();
            healthGaugePaneData.percent = healthGaugePaneData.value;
            healthGaugePane.setData(healthGaugePaneData);

            // The comparator moves any item with a positive score ahead of the rest, which puts
            // the items that lost points at the top of the health table. It is not a consistent
            // ordering: when both items score above zero it returns -1 whichever comes first, so
            // the relative order among them is left to the sort.
            Collections.sort(overviewData.site.gradeItemList, new Comparator<Grade.GradeItem<?>>() {
                public int compare(Grade.GradeItem<?> o1, Grade.GradeItem<?> o2) {
                    if (o1.getScore() > 0) {
                        return -1;
                    }
                    if (o2.getScore() > 0) {
                        return 1;
                    }
                    return 0;
                }
            });
            // Collections.sort reorders gradeItemList in place, so the list inside the result
            // object is left sorted after it is handed to the table.
            healthTable.setElements(overviewData.site.gradeItemList.toArray(new Object[0]));
            // Each overview block sits in its own try so that bad data in one block (for example a
            // null list) leaves the remaining stats and charts free to update. Exceptions are
            // dropped silently here.
            try {
                // On the first overview only the title is set here; the size and LSN fields are
                // filled just below, which gives the next refresh a checkpoint LSN to compare
                // against.
                if (rlogPaneData == null) {
                    rlogPaneData = new RlogPaneData();
                    rlogPaneData.title = rlogTitle;
                } else {
                    // The angle grows by the checkpoint LSN delta since the previous refresh, so
                    // this must run before ckptLsn is overwritten below. For example, a previous
                    // value of 1000 and a new value of 1600 advance the angle by 600. The first
                    // refresh only creates the data and adds no angle.
                    rlogPaneData.incAngle(overviewData.site.ckptLsn - rlogPaneData.ckptLsn);
                }
                // Sizes are in bytes, and the used label shows total minus free. For example,
                // 1048576 total and 262144 free give 786432 bytes used, formatted by CUnitUtil.
                rlogPaneData.totalSize = overviewData.site.totalSpace;
                rlogPaneData.freeSize = overviewData.site.freeSpace;
                rlogPaneData.ckptLsn = overviewData.site.ckptLsn;
                rlogPaneData.fileLsn = overviewData.site.fileLsn;
                rlogPaneData.flushLsn = overviewData.site.flushLsn;
                rlogPaneData.curLsn = overviewData.site.curLsn;
                rlogUsedValueLabel.setContents(CUnitUtil.formatSize(overviewData.site.totalSpace - overviewData.site.freeSpace,
                        "B"));
                rlogFreeValueLabel.setContents(CUnitUtil.formatSize(overviewData.site.freeSpace, "B"));
                // With no log files, the hover text and manual hover sizes are not touched, so
                // rlogPaneData keeps any hover built by an earlier refresh.
                if (overviewData.site.rlogFiles != null && overviewData.site.rlogFiles.size() > 0) {
                    StringBuilder hoverBuilder = new StringBuilder(64);
                    String[][] rows = new String[overviewData.site.rlogFiles.size()][];

                    DatabaseRlogFile rlogFile = null;
                    int filePathMaxWidth = 0;
                    int hoverLabelWidth = 0;
                    // Each log file gets one row holding its path and its formatted size. The
                    // widest path, measured by CommonLabel.getStrWidth, sets the width of the
                    // first column.
                    for (int i = 0; i < overviewData.site.rlogFiles.size(); i++) {
                        rlogFile = overviewData.site.rlogFiles.get(i);
                        rows[i] = new String[2];
                        rows[i][0] = rlogFile.getFilePath();
                        rows[i][1] = CUnitUtil.format(rlogFile.getFileSize(), "B");
                        filePathMaxWidth = Math.max(CommonLabel.getStrWidth(rlogFile.getFilePath(), 8.0), filePathMaxWidth);
                    }
                    // The path column is exactly as wide as the longest measured path, and the
                    // size column is 50 px.
                    String[] widths = new String[] {filePathMaxWidth + "px", 50 + "px"};
                    hoverBuilder.append(formatTable(widths, rows));
                    rlogPaneData.hover = hoverBuilder.toString();
                    // 悬停框宽度限制在默认宽度与内容区宽度的3/4之间
                    hoverLabelWidth = filePathMaxWidth + 60;
                    // Example: a widest path of 300 px gives 360. If the default width is 250 and
                    // the content area is 800 px, the cap is 600 and 360 stays; a 700 px path
                    // gives 760, which drops to 600. When the default width exceeds the cap, the
                    // first branch wins and the default width is used.
                    int minWidth = getHoverLabelWidth();
                    int maxWidth = (int)(contentLayout.getWidth() * 0.75);
                    if (hoverLabelWidth < minWidth) {
                        hoverLabelWidth = minWidth;
                    } else if (hoverLabelWidth > maxWidth) {
                        hoverLabelWidth = maxWidth;
                    }
                    rlogPane.setCustomHoverLabelManualWidth(hoverLabelWidth);
                    // The hover height is 24 px per log file row. This table has no header row.
                    rlogPane.setCustomHoverLabelManualHeight(rows.length * 24);
                }
                // setData runs on every overview that has a site, even when the file list is
                // empty, so the pane always receives the new sizes and LSNs.
                rlogPane.setData(rlogPaneData);
            } catch (Throwable e1) {
            }

            try {
                // Each stat pane gets a title constant, a value string and a colour code through
                // createCommonStatPaneData, and most of them sit in their own try.
                instNameStat.setData(createCommonStatPaneData(DatabaseSite.INST_NAME, overviewData.site.instanceName, "#3088d8"));
            } catch (Throwable e1) {
            }
            try {
                // For example, a dbVersion of "x: 1.2" with svrVersion "S" shows S(1.2). Without a
                // colon, the whole trimmed dbVersion goes inside the brackets.
                String dbVer = CStringUtil.trimToEmpty(overviewData.site.dbVersion);
                // Only the text after the first colon of dbVersion is kept and shown in brackets
                // after svrVersion.
                int index = dbVer.indexOf(":");
                if (index != -1) {
                    dbVer = CStringUtil.trimToEmpty(dbVer.substring(index + 1, dbVer.length()));
                }
                verStat.setData(createCommonStatPaneData(DatabaseSite.VER,
                        CStringUtil.trimToEmpty(overviewData.site.svrVersion) + "(" + dbVer + ")", "#3088d8"));
            } catch (Throwable e1) {
            }
            try {
                // getRunTime is boxed to Long and formatted with the unit 毫秒, so its value is
                // treated as milliseconds.
                startTimeStat
                        .setData(createCommonStatPaneData(DatabaseSite.RUN_TIME,
                                CUnitUtil.format(Long.valueOf(overviewData.site.getRunTime()), "毫秒"),
                                "#3088d8"));
            } catch (Throwable e1) {
            }
            try {
                // Status and mode share one pane, with their titles and their values each joined
                // by " / ".
                statusStat.setData(createCommonStatPaneData(DatabaseSite.STATUS + " / " + DatabaseSite.MODE,
                        overviewData.site.getStatus() + " / " + overviewData.site.mode, "#3088d8"));
            } catch (Throwable e1) {
            }
            try {
                // Charset and case sensitivity are joined the same way, using the display strings
                // from the site object.
                charsetStat.setData(createCommonStatPaneData(DatabaseSite.CHARTSET + " / " + DatabaseSite.CASE_SENSETIVE,
                        overviewData.site.getCharsetStr()+ " / " + overviewData.site.getCaseSensitiveStr()
                                , "#3088d8"));
            } catch (Throwable e1) {
            }
            try {
                // Page size and time zone form the third combined pane, with the page size taken
                // from its display string.
                pageSizeStat.setData(createCommonStatPaneData(DatabaseSite.PAGE_SIZE + " / " + DatabaseSite.TIME_ZONE,
                        overviewData.site.getPageSizeStr()+ " / " + overviewData.site.timeZone,
                        "#3088d8"));
            } catch (Throwable e1) {
            }
            // Unlike the neighbouring stats, this call is not wrapped in a try. An exception here
            // aborts the danger event, lock, wait, chart, archive and tablespace updates that
            // follow it.
            openCountStatPane.setData(
                    createCommonStatPaneData(DatabaseSite.OPEN_COUNT, String.valueOf(overviewData.site.openCount), "#3088d8"));
            try {
                // The count sets both the value and the colour: zero uses one colour code and any
                // positive count another. The hover table comes from dangerEventList, which is
                // checked separately from the count.
                CommonSingleStatPane.CommonSingleStatPaneData dangerEventPaneData = createCommonStatPaneData(DatabaseSite.DANGER_EVENT,
                        String.valueOf(overviewData.site.dangerEventCount),
                        overviewData.site.dangerEventCount == 0 ? "#82B366" : "#FFB366");
                if (overviewData.site.dangerEventList != null && overviewData.site.dangerEventList.size() > 0) {
                    // The three widths add up to 480 px, and the hover width of 490 set below
                    // leaves 10 px beyond the table.
                    String[] widths = new String[] {"180px", 100 + "px", 200 + "px"};
                    // Row 0 holds the column headers, so the array is one row longer than the list
                    // and each event is written at i + 1.
                    String[][] rows = new String[overviewData.site.dangerEventList.size() + 1][3];

                    DatabaseDangerEvent dangerEvent = null;
                    rows[0][0] = "发生时间";
                    rows[0][1] = "操作用户";
                    rows[0][2] = "重要事件";
                    for (int i = 0; i < overviewData.site.dangerEventList.size(); i++) {
                        dangerEvent = overviewData.site.dangerEventList.get(i);
                        // The event time is formatted by CDateUtil.getDateString with style code
                        // 5, the same call the deadlock table uses.
                        rows[i + 1][0] = CDateUtil.getDateString(dangerEvent.optime, 5);
                        rows[i + 1][1] = dangerEvent.opuser;
                        rows[i + 1][2] = dangerEvent.operation;
                    }
                    dangerEventPaneData.hover = formatTable(widths, rows);
                    dangerEventStat.setCustomHoverLabelManualWidth(490);
                }
                dangerEventStat.setData(dangerEventPaneData);
            } catch (Throwable e1) {
            }

            try {
                // The deadlock pane follows the danger event pattern but uses a different colour
                // code for a non-zero count. Its four columns of 180, 100, 100 and 100 px total
                // 480 under a 490 px hover.
                CommonSingleStatPane.CommonSingleStatPaneData deadLockStatPaneData = createCommonStatPaneData("死锁",
                        String.valueOf(overviewData.site.deadLockCount),
                        overviewData.site.deadLockCount == 0 ? "#82B366" : "#B85450");
                if (overviewData.site.deadLockList != null && overviewData.site.deadLockList.size() > 0) {
                    String[] widths = new String[] {"180px", 100 + "px", 100 + "px", 100 + "px",};
                    String[][] rows = new String[overviewData.site.deadLockList.size() + 1][4];

                    DatabaseDeadlock deadlock = null;
                    rows[0][0] = "产生时间";
                    rows[0][1] = "会话ID";
                    rows[0][2] = "会话IP";
                    rows[0][3] = "应用名称";
                    for (int i = 0; i < overviewData.site.deadLockList.size(); i++) {
                        deadlock = overviewData.site.deadLockList.get(i);
                        rows[i + 1][0] = CDateUtil.getDateString(deadlock.happenTime, 5);
                        // The session id is converted to text, and the IP and application name go
                        // through trimToEmpty.
                        rows[i + 1][1] = String.valueOf(deadlock.sessId);
                        rows[i + 1][2] = CStringUtil.trimToEmpty(deadlock.clntIp);
                        rows[i + 1][3] = CStringUtil.trimToEmpty(deadlock.appname);
                    }
                    deadLockStatPaneData.hover = formatTable(widths, rows);
                    deadLockStatPane.setCustomHoverLabelManualWidth(490);
                }
                deadLockStatPane.setData(deadLockStatPaneData);
            } catch (Throwable e1) {
            }
            try {
                // The widths 80, 80, 100 and 100 total 360 px under a 370 px hover, and each wait
                // time is formatted with the unit 毫秒.
                CommonSingleStatPane.CommonSingleStatPaneData trxWaitStatPaneData = createCommonStatPaneData("等待事务",
                        String.valueOf(overviewData.site.trxWaitCount),
                        overviewData.site.trxWaitCount == 0 ? "#82B366" : "#B85450");
                // This branch is entered on trxWaitCount rather than on the list itself, so
                // trxWaitList must be non-null whenever the count is positive. A null list throws,
                // the outer try swallows the exception, and the pane keeps its previous data.
                if (overviewData.site.trxWaitCount > 0) {
                    String[] widths = new String[] {80 + "px", 80 + "px", 100 + "px", 100 + "px",};
                    String[][] rows = new String[overviewData.site.trxWaitList.size() + 1][4];

                    DatabaseTrxWait trxWait = null;
                    rows[0][0] = "等待时长";
                    rows[0][1] = "事务ID";
                    rows[0][2] = "会话IP";
                    rows[0][3] = "应用名称";
                    for (int i = 0; i < overviewData.site.trxWaitList.size(); i++) {
                        trxWait = overviewData.site.trxWaitList.get(i);
                        rows[i + 1][0] = CUnitUtil.format(trxWait.waitTime, "毫秒");
                        rows[i + 1][1] = String.valueOf(trxWait.trxId);
                        rows[i + 1][2] = trxWait.clntIp;
                        rows[i + 1][3] = trxWait.appname;
                    }
                    trxWaitStatPaneData.hover = formatTable(widths, rows);
                    trxWaitStatPane.setCustomHoverLabelManualWidth(370);
                }
                trxWaitStatPane.setData(trxWaitStatPaneData);
            } catch (Throwable e1) {
            }
            try {

                // The total is computed as blocked plus unblocked, for example 2 blocked and 8
                // unblocked shows "2 / 10".
                trxLockStatPane.setData(createCommonStatPaneData("阻塞锁数 / 总锁数",
                        overviewData.site.lockBlockedCount + " / "
                                + (overviewData.site.lockBlockedCount + overviewData.site.lockUnblockedCount),
                        "#3088d8"));
            } catch (Throwable e1) {
            }

            try {
                // taskWaitTime is boxed to Integer and formatted with the unit ms. For example, 3
                // waiting tasks show as 3 followed by " / " and the formatted time.
                taskWaitStatPane.setData(createCommonStatPaneData(
                        "等待任务数 / 平均等待任务时间",
                        overviewData.site.taskWaitCount + " / " + CUnitUtil.format(Integer.valueOf(overviewData.site.taskWaitTime), "ms"),
                        "#3088d8"));
            } catch (Throwable e1) {
            }

            try {
                // The same site object is appended to all six charts, each in its own try. Every
                // chart reads its own series from the object, and its time facet is whatever new
                // Date() returns when getElementValue is called.
                sessSumChart.addElement(overviewData.site, chartMaxPoint);
            } catch (Throwable e1) {
            }
            try {
                tpsSumChart.addElement(overviewData.site, chartMaxPoint);
            } catch (Throwable e1) {
            }
            try {
                cpuChart.addElement(overviewData.site, chartMaxPoint);
            } catch (Throwable e1) {
            }
            try {
                memChart.addElement(overviewData.site, chartMaxPoint);
            } catch (Throwable e1) {
            }
            try {
                fioChart.addElement(overviewData.site, chartMaxPoint);
            } catch (Throwable e1) {
            }
            try {
                nioChart.addElement(overviewData.site, chartMaxPoint);
            } catch (Throwable e1) {
            }

            // An empty or null archive list skips the update, so the table and the row count keep
            // whatever was shown by the previous refresh.
            if (overviewData.site.archList != null && overviewData.site.archList.size() > 0) {
                // The row count text uses the list size; for example, three archive entries show
                // 共3行.
                archTableTileLabel.setContents("共" + overviewData.site.archList.size() + "行");
                archTable.setElements(overviewData.site.archList.toArray(new DatabaseSite.DatabaseArch[0]));
            }

            // The same applies here: with no tablespaces, the labels, the doughnut and the tree
            // table keep their previous contents.
            if (overviewData.tsList != null && overviewData.tsList.size() > 0) {
                // Both sums are long and accumulate over every tablespace before the labels and
                // the doughnut are filled.
                long freeSize = 0;
                long totalSize = 0;
                // 表空间后紧跟其数据文件，构成树表的行
                List<Object> elementList = new ArrayList<Object>(4);
                for (DatabaseTs ts : overviewData.tsList) {
                    totalSize += ts.getTotalSize();
                    freeSize += ts.getFreeSize();
                    elementList.add(ts);
                    // A tablespace whose data file list is null still appears, just without child
                    // rows.
                    if (ts.getDfList() != null) {
                        elementList.addAll(ts.getDfList());
                    }
                }

                // Sizes are summed in KB, the unit in which the table columns also format ts
                // sizes. Used space is total minus free, for example 1000 K total and 300 K free
                // gives 700 K used.
                tsUsedValueLabel.setContents(CUnitUtil.format(totalSize - freeSize, "K"));
                tsFreeValueLabel.setContents(CUnitUtil.format(freeSize, "K"));
                CommonDoughnutPane.CommonDoughnutPaneData tsStatPaneData = new CommonDoughnutPane.CommonDoughnutPaneData();
                tsStatPaneData.title = "数据文件";
                // totalValue is the summed allocated size, formatted in K from its string form.
                tsStatPaneData.totalValue = CUnitUtil.format(String.valueOf(totalSize), "K");
                tsStatPaneData.valueColors = new String[] {"#B85450", "#82B366"};
                tsStatPaneData.valueNames = Arrays.asList(usedSpaceTitle, freeSpaceTitle);
                // The values follow the same used-then-free order as valueNames and valueColors;
                // with 1000 total and 300 free they are 700.0 and 300.0.
                tsStatPaneData.values = Arrays.asList((double)(totalSize - freeSize), (double)freeSize);
                // The formatter labels the slice values in K, the same unit as the summed sizes.
                tsStatPaneData.formatter = new ValueFormatter() {
                    public String format(Object value) {
                        return CUnitUtil.format(value, "K");
                    }
                };
                tsStatPane.setData(tsStatPaneData);

                // The row count covers tablespaces and their data files together, so it is larger
                // than the number of tablespaces.
                tsTitleLabel.setContents("共" + elementList.size() + "行");
                // Tablespaces and data files go in as one flat array, and the tree is formed from
                // the id and parent id strings. A file row is placed under a tablespace only when
                // the tablespace's id equals the file's groupId.
                tsTable.setElements(elementList.toArray(new Object[0]));
            }
        }
    }

}
