/*
 * Builds a host monitoring dashboard with four rows stacked by createOverviewContent: host, OS,
 * CPU and memory stat panes beside a health gauge; CPU and memory area charts; disk and network
 * throughput charts; and a disk-usage table. refresh() asks dashboardDataService for a
 * MainframeOverview for the data source at dashboard.dsIndex. If the widgets do not exist yet, the
 * result is parked in overviewData and replayed later by createOverviewContent; otherwise
 * reloadOverviewData pushes it into the panes, charts and tables. The refreshOverview flag keeps
 * at most one request in flight. Each throughput chart keeps a selected key, TOTAL or one device
 * name, that decides which series every stored sample plots.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.cube.FacetValue;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主机监控仪表盘面板
 */
public class MainframeDashboardPanel extends BaseDashboardPanel {
    /**
     * Key for the aggregate over all disks or network cards; it is offered next to the device
     * names in the selectors and compared against them as a plain key.
     */
    private static final String TOTAL = "-TOTAL-";

    /**
     * Help texts returned by the charts' getHeaderHelpContent overrides, one per chart.
     */
    private String mfCpuHelp = "显示实时的主机CPU使用率，数据由agent获取";
    private String mfMemHelp = "显示实时的主机内存使用率和交换区使用率，数据由agent获取";
    private String mfFiHelp = "显示实时的主机磁盘读写速率，数据由agent获取";
    private String mfNiHelp = "显示实时的主机网络读写速率，数据由agent获取";

    /**
     * Assigned in createInfoLayout and filled in reloadOverviewData; refresh also treats a null
     * hostPane as meaning the display widgets are not built yet.
     */
    private CommonSingleStatPane hostPane;
    private CommonSingleStatPane osPane;
    private CommonSingleStatPane cpuPane;
    private CommonSingleStatPane memPane;

    /**
     * These charts receive the CpuData or MemData object directly as each point's element.
     */
    private CommonChart cpuChart;
    private CommonChart memChart;

    /**
     * These charts receive the whole MainframeOverview as each element, because their values
     * depend on the sample's ts and on the device maps together with the selected key.
     */
    private ExtendCommonChart fioChart;
    private ExtendCommonChart nioChart;

    private CommonTable diskTable;

    /**
     * Holds a result that arrived before the widgets existed, so createOverviewContent can replay
     * it; it is not cleared afterwards, so a later rebuild through reAdd replays it again.
     */
    private MainframeOverview overviewData;

    public MainframeDashboardPanel(Dashboard dashboard) {
        super(null, dashboard);
    }

    @Override
    public String getPanelName() {
        // With toDma the name is fixed; otherwise, for a dashboard named db1, it becomes the
        // module title followed by (MF) - "db1".
        StringBuilder sb = new StringBuilder();
        if (dashboard.toDma) {
            sb.append("实时监控");
        } else {
            sb.append(DemModule.DASHBOARD.title + "(MF)");
            sb.append(" - ").append("\"").append(dashboard.name).append("\"");
        }
        return sb.toString();
    }

    @Override
    public String getPanelId() {
        // Falls back to the base id only when no dashboard is attached.
        if (dashboard != null) {
            return getPanelId(dashboard);
        }
        return super.getPanelId();
    }

    /**
     * Static, so the id can be computed without an instance; it is the class name with dots turned
     * into underscores plus resId when toDma is set, or plus id otherwise. For id 7 this gives
     * com_norrolix_dem_client_panel_dbtool_dashboard_MainframeDashboardPanel7.
     */
    public static String getPanelId(Dashboard dashboard) {
        if (dashboard.toDma) {
            return MainframeDashboardPanel.class.getName().replace(".", "_") + dashboard.resId;
        } else {
            return MainframeDashboardPanel.class.getName().replace(".", "_") + dashboard.id;
        }
    }

    @Override
    protected void createContent() {
        createOverviewVLayout();
    }

    @Override
    protected void initPanel() {
        // Fetches data once before the countdown starts, so the first load does not wait a full
        // interval.
        refresh();
        countdownLabel.start();
    }

