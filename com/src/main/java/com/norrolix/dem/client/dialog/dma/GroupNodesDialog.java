/*
 * Shows one chart tile per database of a cluster group for a single metric, chosen by the integer
 * type given at construction. The constructor casts each sample to one of two record kinds, files
 * it under its database id and records per-metric peaks. initDialog then builds one chart per
 * database (createStatChart), gives each chart its database's samples (setStatChartElements) and
 * lays the charts out (refresh). refresh runs again whenever the filter text changes, rebuilding
 * only the tile layout and reusing the same chart objects. The toolbar also offers a PDF export of
 * the whole dialog.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tile.TileLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h2>标题：集群节点对话框</h2>
 */
public class GroupNodesDialog extends BaseDialog {

    /**
     * Size of maxValuse: one slot for each of the nine metrics from GROUP_NODE_INFO_TYPE_NR (2) to
     * GROUP_NODE_INFO_TYPE_TASK_MEM_USED (10), so the slot for a type is type - 2.
     */
    private static final int TYPE_NEED_MAX = 9;
    /**
     * Metric selectors passed as the constructor's type argument; 0 to 5 read DatabaseStat samples
     * and 6 to 10 read DatabaseGroupStandbyInfo samples (see isStandbyInfoType).
     */
    public static final int GROUP_NODE_INFO_TYPE_CPU = 0;
    public static final int GROUP_NODE_INFO_TYPE_MEM = 1;
    public static final int GROUP_NODE_INFO_TYPE_NR = 2; // net io receive
    public static final int GROUP_NODE_INFO_TYPE_NS = 3; // net io send
    public static final int GROUP_NODE_INFO_TYPE_FR = 4; // disk io read
    public static final int GROUP_NODE_INFO_TYPE_FW = 5;// disk io write
    public static final int GROUP_NODE_INFO_TYPE_LOG_SEND_SPEED = 6;
    public static final int GROUP_NODE_INFO_TYPE_APPLY_SPEED = 7;
    public static final int GROUP_NODE_INFO_TYPE_DELAY = 8;
    public static final int GROUP_NODE_INFO_TYPE_TASK_NUM = 9;
    public static final int GROUP_NODE_INFO_TYPE_TASK_MEM_USED = 10;

    /**
     * Prefix of the dialog title; getDialogTitle appends the quoted group name, and the export
     * file name is derived from that title.
     */
    private String title = "节点详情";
    /**
     * Tile width for the TileLayout; chartHeight serves both as the tile height and as each
     * chart's own height, so the two always agree.
     */
    private final int chartWidth = 310;
    private final int chartHeight = 200;

    // children
    private ToolStrip toolStrip;
    private TextItem filterItem;
    private VLayout contentLayout;
    private TileLayout chartLayout;

    // data
    private Group group;
    /**
     * Selected metric; fixed at construction and read again in createStatChart to decide which
     * chart variant to build.
     */
    private int type;
    private List<Database> dbList;
    /**
     * Largest value seen per metric across all databases, starting at 0.0, so with no samples the
     * bound stays 0; slots 0 to 3 are filled only for DatabaseStat types and 4 to 8 only for
     * standby types.
     */
    private double[] maxValuse;

    /**
     * Samples grouped by database id, in the order they appear in objectList; each list becomes
     * the element set of that database's chart.
     */
    private Map<String, List<Object>> dbAndStatMap;
    /**
     * One chart per database id; filled once by createStatChart and reused on every refresh, so
     * filtering does not rebuild charts.
     */
    private HashMap<String, CommonChart> chartMap;

