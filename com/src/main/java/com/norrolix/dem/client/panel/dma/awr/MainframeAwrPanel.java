/*
 * Builds the load-analysis panel for one mainframe, with three views switched by radio buttons on
 * a toolbar: an overview of four line charts (CPU, memory, disk I/O and network), a disk pane and
 * a custom-script pane. A filter button group supplies a time window as a relative span or
 * explicit dates; doFilter stores it in shared fields and calls refresh. refresh converts a span
 * into absolute dates using the server clock, marks every view stale and reloads only the visible
 * one. Hidden views reload on their next button click through the lazy flags. The four overview
 * charts are all fed by one getMainframeStats call, and the disk and network charts choose a
 * per-device or aggregate series through their own select box.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeStatFilter;
import com.norrolix.dem.client.panel.dma.BaseDmaPanel;
import com.norrolix.dem.client.panel.dma.pane.MainframeDiskPane;
import com.norrolix.dem.client.panel.dma.pane.MainframeScriptPane;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.cube.FacetValue;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主机负载分析
 * <p/>
 * 1. 总览
 * 1.1 性能：CPU、内存、磁盘读写、网络收发
 * 2. 磁盘
 * 3. 自定义监控
 */
public class MainframeAwrPanel extends BaseDmaPanel {

    /**
     * Minimum height in pixels for each row of overview charts, so the rows keep this height and
     * the overview layout scrolls instead.
     */
    private static final int CHART_HIGHT = 240;

    /**
     * Sentinel key in the disk and network select boxes that selects the aggregate totals;
     * getValues offers it only when there is more than one device.
     */
    private static final String TOTAL = "-TOTAL-";

    /**
     * A freshly generated radio group id, so the three view buttons select exclusively within this
     * panel.
     */
    private final String BTN_GROUP_ID = CIDGenerator.generate();

    /**
     * The click handler maps buttons to views by position in this array: 0 is the overview, 1 the
     * disk pane and 2 the custom-monitoring pane, so the order matters.
     */
    private final String[] titles = new String[]{"总览", "磁盘", "自定义监控"};

    /**
     * Section titles for the overview; createPerformance reads the entry at titleIndex and then
     * advances it.
     */
    private final String[] overviewTitles = new String[]{"性能"};

    private BaseDmaPanel.FilterButtonGroup filterButtonGroup;

    private VLayout generalLayout;

    private Label performanceLabel;

    private CommonChart cpuChart;

    private CommonChart memChart;

    private ExtendCommonChart diskChart;

    private ExtendCommonChart netChart;

    private MainframeDiskPane diskPane;

    private MainframeScriptPane execPane;

    private final IMainframeServiceAsync mfService = GWT.create(IMainframeService.class);

    private Mainframe mainframe;

    private MainframeStatFilter filter;

    /**
     * Relative span in milliseconds from the filter. When it is positive, refresh turns it into
     * start and end dates ending at the server's current time.
     */
    private long lastValue;

    /**
     * Start and end date strings of the current window, passed to the panes and copied into the
     * stats filter.
     */
    private String startDateValue;

    private String endDateValue;

    private int titleIndex = 0;

    /**
     * Lazy flags: true means that view has not been loaded for the current window. refresh sets
     * all three and then clears the one it reloads; a button click loads its view only while its
     * flag is set.
     */
    private boolean lazyPerformance = true;

    private boolean lazyDisk = true;

    private boolean lazyExec = true;

    /**
     * Chart that owns a device select box and the currently selected device key; getElementValue
     * reads key to choose which series to return.
     */
    class ExtendCommonChart extends CommonChart {

        public SelectItem selectItem;

        /**
         * Selected device name or TOTAL; refreshPerformance sets it from the select box before
         * handing the chart data.
         */
        public String key;

        public ExtendCommonChart(ChartType chartType, String title) {
            super(chartType, title);
        }
    }

    /**
     * The filter is bound to this mainframe's id and requests compressed stats; its dates are
     * filled in on each performance refresh.
     */
    public MainframeAwrPanel(Mainframe mainframe) {
        this.mainframe = mainframe;
        this.filter = new MainframeStatFilter();
        if (mainframe != null) {
            this.filter.setMfId(mainframe.getId());
        }
        this.filter.setCompress(true);
    }

    @Override
    public String getPanelName() {
        return "负载分析";
    }

    @Override
    public String getPanelImage() {
        return Images.CHART_LINE;
    }