    @Override
    public void reAdd() {
        // The old overview layout is removed before it is rebuilt; createOverviewContent then
        // reassigns every widget field, so later refreshes write into the new widgets.
        contentLayout.removeMember(overviewVLayout);
        createOverviewVLayout();
    }

    @Override
    protected void createOverviewContent() {
        // The calls run in display order, top to bottom; the replay below must come after them
        // because reloadOverviewData uses every pane, chart and table that they create.
        createInfoRow(overviewVLayout);
        createCpuChartRow(overviewVLayout);
        createFioChartRow(overviewVLayout);
        createDiskTableRow(overviewVLayout);

        // 已加载数据
        if (overviewData != null) {
            reloadOverviewData(overviewData);
        }
    }

    /**
     * 信息布局
     */
    protected VLayout createInfoLayout() {
        // Two rows of two panes, host and OS above, CPU and memory below; it sets the four pane
        // fields that reloadOverviewData fills.
        VLayout vLayout = new VLayout();
        vLayout.setWidth100();
        vLayout.setHeight100();
        vLayout.setMinHeight(240);
        vLayout.setMembersMargin(5);

        HLayout hostHLayout = new HLayout();
        hostHLayout.setWidth100();
        hostHLayout.setHeight100();
        hostHLayout.setMembersMargin(5);
        vLayout.addMember(hostHLayout);

        HLayout cpuHLayout = new HLayout();
        cpuHLayout.setWidth100();
        cpuHLayout.setHeight100();
        cpuHLayout.setMembersMargin(5);
        vLayout.addMember(cpuHLayout);

        // createCommonStatPane gets the parent row, but each pane is still added to that row
        // explicitly right after it is made.
        hostPane = createCommonStatPane(hostHLayout);
        hostHLayout.addMember(hostPane);
        osPane = createCommonStatPane(hostHLayout);
        hostHLayout.addMember(osPane);

        cpuPane = createCommonStatPane(cpuHLayout);
        cpuHLayout.addMember(cpuPane);
        memPane = createCommonStatPane(cpuHLayout);
        cpuHLayout.addMember(memPane);
        return vLayout;
    }

    protected void createInfoRow(VLayout contentVLayout) {
        // 信息区
        HLayout infoHLayout = new HLayout();
        // The row holds the info grid on the left and the health layout on the right, with a
        // minimum height of 240.
        infoHLayout.setWidth100();
        infoHLayout.setHeight100();
        infoHLayout.setMinHeight(240);
        infoHLayout.setMembersMargin(5);
        contentVLayout.addMember(infoHLayout);

        // 信息区-1
        infoHLayout.addMember(createInfoLayout());

        // 信息区-健康度
        infoHLayout.addMember(createHealthLayout());
    }