    /**
     * Splits objectList by database and tracks per-metric maxima in a single pass, so the charts
     * built later can share one axis bound. Every item must be of the record kind implied by type,
     * or the cast throws ClassCastException.
     */
    public GroupNodesDialog(Group group, List<Database> dbList, List<? extends Object> objectList, int type) {
        this.group = group;
        this.maxValuse = new double[TYPE_NEED_MAX];
        this.dbList = dbList;
        this.type = type;
        this.dbAndStatMap = new HashMap<String, List<Object>>();

        // 每个数据库的统计信息列表
        for (Database db : this.dbList) {
            // Pre-seeding an empty list for every database means a database with no samples still
            // gets a chart with an empty element list instead of a null one.
            this.dbAndStatMap.put(db.getId(), new ArrayList<Object>());
        }

        // Standby types read fields of DatabaseGroupStandbyInfo, so the loop casts to that class
        // and fills slots 4 to 8.
        if (isStandbyInfoType(type)) {
            for (Object object : objectList) {
                DatabaseGroupStandbyInfo stat = (DatabaseGroupStandbyInfo) object;
                // Each sample's database id must be a key, that is, belong to a database in
                // dbList; otherwise get returns null and add throws NullPointerException.
                this.dbAndStatMap.get(stat.getDbSymbol().getId()).add(stat);
                // Slot = type - 2: log send speed (6) uses 4, apply speed (7) uses 5, delay (8)
                // uses 6, task count (9) uses 7, task memory (10) uses 8.
                this.maxValuse[4] = Math.max(this.maxValuse[4], stat.recntLogSendSpeed);
                this.maxValuse[5] = Math.max(this.maxValuse[5], stat.recntApplySpeed);
                this.maxValuse[6] = Math.max(this.maxValuse[6], stat.delay);
                this.maxValuse[7] = Math.max(this.maxValuse[7], stat.taskNum);
                this.maxValuse[8] = Math.max(this.maxValuse[8], stat.taskMemUsed);
            }
            // Returning here keeps the standby samples out of the DatabaseStat loop below, whose
            // cast would fail on them.
            return;
        }
        for (Object object : objectList) {
            DatabaseStat stat = (DatabaseStat) object;
            this.dbAndStatMap.get(stat.getDbId()).add(stat);
            // Slots 0 to 3 hold network receive, network send, file read and file write (types 2
            // to 5); CPU and memory usage get no slot because their charts use a percent scale
            // with no shared bound.
            this.maxValuse[0] = Math.max(this.maxValuse[0], stat.getNioIps());
            this.maxValuse[1] = Math.max(this.maxValuse[1], stat.getNioOps());
            this.maxValuse[2] = Math.max(this.maxValuse[2], stat.getFioIps());
            this.maxValuse[3] = Math.max(this.maxValuse[3], stat.getFioOps());
        }

    }

    @Override
    protected String getDialogImg() {
        return super.getDialogImg();
    }

    @Override
    protected String getDialogTitle() {
        // For a group named g1 this yields the title prefix followed by  - "g1", with the group
        // name in double quotes.
        return this.title + " - \"" + this.group.getName() + "\"";
    }

    @Override
    protected int getOCButton() {
        return 1;
    }

    @Override
    protected int getDialogSize() {
        return 4;
    }

    @Override
    protected void createDialogArea(VLayout hLayout) {
        // The toolbar is added before the content so it sits on top of the VLayout; both must
        // exist before refresh, which reads filterItem and contentLayout.
        super.createDialogArea(hLayout);

        createToolStrip(hLayout);
        createContent(hLayout);
    }