    @Override
    public String getPanelId() {
        // Appending the mainframe id gives each mainframe its own panel id.
        return super.getPanelId() + mainframe.getId();
    }

    @Override
    protected void createPanel() {
        // The order of these calls fixes the member order: the toolbar on top, then the overview,
        // disk pane and script pane stacked below it.
        createToolStrip();
        createGeneralPane();

        diskPane = new MainframeDiskPane(mainframe);
        addMember(diskPane);

        execPane = new MainframeScriptPane(mainframe);
        addMember(execPane);
    }

    private void createToolStrip() {
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        addMember(toolStrip);

        // One radio button per title, with a separator after every button except the last; the
        // first title's button starts selected.
        for (String s : titles) {
            final String btnTitle = s;
            final CommonButton indexButton = new CommonButton(s);
            indexButton.setHeight(toolStrip.getHeight());
            indexButton.setActionType(SelectionType.RADIO);
            indexButton.setRadioGroup(BTN_GROUP_ID);
            indexButton.setPrompt(s);
            toolStrip.addMember(indexButton);
            if (!CStringUtil.equalsIgnoreCase(s, titles[titles.length - 1]))
                toolStrip.addMember(new Line(0));
            if (CStringUtil.equalsIgnoreCase(s, titles[0])) {
                indexButton.setSelected(true);
            }
            indexButton.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent event) {
                    indexButton.setSelected(true);
                    if (CStringUtil.equalsIgnoreCase(titles[0], btnTitle)) {
                        generalLayout.show();
                        diskPane.hide();
                        execPane.hide();
                        // Loads the overview only if it is stale. For example, after a filter
                        // change made while the disk view is shown, the first switch back to the
                        // overview calls refreshPerformance once and clears the flag.
                        if (lazyPerformance) {
                            refreshPerformance();
                            lazyPerformance = false;
                        }
                    } else if (CStringUtil.equalsIgnoreCase(titles[1], btnTitle)) {
                        generalLayout.hide();
                        diskPane.show();
                        execPane.hide();
                        if (lazyDisk) {
                            // The disk pane receives the raw span as well as the dates, so it can
                            // work from either.
                            diskPane.refresh(lastValue, startDateValue, endDateValue);
                            lazyDisk = false;
                        }
                    } else if (CStringUtil.equalsIgnoreCase(titles[2], btnTitle)) {
                        generalLayout.hide();
                        diskPane.hide();
                        execPane.show();
                        if (lazyExec) {
                            execPane.refresh(lastValue, startDateValue, endDateValue);
                            lazyExec = false;
                        }
                    }
                }
            });
        }
        toolStrip.addFill();

        // Filter group placed at the right end of the toolbar; every filter change goes through
        // doFilter into refresh.
        filterButtonGroup = new FilterButtonGroup() {

            @Override
            protected String getCssStyleName() {
                return "0px";
            }

            @Override
            public void doFilter(long last, String startDate, String endDate) {
                // The window is stored before refresh runs, because refresh and the panes read
                // these fields.
                lastValue = last;
                startDateValue = startDate;
                endDateValue = endDate;
                refresh();
            }
        };
        // Exporting from the filter group uses this whole panel as its canvas.
        filterButtonGroup.setExportCanvas(this);
        toolStrip.addMember(filterButtonGroup);
    }

    private void createGeneralPane() {
        // Container for the overview; Overflow.AUTO adds scrollbars when the chart rows no longer
        // fit at their minimum height.
        generalLayout = new VLayout();
        generalLayout.setWidth100();
        generalLayout.setHeight100();
        generalLayout.setMembersMargin(5);
        generalLayout.setOverflow(Overflow.AUTO);
        addMember(generalLayout);

        createPerformance();
    }

    private void createPerformance() {
        // The post-increment moves titleIndex on, so a further section would take the next title.
        performanceLabel = getTopLevelLabel(overviewTitles[titleIndex++]);
        generalLayout.addMember(performanceLabel);

        Line line = new Line(1);
        line.setWidth100();
        generalLayout.addMember(line);

        // First row: CPU and memory charts side by side.
        HLayout layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight100();
        layout.setMinHeight(CHART_HIGHT);
        generalLayout.addMember(layout);
        // CPU图表
        cpuChart = new CommonChart(ChartType.LINE, "CPU USAGE") {

            // Facet 0 is the x-axis time built from the sample's ts in milliseconds; facets 1 to 4
            // must follow the order of the value titles TOTAL, SYSTEM, USER and WAIT.
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                MainframeStat stat = (MainframeStat) element;
                switch (facetIndex) {
                    case 0:
                        return new Date(stat.getTs());
                    case 1:
                        return stat.getCpuUsedPercent();
                    case 2:
                        return stat.getCpuSysPercent();
                    case 3:
                        return stat.getCpuUserPercent();
                    case 4:
                        return stat.getCpuWaitPercent();
                    default:
                        return null;
                }
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示主机CPU使用率的历史数据，数据由agent获取";
            }
        };
        cpuChart.setValueTitles("TOTAL", "SYSTEM", "USER", "WAIT");
        cpuChart.setValueFormatter(CommonChart.percentValueFormatter);
        cpuChart.setBorder("1px solid var(--theme_border_color_default)");
        cpuChart.setWidth100();
        cpuChart.setHeight100();
        layout.addMember(cpuChart);

        // MEM图表
        memChart = new CommonChart(ChartType.LINE, "MEM USAGE") {

            // Facet 0 is the time; facets 1 and 2 give memory and swap percentages, matching the
            // value titles MEM and SWAP.
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                MainframeStat stat = (MainframeStat) element;
                switch (facetIndex) {
                    case 0:
                        return new Date(stat.getTs());
                    case 1:
                        return stat.getMemUsedPercent();
                    case 2:
                        return stat.getSwapUsedPercent();
                    default:
                        return null;
                }
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示主机内存使用率和交换区使用率的历史数据，数据由agent获取";
            }

            // Builds an HTML row for one series, chosen by the facet title, which must equal a
            // string given to setValueTitles. Free size is total minus used: with total 8 GiB and
            // used 6 GiB it shows 2 GiB. Any other title leaves all three values at zero.
            @Override
            protected String getYValueString(Record record, FacetValue yFacetValue) {
                MainframeStat mfStat = (MainframeStat) record.element;
                double usedPercent = 0L;
                long used = 0;
                long total = 0;
                switch (yFacetValue.getTitle()) {
                    case "MEM":
                        usedPercent = mfStat.getMemUsedPercent();
                        used = mfStat.getMemUsed();
                        total = mfStat.getMemTotal();
                        break;
                    case "SWAP":
                        usedPercent = mfStat.getSwapUsedPercent();
                        used = mfStat.getSwapUsed();
                        total = mfStat.getSwapTotal();
                        break;
                }
                StringBuilder builder = new StringBuilder(32);
                builder.append("<table width=\"100%\">");
                builder.append("<tr>");
                builder.append("<td width=\"33%\">");
                builder.append("使用率(").append(CUnitUtil.format(usedPercent, "%")).append(")");
                builder.append("</td>");
                builder.append("<td width=\"33%\">");
                builder.append("空闲大小(").append(CUnitUtil.format(total - used, "B")).append(")");
                builder.append("</td>");
                builder.append("<td width=\"33%\">");
                builder.append("总大小(").append(CUnitUtil.format(total, "B")).append(")");
                builder.append("</td>");
                builder.append("</tr></table>");
                return builder.toString();
            }
        };
        memChart.setValueTitles("MEM", "SWAP");
        memChart.setValueFormatter(CommonChart.percentValueFormatter);
        memChart.setBorder("1px solid var(--theme_border_color_default)");
        memChart.setWidth100();
        memChart.setHeight100();
        layout.addMember(memChart);

        // Second row: disk and network charts.
        layout = new HLayout();
        layout.setMembersMargin(3);
        layout.setWidth100();
        layout.setHeight100();
        layout.setMinHeight(CHART_HIGHT);
        generalLayout.addMember(layout);

        // Disk图表
        diskChart = new ExtendCommonChart(ChartType.LINE, "FIO") {

            // Facets 1 and 2 are read and write speed. TOTAL uses the aggregate speeds; any other
            // key is looked up in the disk map, and a sample without that device falls back to a
            // new empty DiskStore, so its point comes from that empty store.
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                MainframeStat stat = (MainframeStat) element;
                DiskData data = stat.getDiskData();
                switch (facetIndex) {
                    case 0:
                        return new Date(stat.getTs());
                    case 1:
                        if (CStringUtil.equals(key, TOTAL))
                            return data.getTotalReadSpeed();
                        else
                            return data.getDiskStoreMap().getOrDefault(key, new DiskData.DiskStore()).getReadSpeed();
                    case 2:
                        if (CStringUtil.equals(key, TOTAL))
                            return data.getTotalWriteSpeed();
                        else
                            return data.getDiskStoreMap().getOrDefault(key, new DiskData.DiskStore()).getWriteSpeed();
                    default:
                        return null;
                }
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示主机磁盘读写速率的历史数据，数据由agent获取";
            }

            @Override
            public HLayout getHeaderOptHLayout() {
                // The select box is created here and stored in the field, so selectItem stays null
                // until this method has run; refreshPerformance later shows, hides and fills it.
                selectItem = new SelectItem();
                selectItem.setShowTitle(false);
                selectItem.setTextAlign(Alignment.LEFT);
                selectItem.setAttribute("vAlign", VerticalAlignment.BOTTOM);
                selectItem.addChangeHandler(new ChangeHandler() {

                    @Override
                    public void onChange(ChangeEvent event) {
                        // Changing the key and passing the same elements back makes the chart ask
                        // getElementValue again with the new device, redrawing without a server
                        // call.
                        key = (String) event.getValue();
                        diskChart.setElements(diskChart.getElements());
                    }
                });

                DynamicForm form = new DynamicForm();
                form.setWidth(1);
                form.setHeight100();
                form.setNumCols(1);
                form.setFields(selectItem);

                HLayout hLayout = new HLayout();
                // A fixed 150-pixel holder for the one-column form that contains only the select
                // box.
                hLayout.setWidth(150);
                hLayout.setHeight100();
                hLayout.addMember(form);
                return hLayout;
            }
        };
        // Titles for facets 1 and 2, formatted as byte rates by the bps formatter.
        diskChart.setValueTitles("FILE READ", "FILE WRITE");
        diskChart.setValueFormatter(CommonChart.bpsValueFormatter);
        diskChart.setBorder("1px solid var(--theme_border_color_default)");
        diskChart.setWidth100();
        diskChart.setHeight100();
        layout.addMember(diskChart);

        // 网络图表
        netChart = new ExtendCommonChart(ChartType.LINE, "NIO") {

            // Same scheme as the disk chart over network cards: facet 1 is receive (Ispeed), facet
            // 2 is send (Ospeed), with an empty NetCard for cards missing from a sample.
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                MainframeStat stat = (MainframeStat) element;
                NetData data = stat.getNetData();
                switch (facetIndex) {
                    case 0:
                        return new Date(stat.getTs());
                    case 1:
                        if (CStringUtil.equals(key, TOTAL))
                            return data.getTotalIspeed();
                        else
                            return data.getNetCardMap().getOrDefault(key, new NetData.NetCard()).getIspeed();
                    case 2:
                        if (CStringUtil.equals(key, TOTAL))
                            return data.getTotalOspeed();
                        else
                            return data.getNetCardMap().getOrDefault(key, new NetData.NetCard()).getOspeed();
                    default:
                        return null;
                }
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示主机网络接收发送速率的历史数据，数据由agent获取";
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
                        // Re-feeding the current elements redraws the network chart for the newly
                        // chosen card.
                        key = (String) event.getValue();
                        netChart.setElements(netChart.getElements());
                    }
                });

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
        // Titles for the receive and send facets, formatted as byte rates.
        netChart.setValueTitles("NET RECEIVE", "NET SEND");
        netChart.setValueFormatter(CommonChart.bpsValueFormatter);
        netChart.setBorder("1px solid var(--theme_border_color_default)");
        netChart.setWidth100();
        netChart.setHeight100();
        layout.addMember(netChart);
    }

    @Override
    protected void initPanel() {
        // Starts with the overview shown and the panes hidden, then selects the first filter
        // button and fires a click on it, so the first load takes the same path as a user click.
        generalLayout.show();
        diskPane.hide();
        execPane.hide();
        CommonButton button = filterButtonGroup.selectButton(0);
        button.fireEvent(new ClickEvent(button.getJsObj()));
    }

    @Override
    public void refresh() {
        // The window is computed from the server's clock rather than the browser's.
        mfService.currentTimeMillis(new AsyncCallback<Long>() {

            @Override
            public void onSuccess(Long result) {
                // A span of zero or less leaves the explicit dates already stored. For example, a
                // span of 3,600,000 with server time T gives start T minus one hour and end T.
                // These are also written back to the filter group's own fields.
                if (lastValue > 0) {
                    startDateValue = CDateUtil.getDateString(result - lastValue, 2);
                    endDateValue = CDateUtil.getDateString(result, 2);
                    filterButtonGroup.startDateValue = startDateValue;
                    filterButtonGroup.endDateValue = endDateValue;
                }
                // Every view is marked stale, and only the visible one is reloaded and cleared;
                // the others reload on their next button click.
                lazyPerformance = true;
                lazyDisk = true;
                lazyExec = true;
                if (generalLayout.isVisible()) {
                    refreshOverview();
                    lazyPerformance = false;
                } else if (diskPane.isVisible()) {
                    diskPane.refresh(0, startDateValue, endDateValue);
                    lazyDisk = false;
                } else if (execPane.isVisible()) {
                    execPane.refresh(0, startDateValue, endDateValue);
                    lazyExec = false;
                }
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("时间获取失败!", caught);
            }
        });
    }

    /**
     * 总览
     */
    private void refreshOverview() {
        refreshPerformance();
    }

    /**
     * 刷新系统性能数据
     */
    private void refreshPerformance() {
        // The shared filter object is updated in place with the current window before each
        // request.
        this.filter.setStartDate(startDateValue)
                .setEndDate(endDateValue);

        mfService.getMainframeStats(filter, -1, -1, new AsyncCallback<List<MainframeStat>>() {

            @Override
            public void onSuccess(List<MainframeStat> result) {
                // A null or empty result clears all four charts and hides both device select
                // boxes.
                if (result == null || result.size() == 0) {
                    memChart.clearElements();
                    cpuChart.clearElements();
                    netChart.clearElements();
                    diskChart.clearElements();
                    netChart.selectItem.hide();
                    diskChart.selectItem.hide();
                } else {
                    memChart.setElements(result);
                    cpuChart.setElements(result);
                    // The device lists come from the last sample in the result, so a device that
                    // shows only in earlier samples is not offered.
                    MainframeStat lastMainframeStat = result.get(result.size() - 1);
                    if (lastMainframeStat.getDiskData() != null) {
                        diskChart.selectItem.show();
                        diskChart.selectItem.setValueMap(getValues(lastMainframeStat.getDiskData().getDiskStoreMap().keySet()));
                        // Keeps the previous key while it is still offered; otherwise a single
                        // device is chosen directly, and with several devices TOTAL is chosen. For
                        // example, {sda} gives the choice sda, while {sda, sdb} offers TOTAL, sda
                        // and sdb and chooses TOTAL.
                        if (!containsValue(diskChart.selectItem.getAttributeAsStringArray("valueMap"), diskChart.key)) {
                            if (diskChart.selectItem.getAttributeAsStringArray("valueMap").length == 1)
                                diskChart.selectItem.setValue(diskChart.selectItem.getAttributeAsStringArray("valueMap")[0]);
                            else
                                diskChart.selectItem.setValue(TOTAL);
                        }
                        // The key is read back from the select box before setElements, so
                        // getElementValue plots the chosen device.
                        diskChart.key = diskChart.selectItem.getValueAsString();
                        diskChart.setElements(result);
                    }
                    // Same selection logic for network cards; the network chart is not updated
                    // when the last sample has no network data.
                    if (lastMainframeStat.getNetData() != null) {
                        netChart.selectItem.show();
                        netChart.selectItem.setValueMap(getValues(lastMainframeStat.getNetData().getNetCardMap().keySet()));
                        if (!containsValue(netChart.selectItem.getAttributeAsStringArray("valueMap"), netChart.key)) {
                            if (netChart.selectItem.getAttributeAsStringArray("valueMap").length == 1)
                                netChart.selectItem.setValue(netChart.selectItem.getAttributeAsStringArray("valueMap")[0]);
                            else
                                netChart.selectItem.setValue(TOTAL);
                        }
                        netChart.key = netChart.selectItem.getValueAsString();
                        netChart.setElements(result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("主机性能信息获取失败!", caught);
            }
        });
    }

    /**
     * Device names for a select box, with TOTAL added only when there are at least two devices. An
     * empty set gives an empty array, and because of the HashSet the order of the returned names
     * is not fixed.
     */
    private String[] getValues(Set<String> valueSet) {
        Set<String> result = new HashSet<>();
        if (valueSet.size() > 1)
            result.add(TOTAL);
        result.addAll(valueSet);
        return result.toArray(new String[]{});
    }

    /**
     * Linear scan comparing each entry with CStringUtil.equals; used to check whether the
     * previously selected key is still offered.
     */
    private boolean containsValue(String[] arrays, String value) {
        for (String str : arrays) {
            if (CStringUtil.equals(str, value)) {
                return true;
            }
        }
        return false;
    }

}