    /**
     * 实时告警布局
     */
    protected VLayout createAlertLayout() {
        // Builds a titled, bordered box whose content area scrolls, and configures alertTable with
        // four columns: rule, count, message and time.
        VLayout vLayout = new VLayout();
        vLayout.setWidth100();
        vLayout.setHeight100();
        vLayout.setMinHeight(240);
        vLayout.setBorder("1px solid var(--theme_border_color_default)");

        HLayout titleHLayout = createTitleHLayout("告警");
        vLayout.addMember(titleHLayout);

        alertContentVLayout = new VLayout();
        alertContentVLayout.setWidth100();
        alertContentVLayout.setHeight100();
        alertContentVLayout.setLayoutMargin(10);
        alertContentVLayout.setMembersMargin(10);
        alertContentVLayout.setOverflow(Overflow.AUTO);
        vLayout.addMember(alertContentVLayout);

        alertTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "告警规则", "告警次数", "告警内容", "告警时间" };
            }

            @Override
            protected boolean showColumnHeader() {
                return true;
            }

            @Override
            protected int getCellHeightCommon() {
                return 24;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                return Alignment.LEFT;
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // The rule and count columns are not HTML-escaped, so markup in those values
                // renders instead of showing as text.
                if (columnIndex == 0 || columnIndex == 1) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                AlertRuleStat ruleStat = (AlertRuleStat) element;
                switch (columnIndex) {
                case 0:
                    return ruleStat.getName();
                case 1:
                    return ruleStat.alertCount;
                case 2:
                    return ruleStat.alertMessage;
                case 3:
                    return CDateUtil.getDateString(ruleStat.alertTs, 2);
                }
                return super.getColumnText(element, columnIndex);
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // The rule, count and time columns have fixed widths, and the message column takes
                // all remaining width.
                switch (columnIndex) {
                case 0:
                    return 160;
                case 1:
                    return 70;
                case 2:
                    return "*";
                case 3:
                    return 140;
                }
                return super.getColumnWidthCommon(columnIndex);
            }
        };
        alertTable.setWidth100();
        alertTable.setHeight100();
        alertTable.setBorder("0px");
        return vLayout;
    }

    /**
     * Puts a bracketed, colour-coded level before the name for the four known levels, then one
     * HTML space and the name; any other level gets only the space and the name. ruleLevel must be
     * non-null, since a switch on a null String throws NullPointerException.
     */
    protected String getAlertName(AlertRuleStat stat) {
        StringBuilder sb = new StringBuilder();
        switch (stat.ruleLevel) {
        case "致命":
            sb.append(StyleUtil.colorString("[" + stat.ruleLevel + "]", "#B85450"));
            break;
        case "严重":
            sb.append(StyleUtil.colorString("[" + stat.ruleLevel + "]", "#994C00"));
            break;
        case "一般":
            sb.append(StyleUtil.colorString("[" + stat.ruleLevel + "]", "#999900"));
            break;
        case "轻微":
            sb.append(StyleUtil.colorString("[" + stat.ruleLevel + "]", "#3088d8"));
            break;
        }
        sb.append(CStringUtil.getHtmlBlankSpace(1) + stat.getName());
        return sb.toString();
    }

    /**
     * A three-column grid with widths *, 120 and 10: name and state share the first row, and
     * message starts a new row spanning two columns. Only these three items go into the form, and
     * updateAlertRuleStatForm finds them by their names.
     */
    protected DynamicForm createAlertRuleStatForm(AlertRuleStat stat) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight(1);
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setColWidths("*", "120", "10");
        StaticTextItem nameItem = new StaticTextItem();
        nameItem.setName("name");
        nameItem.setShowTitle(false);
        nameItem.setWidth("*");

        StaticTextItem stateItem = new StaticTextItem();
        stateItem.setName("state");
        stateItem.setShowTitle(false);
        stateItem.setWidth("*");

        StaticTextItem messageItem = new StaticTextItem();
        messageItem.setName("message");
        messageItem.setShowTitle(false);
        messageItem.setStartRow(true);
        messageItem.setColSpan(2);
        messageItem.setWidth("*");

        StaticTextItem tsItem = new StaticTextItem();
        tsItem.setName("ts");
        tsItem.setShowTitle(false);
        tsItem.setWidth("*");

        form.setItems(new FormItem[] { nameItem, stateItem, messageItem });
        return form;
    }

    /**
     * Finds the items by the names given in createAlertRuleStatForm, so those names must stay in
     * step.
     */
    protected void updateAlertRuleStatForm(DynamicForm form, AlertRuleStat stat) {
        FormItem nameItem = form.getItem("name");
        FormItem stateItem = form.getItem("state");
        FormItem messageItem = form.getItem("message");
        nameItem.setValue(getAlertName(stat));
        stateItem.setValue(stat.getAlertState());
        // With no alerts the message line is hidden, and nothing in this method shows it again.
        // Otherwise it shows the formatted alert time, minus its first five characters, in
        // brackets, then a space and the message.
        if (stat.alertCount == 0) {
            messageItem.hide();
        } else {
            messageItem.setValue("[" + CDateUtil.getDateString(new Date(stat.alertTs), 2).substring(5) + "]" + CStringUtil.getHtmlBlankSpace(1) + stat.alertMessage);
        }
    }

    // CPU、内存图表
    private void createCpuChartRow(VLayout contentVLayout) {
        // One row with two area charts side by side, each with a minimum height of 240.
        HLayout chartHLayout = new HLayout();
        chartHLayout.setWidth100();
        chartHLayout.setHeight100();
        chartHLayout.setMinHeight(240);
        chartHLayout.setMembersMargin(5);
        contentVLayout.addMember(chartHLayout);

        // CPU
        cpuChart = new CommonChart(ChartType.AREA, "CPU") {
            // Facet 0 returns the client's current time at the moment the value is read, not a
            // time carried by the sample. Facets 1 to 4 match the value titles TOTAL, SYSTEM, USER
            // and WAIT in that order.
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                CpuData data = (CpuData) element;
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    return data.getCpuUsedPercent();
                case 2:
                    return data.getCpuSysPercent();
                case 3:
                    return data.getCpuUserPercent();
                case 4:
                    return data.getCpuWaitPercent();
                }
                return null;
            }

            @Override
            protected String getHeaderHelpContent() {
                return mfCpuHelp;
            }
        };
        // Title order must match facet indexes 1 onward in getElementValue.
        cpuChart.setValueTitles("TOTAL", "SYSTEM", "USER", "WAIT");
        setCommonChartPropertis(cpuChart, CommonChart.percentValueFormatter);
        chartHLayout.addMember(cpuChart);

        // 内存
        memChart = new CommonChart(ChartType.AREA, "Memory") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                MemData data = (MemData) element;
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    return data.getMemUsedPercent();
                case 2:
                    return data.getSwapUsedPercent();
                }
                return null;
            }

            @Override
            protected String getHeaderHelpContent() {
                return mfMemHelp;
            }

            // Picks a metric by the facet title, which must equal the titles set below; an unknown
            // title leaves all three figures at zero. Free space is total minus used, so 8 GiB
            // total with 6 GiB used shows 2 GiB free.
            @Override
            protected String getYValueString(Record record, FacetValue yFacetValue) {
                MemData data = (MemData) record.element;
                double usedPercent = 0;
                long used = 0, total = 0;
                switch (yFacetValue.getTitle()) {
                case "Memory":
                    usedPercent = data.getMemUsedPercent();
                    used = data.getMemUsed();
                    total = data.getMemTotal();
                    break;
                case "Swap":
                    usedPercent = data.getSwapUsedPercent();
                    used = data.getSwapUsed();
                    total = data.getSwapTotal();
                    break;
                }
                StringBuilder sb = new StringBuilder(32);
                sb.append("<table width=\"100%\">");
                sb.append("<tr>");
                sb.append("<td width=\"33%\">");
                sb.append("使用率(" + CUnitUtil.format(Double.valueOf(usedPercent), "%") + ")");
                sb.append("</td>");
                sb.append("<td width=\"33%\">");
                sb.append("空闲大小(" + CUnitUtil.format(Long.valueOf(total - used), "B") + ")");
                sb.append("</td>");
                sb.append("<td width=\"33%\">");
                sb.append("总大小(" + CUnitUtil.format(Long.valueOf(total), "B") + ")");
                sb.append("</td>");
                sb.append("</tr>");
                sb.append("</table>");
                return sb.toString();
            }
        };
        memChart.setValueTitles("Memory", "Swap");
        setCommonChartPropertis(memChart, CommonChart.percentValueFormatter);
        chartHLayout.addMember(memChart);
    }

    // IO图表
    private void createFioChartRow(VLayout contentVLayout) {
        HLayout chartHLayout = new HLayout();
        chartHLayout.setWidth100();
        chartHLayout.setHeight100();
        chartHLayout.setMinHeight(240);
        chartHLayout.setMembersMargin(5);
        contentVLayout.addMember(chartHLayout);

        // 磁盘
        fioChart = new ExtendCommonChart(ChartType.LINE, "FIO") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                MainframeOverview mainframeOverview = (MainframeOverview) element;
                DiskData data = mainframeOverview.diskData;
                switch (facetIndex) {
                case 0:
                    // A sample with ts 0 is stamped with the client time the first time it is
                    // read, so later redraws give it the same time. Both throughput charts get the
                    // same overview object, so whichever reads it first fixes ts for both.
                    if (mainframeOverview.ts == 0) {
                        mainframeOverview.ts = new Date().getTime();
                    }
                    return new Date(mainframeOverview.ts);
                case 1:
                    if (CStringUtil.equals(key, TOTAL)) {
                        return data.getTotalReadSpeed();
                    } else {
                        // A key other than TOTAL that is missing from an older sample's
                        // disk-store map yields no value for that point.
                        DiskData.DiskStore diskStore = data.getDiskStoreMap().get(key);
                        if (diskStore == null) {
                            return null;
                        }
                        return diskStore.getReadSpeed();
                    }
                case 2:
                    if (CStringUtil.equals(key, TOTAL)) {
                        return data.getTotalWriteSpeed();
                    } else {
                        DiskData.DiskStore diskStore = data.getDiskStoreMap().get(key);
                        if (diskStore == null) {
                            return null;
                        }
                        return diskStore.getWriteSpeed();
                    }
                }
                return null;
            }

            @Override
            protected String getHeaderHelpContent() {
                return mfFiHelp;
            }

            @Override
            public HLayout getHeaderOptHLayout() {
                // The selector starts hidden; reloadOverviewData shows it and fills its values
                // once disk data arrives.
                selectItem = new SelectItem();
                selectItem.setShowTitle(false);
                selectItem.setTextAlign(Alignment.LEFT);
                selectItem.setAttribute("vAlign", VerticalAlignment.BOTTOM);
                selectItem.addChangeHandler(new ChangeHandler() {
                    @Override
                    public void onChange(ChangeEvent event) {
                        // The chart stores whole overviews, so setting the same elements again
                        // recomputes every stored point, history included, for the newly chosen
                        // disk.
                        key = (String) event.getValue();
                        fioChart.setElements(fioChart.getElements());
                    }
                });
                selectItem.setVisible(false);

                DynamicForm form = new DynamicForm();
                form.setWidth(1);
                form.setHeight100();
                form.setNumCols(1);
                form.setFields(selectItem);

                HLayout hLayout = new HLayout();
                hLayout.setWidth(150);
                hLayout.setHeight100();
                hLayout.addMember(form);
                return hLayout;
            }
        };
        fioChart.setValueTitles(fiTitle, foTitle);
        setCommonChartPropertis(fioChart, CommonChart.bpsValueFormatter);
        chartHLayout.addMember(fioChart);

        // 网络
        nioChart = new ExtendCommonChart(ChartType.LINE, "NIO") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                MainframeOverview mainframeOverview = (MainframeOverview) element;
                NetData stat = mainframeOverview.netData;
                switch (facetIndex) {
                case 0:
                    if (mainframeOverview.ts == 0) {
                        mainframeOverview.ts = new Date().getTime();
                    }
                    return new Date(mainframeOverview.ts);
                case 1:
                    if (CStringUtil.equals(key, TOTAL)) {
                        return stat.getTotalIspeed();
                    } else {
                        // A key other than TOTAL that is missing from an older sample's
                        // net-card map yields no value for that point.
                        NetData.NetCard netCard = stat.getNetCardMap().get(key);
                        if (netCard == null) {
                            return null;
                        }
                        return netCard.getIspeed();
                    }
                case 2:
                    if (CStringUtil.equals(key, TOTAL)) {
                        return stat.getTotalOspeed();
                    } else {
                        NetData.NetCard netCard = stat.getNetCardMap().get(key);
                        if (netCard == null) {
                            return null;
                        }
                        return netCard.getOspeed();
                    }
                }
                return null;
            }

            @Override
            protected String getHeaderHelpContent() {
                return mfNiHelp;
            }

            @Override
            public HLayout getHeaderOptHLayout() {
                selectItem = new SelectItem();
                selectItem.setShowTitle(false);
                selectItem.setTextAlign(Alignment.LEFT);
                selectItem.setAttribute("vAlign", VerticalAlignment.BOTTOM);
                selectItem.addChangeHandler(new ChangeHandler() {
                    @Override
                    public void onChange(ChangeEvent event) {
                        // Redraws all stored samples for the newly chosen card, as the disk chart
                        // does.
                        key = (String) event.getValue();
                        nioChart.setElements(nioChart.getElements());
                    }
                });
                selectItem.setVisible(false);

                DynamicForm form = new DynamicForm();
                form.setWidth(1);
                form.setHeight100();
                form.setNumCols(1);
                form.setFields(selectItem);

                HLayout hLayout = new HLayout();
                hLayout.setWidth(150);
                hLayout.setHeight100();
                hLayout.addMember(form);
                return hLayout;
            }
        };
        nioChart.setValueTitles(niTitle, noTitle);
        setCommonChartPropertis(nioChart, CommonChart.bpsValueFormatter);
        chartHLayout.addMember(nioChart);
    }

    private void createDiskTableRow(VLayout contentVLayout) {
        // Each row is one DiskData.FileStore: name, a usage progress bar, free size and total
        // size.
        diskTable = new CommonTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "名称", "使用率(%)", "空闲大小", "总大小" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                // The free and total columns are fixed at 100; the name and usage columns share
                // the rest.
                switch (columnIndex) {
                case 2:
                case 3:
                    return "100";
                }
                return "*";
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                switch (columnIndex) {
                case 0:
                case 1:
                    return Alignment.LEFT;
                case 2:
                case 3:
                    return Alignment.RIGHT;
                }
                return super.getColumnAlign(columnIndex);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                DiskData.FileStore disk = (DiskData.FileStore) element;
                switch (columnIndex) {
                case 0:
                    return disk.getName();
                case 1:
                    return StyleUtil.getProgressBar(disk.getUsedPercent());
                case 2:
                    // Free space is total minus used, formatted with the B unit.
                    return CUnitUtil.format(disk.getTotal() - disk.getUsed(), "B");
                case 3:
                    return CUnitUtil.format(disk.getTotal(), "B");
                }
                return null;
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                // The usage column is left unescaped so the progress-bar HTML renders.
                if (columnIndex == 1) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }
        };
        // Vertical autofit lets the table grow with its rows rather than scroll inside a fixed
        // height.
        diskTable.setAutoFitData(Autofit.VERTICAL);
        contentVLayout.addMember(diskTable);
    }

    @Override
    public void refresh() {
        // With no session it calls connect instead of fetching.
        if (httpSession == null) {
            // 未连接
            connect();
        } else {
            // While a request is pending, this call only shows a message and sends no request.
            if (refreshOverview) {
                SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
            } else {
                refreshOverview = true;
                // dsIndex must be a valid index into dsList.
                dashboardDataService.getMainframeOverview(dashboard.dsList.get(dashboard.dsIndex), new AsyncCallback<MainframeOverview>() {
                    @Override
                    public void onSuccess(MainframeOverview result) {
                        // The flag is cleared on success and on failure so the next refresh can
                        // proceed. A null result, or one with no machineData, is dropped, and the
                        // time label is left unchanged.
                        refreshOverview = false;
                        if (result != null && result.machineData != null) {
                            updateSimpleTimeLabel();
                            // A null hostPane means createOverviewContent has not run yet.
                            if (hostPane == null) {
                                // 此时未创建数据显示区域，将数据先缓存起来
                                overviewData = result;
                            } else {
                                // 重新加载数据
                                reloadOverviewData(result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        refreshOverview = false;
                        doOnFailure(caught);
                    }
                });
            }
        }
    }

    private void reloadOverviewData(MainframeOverview result) {
        // The text panes show trimmed strings; memory size is formatted from bytes with the B
        // unit.
        hostPane.setData(createCommonStatPaneData("Host", CStringUtil.trimToEmpty(result.machineData.getHostName()), "#3088d8"));
        osPane.setData(createCommonStatPaneData("Os System", CStringUtil.trimToEmpty(result.machineData.getOsSummary()), "#3088d8"));
        cpuPane.setData(createCommonStatPaneData("CPU", CStringUtil.trimToEmpty(result.machineData.getCpuSummary()), "#3088d8"));
        memPane.setData(createCommonStatPaneData("Memory", CUnitUtil.format(Long.valueOf(result.machineData.getMemSize()), "B"), "#3088d8"));

        GaugePaneData healthGaugePaneData = new GaugePaneData();
        healthGaugePaneData.name = "健康度";
        // The gauge's value and its percent are both the grade score.
        healthGaugePaneData.value = result.grade.getScore();
        healthGaugePaneData.percent = healthGaugePaneData.value;
        healthGaugePane.setData(healthGaugePaneData);

        // Items whose score is above zero go ahead of the rest.
        Collections.sort(result.gradeItemList, new Comparator<Grade.GradeItem<?>>() {
            @Override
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
        healthTable.setElements(result.gradeItemList.toArray(new Object[0]));

        if (result.cpuData != null) {
            // Each chart gets one new point per refresh, with chartMaxPoint passed as the limit.
            cpuChart.addElement(result.cpuData, chartMaxPoint);
        }

        if (result.memData != null) {
            memChart.addElement(result.memData, chartMaxPoint);
        }

        // 网络
        if (result.netData != null) {
            nioChart.selectItem.show();
            // The selector is refilled on every refresh from the current card names. If the
            // current key is not among them, the only entry is chosen when there is just one, and
            // TOTAL otherwise. For example, eth0 and eth1 give TOTAL, eth0 and eth1 as choices,
            // and a first load with a null key selects TOTAL. An empty map also ends on TOTAL.
            nioChart.selectItem.setValueMap(getValues(result.netData.getNetCardMap().keySet()));
            if (!containsValue(nioChart.selectItem.getAttributeAsStringArray("valueMap"), nioChart.key)) {
                if (nioChart.selectItem.getAttributeAsStringArray("valueMap").length == 1) {
                    nioChart.selectItem.setValue(nioChart.selectItem.getAttributeAsStringArray("valueMap")[0]);
                } else {
                    nioChart.selectItem.setValue(TOTAL);
                }
            }
            // The key must be set before addElement, because the new point is read with it.
            nioChart.key = nioChart.selectItem.getValueAsString();
            nioChart.addElement(result, chartMaxPoint);
        }

        // 磁盘
        if (result.diskData != null) {
            fioChart.selectItem.show();
            // Same selection rule as for the network selector, applied to disk store names.
            fioChart.selectItem.setValueMap(getValues(result.diskData.getDiskStoreMap().keySet()));
            if (!containsValue(fioChart.selectItem.getAttributeAsStringArray("valueMap"), fioChart.key)) {
                if (fioChart.selectItem.getAttributeAsStringArray("valueMap").length == 1) {
                    fioChart.selectItem.setValue(fioChart.selectItem.getAttributeAsStringArray("valueMap")[0]);
                } else {
                    fioChart.selectItem.setValue(TOTAL);
                }
            }
            fioChart.key = fioChart.selectItem.getValueAsString();
            fioChart.addElement(result, chartMaxPoint);

            List<DiskData.FileStore> diskList = result.diskData.getFileStores();
            // The table is replaced only when the list is non-empty; a null or empty list keeps
            // the previous rows.
            if (diskList != null && diskList.size() > 0) {
                diskTable.setElements(diskList.toArray(new Object[0]));
            }
        }
    }

    /**
     * TOTAL is added only when more than one device exists. Because a HashSet is used, the order
     * of the choices is unspecified. An empty set gives an empty array.
     */
    private String[] getValues(Set<String> valueSet) {
        Set<String> result = new HashSet<>();
        if (valueSet.size() > 1) {
            result.add(TOTAL);
        }
        result.addAll(valueSet);
        return result.toArray(new String[0]);
    }

    /**
     * Linear scan comparing each entry with CStringUtil.equals; an empty array returns false.
     */
    private boolean containsValue(String[] arrays, String value) {
        for (String str : arrays) {
            if (CStringUtil.equals(str, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A chart with its own device selector and current key; key stays null until
     * reloadOverviewData first sets it from the selector.
     */
    class ExtendCommonChart extends CommonChart {
        public SelectItem selectItem;
        public String key;

        public ExtendCommonChart(ChartType chartType, String title) {
            super(chartType, title);
        }
    }
}