    private void createToolStrip(VLayout hLayout) {
        this.toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        hLayout.addMember(toolStrip);

        this.filterItem = new TextItem();
        this.filterItem.setTitle("过滤");
        this.filterItem.setWrapTitle(false);
        this.filterItem.setWidth(200);
        this.filterItem.setHint("站点(IP/PORT)");
        this.filterItem.setShowHintInField(true);
        // Any change in the filter text rebuilds the tile layout immediately, with no explicit
        // apply step.
        this.filterItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                refresh();
            }
        });
        toolStrip.addFormItem(this.filterItem);

        toolStrip.addSeparator();

        // export button
        CommonButton exportButton = new CommonButton(1);
        exportButton.setTitle("导出");
        exportButton.setIcon(Images.EXPORT);
        exportButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // File name is "export-", then the dialog title with characters invalid in file
                // names replaced by "-", then "-" and the current date formatted by CDateUtil
                // style 1.
                String pdfName = "export-"
                        + CSystemUtil.replaceInvalidCharOfFilename(getDialogTitle(), "-")
                        + "-"
                        + CDateUtil.getDateString(new Date(), 1);
                // The dialog itself is passed as the source, so the export covers the toolbar and
                // every visible tile as currently filtered.
                ExportUtil.exportPdf(GroupNodesDialog.this, pdfName);
            }
        });
        toolStrip.addMember(exportButton);
    }

    private void createContent(VLayout hLayout) {
        this.contentLayout = new VLayout();
        this.contentLayout.setWidth100();
        this.contentLayout.setHeight100();
        // With many databases the tiles can exceed the dialog, and AUTO overflow lets the content
        // area scroll instead of clipping them.
        this.contentLayout.setOverflow(Overflow.AUTO);
        hLayout.addMember(this.contentLayout);

        createOverview();
    }

    private void createOverview() {

    }

    /**
     * The order is required: charts must exist before elements can be set on them, and refresh
     * adds charts from chartMap, so it must run last.
     */
    @Override
    protected void initDialog() {

        createStatChart();
        setStatChartElements();
        refresh();
    }

    private void createStatChart() {
        // Sized to the number of databases, because each branch below puts exactly one chart per
        // database.
        this.chartMap = new HashMap<String, CommonChart>(this.dbList.size());
        // Exactly one branch matches a known type and then returns; a type outside 0 to 10 matches
        // none and leaves chartMap empty.
        if (type == GROUP_NODE_INFO_TYPE_CPU) {
            for (Database db : this.dbList) {
                // Each anonymous chart maps a sample to its columns: column 0 is the sample
                // timestamp wrapped in a Date, column 1 the metric value, and any other column
                // null.
                CommonChart chart = new CommonChart(ChartType.AREA, "CPU USAGE") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseStat stat = (DatabaseStat) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(stat.getTs());
                            case 1:
                                return stat.getCpuUseRate();
                            default:
                                return null;
                        }
                    }

                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示数据库CPU使用率的历史数据，数据由查询v$sysstat计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setValueTitles(getCommonChartXValue(db));
                // CPU and memory charts are area charts on a percent formatter and never call
                // setAxisEndValue, so each chart's vertical range is left to CommonChart.
                chart.setValueFormatter(CommonChart.percentValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_MEM) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.AREA, "MEM USAGE") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseStat stat = (DatabaseStat) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(stat.getTs());
                            case 1:
                                return stat.getMemUseRate();
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示数据库内存使用率的历史数据，数据由查询v$sysstat计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setValueTitles(getCommonChartXValue(db));
                chart.setValueFormatter(CommonChart.percentValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_NR) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.LINE, "Network Receive") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseStat stat = (DatabaseStat) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(stat.getTs());
                            case 1:
                                return stat.getNioIps();
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示数据库网络接收速率的历史数据，数据由查询v$sysstat计算获取";
                    }
                };
                setChartCommonProperties(chart);
                // The bound is the maximum over every database's samples, not this database's
                // alone, so all tiles share one scale and compare directly; for example, node
                // peaks of 40 and 100 give both charts an axis end of 100.
                chart.setAxisEndValue(this.maxValuse[0]);
                chart.setValueTitles(getCommonChartXValue(db));
                chart.setValueFormatter(CommonChart.bpsValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_NS) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.LINE, "Network Send") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseStat stat = (DatabaseStat) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(stat.getTs());
                            case 1:
                                return stat.getNioOps();
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示数据库网络发送速率的历史数据，数据由查询v$sysstat计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setAxisEndValue(this.maxValuse[1]);
                chart.setValueTitles(getCommonChartXValue(db));
                chart.setValueFormatter(CommonChart.bpsValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_FR) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.LINE, "File Read") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseStat stat = (DatabaseStat) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(stat.getTs());
                            case 1:
                                return stat.getFioIps();
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示数据库磁盘读速率的历史数据，数据由查询v$sysstat计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setAxisEndValue(this.maxValuse[2]);
                chart.setValueTitles(getCommonChartXValue(db));
                chart.setValueFormatter(CommonChart.bpsValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_FW) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.LINE, "File Write") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseStat stat = (DatabaseStat) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(stat.getTs());
                            case 1:
                                return stat.getFioOps();
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示数据库磁盘写速率的历史数据，数据由查询v$sysstat计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setAxisEndValue(this.maxValuse[3]);
                chart.setValueTitles(getCommonChartXValue(db));
                chart.setValueFormatter(CommonChart.bpsValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_LOG_SEND_SPEED) {
            for (Database db : this.dbList) {
                // Standby metrics are read as public fields of DatabaseGroupStandbyInfo rather
                // than through getters, the same fields whose peaks the constructor recorded.
                CommonChart chart = new CommonChart(ChartType.LINE, "Log Send Speed"){
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseGroupStandbyInfo info = (DatabaseGroupStandbyInfo) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(info.getTs());
                            case 1:
                                return info.recntLogSendSpeed;
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示集群主库发送归档日志到备库的速率的历史数据，数据由查询v$arch_send_info计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setAxisEndValue(this.maxValuse[4]);
                chart.setValueTitles(getCommonChartXValue(db));
                chart.setValueFormatter(CommonChart.bpsValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_APPLY_SPEED) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.LINE, "Apply Speed") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseGroupStandbyInfo info = (DatabaseGroupStandbyInfo) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(info.getTs());
                            case 1:
                                return info.recntApplySpeed;
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示集群各备库重演归档日志的速率的历史数据，数据由查询v$rapply_stat计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setAxisEndValue(this.maxValuse[5]);
                chart.setValueTitles(getCommonChartXValue(db));
                chart.setValueFormatter(CommonChart.bpsValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_DELAY) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.LINE, "Delay") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseGroupStandbyInfo info = (DatabaseGroupStandbyInfo) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(info.getTs());
                            case 1:
                                return info.delay;
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示集群所有备库时延的历史数据，数据由查询v$rapply_stat计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setAxisEndValue(this.maxValuse[6]);
                chart.setValueTitles(getCommonChartXValue(db));
                // Delay values use the millisecond formatter, while the speed metrics above use
                // the bps formatter.
                chart.setValueFormatter(CommonChart.msValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_TASK_NUM) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.LINE, "Task Num") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseGroupStandbyInfo info = (DatabaseGroupStandbyInfo) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(info.getTs());
                            case 1:
                                return info.taskNum;
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示集群各备库重演任务堆积的历史数据，数据由查询v$rapply_sys计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setAxisEndValue(this.maxValuse[7]);
                chart.setValueTitles(getCommonChartXValue(db));
                // The task-count chart sets no value formatter, so its values are shown however
                // CommonChart shows them by default.
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
        if (type == GROUP_NODE_INFO_TYPE_TASK_MEM_USED) {
            for (Database db : this.dbList) {
                CommonChart chart = new CommonChart(ChartType.LINE, "Task Mem Used") {
                    @Override
                    public Object getElementValue(Object element, int columnIndex) {
                        DatabaseGroupStandbyInfo info = (DatabaseGroupStandbyInfo) element;
                        switch (columnIndex) {
                            case 0:
                                return new Date(info.getTs());
                            case 1:
                                return info.taskMemUsed;
                            default:
                                return null;
                        }
                    }
                    @Override
                    protected String getHeaderHelpContent(){
                        return "显示集群各备库重演任务堆积占用内存大小的历史数据，数据由查询v$rapply_sys计算获取";
                    }
                };
                setChartCommonProperties(chart);
                chart.setAxisEndValue(this.maxValuse[8]);
                chart.setValueTitles(getCommonChartXValue(db));
                // Task memory uses the byte formatter, with slot 8 as its shared axis bound.
                chart.setValueFormatter(CommonChart.bValueFormatter);
                this.chartMap.put(db.getId(), chart);
            }
            return;
        }
    }

    /**
     * Applied to every chart so each fills its tile's width and matches the tile height set in
     * createStatChartLayout.
     */
    private void setChartCommonProperties(CommonChart chart) {
        chart.setWidth100();
        chart.setHeight(this.chartHeight);
        chart.setBorder("border");
    }

    /**
     * Builds the label used both as chart value title and as filter target: instance name i1 with
     * database name db1 gives "[i1]db1", and with an empty instance name just "db1".
     */
    private String getCommonChartXValue(Database db) {
        if (CStringUtil.isNotEmpty(db.getInstName())) {
            return "[" + db.getInstName() + "]" + db.getName();
        } else {
            return db.getName();
        }
    }

    /**
     * Pairs each chart with its database's sample list by shared id; because both maps are keyed
     * by the same ids from dbList, every lookup finds a list.
     */
    private void setStatChartElements() {
        for (Map.Entry<String, CommonChart> entry : this.chartMap.entrySet()) {
            entry.getValue().setElements(this.dbAndStatMap.get(entry.getKey()));
        }
    }

    /**
     * Rebuilds the visible tiles from scratch, iterating dbList rather than chartMap so tiles keep
     * the order of dbList, and skipping databases whose label does not match the filter.
     */
    private void refresh() {
        String filterText = this.filterItem.getValueAsString();

        createStatChartLayout();
        for(Database db : this.dbList){
            if(!CStringUtil.isEmpty(filterText)){
                String value = this.getCommonChartXValue(db);
                // Matching is a case-sensitive substring test on the full label: for "[i1]db1",
                // filter "1]d" matches and "I1" does not; an empty filter shows every database.
                if(!value.contains(filterText))
                   continue;
            }
            // The same chart instance from chartMap is added to the new layout, so its data and
            // settings persist across filter changes.
            this.chartLayout.addTile(this.chartMap.get(db.getId()));
        }
    }

    /**
     * Discards the previous TileLayout before creating a fresh one, so a refresh never stacks a
     * second grid under the first; on the first call there is none to remove.
     */
    private void createStatChartLayout() {
        if (this.chartLayout != null) {
            this.contentLayout.removeMember(this.chartLayout);
        }
        this.chartLayout = new TileLayout();
        this.chartLayout.setTileWidth(this.chartWidth);
        this.chartLayout.setTileHeight(this.chartHeight);
        this.chartLayout.setWidth100();
        this.chartLayout.setHeight100();
        this.contentLayout.addMember(this.chartLayout);
    }

    /**
     * True for types 6 to 10, whose samples are DatabaseGroupStandbyInfo; any other value,
     * including unknown ones, counts as DatabaseStat.
     */
    private boolean isStandbyInfoType(int type) {
       boolean result = false;
       switch (type) {
           case GROUP_NODE_INFO_TYPE_LOG_SEND_SPEED:
           case GROUP_NODE_INFO_TYPE_APPLY_SPEED:
           case GROUP_NODE_INFO_TYPE_DELAY:
           case GROUP_NODE_INFO_TYPE_TASK_NUM:
           case GROUP_NODE_INFO_TYPE_TASK_MEM_USED:
               result = true;
               break;
           default:
               result = false;
               break;
        }
       return result;
    }
}
