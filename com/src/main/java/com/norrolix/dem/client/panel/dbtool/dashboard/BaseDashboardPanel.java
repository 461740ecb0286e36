/*
 * Supplies the common frame of a database dashboard tab: a 30-pixel tool strip over a content
 * VLayout, factories for the charts, stat panes, gauge and icons drawn inside it, the topology
 * tool strip and outline, session and instance tables, and a dialog that searches the configured
 * data sources for one that connects. createPanel builds the tool strip before the content.
 * initPanel then selects the first tab button and starts a countdown whose end calls refresh().
 * Every chart and stat pane made here shares one lazily created hover label. Many protected
 * methods are empty hooks for a concrete panel.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonButtonGroup;
import com.norrolix.common.gwt.gui.CountdownLabel;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonChartStatPane;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.MainTabSet;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataServiceAsync;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripSeparator;
import java.util.List;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.dialog.dbtool.dashboard.DatabaseDashboardHistoryDialog;
import com.smartgwt.client.types.DragAppearance;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import java.util.ArrayList;
import java.util.Date;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseStat;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import java.util.Map;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSessInfo;
import com.google.gwt.core.client.RunAsyncCallback;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.events.ScrolledEvent;
import com.smartgwt.client.widgets.events.ScrolledHandler;
import com.smartgwt.client.widgets.events.VisibilityChangedEvent;
import com.smartgwt.client.widgets.events.VisibilityChangedHandler;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.DragRepositionMoveEvent;
import com.smartgwt.client.widgets.events.DragRepositionMoveHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.util.CRecordUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSess;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.norrolix.common.gwt.gui.draw.CommonGroup;
import com.norrolix.common.gwt.gui.draw.CommonLabel;
import com.norrolix.common.gwt.gui.draw.CommonLine;
import com.norrolix.common.gwt.gui.draw.CommonRect;
import com.norrolix.common.gwt.gui.draw.pane.CommonContentPane;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.LabelAlignment;
import com.smartgwt.client.types.LineCap;
import com.smartgwt.client.widgets.drawing.CircleToCommand;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.DrawPath;
import com.smartgwt.client.widgets.drawing.DrawShape;
import com.smartgwt.client.widgets.drawing.DrawShapeCommand;
import com.smartgwt.client.widgets.drawing.Point;
import com.norrolix.common.gwt.gui.draw.CommonOval;
import com.norrolix.dem.client.model.BaseModel;
import com.google.gwt.user.client.Timer;
import com.smartgwt.client.widgets.Progressbar;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 仪表板面板基类
 */
public class BaseDashboardPanel extends BaseToolPanel {
	
	/**
	 * 图表图例最大长度
	 */
	protected final int chartLayoutLegendLen = 200;
	
	/**
	 * 按钮工具条
	 */
	protected CommonButtonGroup buttonGroup;
	
	/**
	 * 会话统计
	 */
	protected CommonSingleStatPane openCountStatPane;
	
	/**
	 * name 的取名
	 */
	protected String nameItemName = "name"; 
	
	/**
	 * value 的取名
	 */
	protected String valueItemName = "value";
	
	/**
	 * 健康度仪表
	 */
	protected GaugePane healthGaugePane;
	
	/**
	 * 健康度列表
	 */
	protected CommonTable healthTable;
	
	/**
	 * 告警列表
	 */
	protected CommonTable alertTable;
	
	/**
	 * 告警展示的容器
	 */
	protected VLayout alertContentVLayout;
	
	/**
	 * 会话图表 
	 */
	protected CommonChart sessSumChart;
	
	/**
	 * tps图表
	 */
	protected CommonChart tpsSumChart;
	
	/**
	 * Session总数图表
	 */
	protected CommonChart sessTotalChart;
	
	/**
	 * Session活动数图表
	 */
	protected CommonChart sessActiveChart;
	
	/**
	 * Tps Qps图表
	 */
	protected CommonChart tpsChart;
	
	/**
	 * Per-site QPS line chart. createQpsChartLayout builds it and createTpsRow places it to the
	 * right of tpsChart, so it stays null until that row is created.
	 */
	protected CommonChart qpsChart;
	
	/**
	 * CPU使用率图表
	 */
	protected CommonChart cpuChart;
	
	/**
	 * 内存使用率图表
	 */
	protected CommonChart memChart;
	
	/**
	 * Per-site file read rate chart, shown with the bps value formatter. createFiChart builds it
	 * and it is the first member of the row that createFioRow adds.
	 */
	protected CommonChart fiChart;
	
	/**
	 * Per-site file write rate chart built by createFoChart; it is the second member of the
	 * createFioRow row.
	 */
	protected CommonChart foChart;
	
	/**
	 * Per-site network receive rate chart built by createNiChart and shown first in the
	 * createNioRow row.
	 */
	protected CommonChart niChart;
	
	/**
	 * Per-site network send rate chart built by createNoChart, placed beside niChart in the
	 * createNioRow row.
	 */
	protected CommonChart noChart;
	
	
	/**************************************** 实例监视状态 ****************************************/
	/**
	 * CPU统计
	 */
	protected CommonChartStatPane cpuStatPane;
	
	/**
	 * 内存统计
	 */
	protected CommonChartStatPane memStatPane;
	
	/**
	 * File read stat pane created by createInstStatRow and fed by refreshFiStat. Unlike the CPU
	 * and memory panes, it gets no percent formatter.
	 */
	protected CommonChartStatPane fiStatPane;
	
	/**
	 * File write stat pane in the same row. refreshFoStat feeds it and its menu opens history type
	 * 3.
	 */
	protected CommonChartStatPane foStatPane;
	
	/**
	 * Network receive stat pane. refreshNiStat feeds it and its menu opens history type 4.
	 */
	protected CommonChartStatPane niStatPane;
	
	/**
	 * Network send stat pane. refreshNoStat feeds it and its menu opens history type 5.
	 */
	protected CommonChartStatPane noStatPane;
	// 使用的service
	// 数据服务
	/**
	 * 仪表板远程访问方法
	 */
	protected IDashboardDataServiceAsync dashboardDataService = GWT.create(IDashboardDataService.class);
	
	/**
	 * 主机远程访问方法
	 */
	protected IMainframeServiceAsync mfService = 
			GWT.create(IMainframeService.class);
    /**
     * 定时刷新间隔
     */
    protected int scheduleRepeating = (Integer) DEM.config.dashboard_refresh_freq.value;
	
	/**
	 * 数据库仪表板最大点数
	 */
	/** 图表中点的个数 */
	protected int chartMaxPoint = (Integer)DEM.config.dashboard_points.value;
	
	/**
	 * 配置
	 */
	public Dashboard dashboard;

	/**
	 * 指标：总览
	 */
	protected String overviewTitle = "\u603b\u89c8";
	
	/**
	 * 指标：任务
	 */
	protected String taskTitle = "任务";
	
	/**
	 * 指标：会话
	 */
	protected String sessTitle = "会话";
	
	/**
	 * 指标：实例
	 */
	protected String instanceTitle = "实例";
	
	/**
	 * 指标：拓扑图
	 */
	protected String topoTitle = "拓扑图";
	
	/**
	 * 指标：Session
	 */
	protected final String sessChartTitle = "Session";
	
	/**
	 * 指标：Session Active
	 */
	protected final String sessActiveChartTitle = "Session Active";
	
	/**
	 * 指标：TPS/QPS
	 */
	protected final String tpsTitle = "TPS/QPS";
	
	/**
	 * 指标：CPU
	 */
	protected final String cpuTitle = "CPU";
	
	/**
	 * 指标：Memory
	 */
	protected final String memTitle = "Memory";
	
	/**
	 * 指标：Swap
	 */
	protected final String swapTitle = "Swap";
	
	/**
	 * 指标：内存使用率
	 */
	protected final String memOccupyTitle = "MEM OCCUPY";
	
	/**
	 * 指标，实存
	 */
	protected final String vszTitle = "实存";
	
	/**
	 * 指标 虚存
	 */
	protected final String rssTitle = "虚存";
	
	/**
	 * 指标：TPS
	 */
	protected String tpsGroupTitle = "TPS";
	
	/**
	 * 指标：QPS
	 */
	protected String qpsGroupTitle = "QPS";
	
	/**
	 * 指标：FIO
	 */
	protected String fioTitle = "FIO";
	
	/**
	 * 指标：文件读 
	 */
	protected String fiTitle = "File Read";
	
	/**
	 * 指标：文件写
	 */
	protected String foTitle = "File Write";
	
	/**
	 * 指标：NIO
	 */
	protected String nioTitle = "NIO";
	
	/**
	 * 指标：网络读
	 */
	protected String niTitle = "Network Receive";
	
	/**
	 * 指标：网络写
	 */
	protected String noTitle = "Network Send";
	
	/**
	 * 指标: 最大值
	 */
	protected String maxValueTitle = "最大值";
	
	/**
	 * 指标：平均值 
	 */
	protected String avgValueTitle = "平均值";
	
	/**
	 * 指标：累计值 
	 */
	protected String sumValueTitle = "累计值";
	
	/**
	 * 总览面板是否要刷新
	 */
	protected boolean refreshOverview;
	
	/**
	 * 任务面板是否要刷新
	 */
	protected boolean refreshTask;
	
	/**
	 * 会话面板是否要刷新
	 */
	protected boolean refreshSess;
	
	/**
	 * 实例面板是否要刷新
	 */
	protected boolean refreshInstance;
	
	/**
	 * 主机面板是否要刷新
	 */
	// 是否在刷新主机数据
	protected boolean refreshMf;
	
	/**
	 * 工具条
	 */
	protected ToolStrip toolStrip;
	
	/**
	 * 内容
	 */
	protected VLayout contentLayout;
	
	/**
	 * 总览容器
	 */
	protected VLayout overviewVLayout;
	
	/**
	 * 任务容器
	 */
	protected VLayout taskVLayout;
	
	/**
	 * 会话容器 
	 */
	protected VLayout sessVLayout;
	
	/**
	 * 实例容器
	 */
	protected VLayout instanceVLayout;
	
	/**
	 * 拓扑图水平布局
	 */
	protected HLayout topoHLayout;
	
	/**
	 * 拓扑图容器
	 */
	protected VLayout topoVLayout;

	// 数据库详情拓扑画布
	/**
	 * 拓扑图
	 */
	protected TopoPane topoPane;
	
	/**
	 * 拓扑图大纲
	 */
	protected BaseDialog topoPaneOutlineDialog;
	
	/**
	 * 拓扑图大纲
	 */
	// 详情拓扑缩略图画布
	protected Canvas topoPaneOutline;
	
	/**
	 * 拓扑图大纲缩放
	 */
	protected Canvas topoPaneOutlineResize;
	
	/**
	 * topoPane的外部窗口
	 */
	protected VLayout topoPaneWindow;
	/**
	 * 拓扑图，主机右移
	 */
	protected int rightGap = 30;
	
	/**
	 * 拓扑图，主机上移
	 */
	protected int topGap = 30;
	
	/**
	 * 拓扑图缩放的combo
	 */
	// zoom
	protected SelectItem zoomSelectItem;
	
	/**
	 * 拓扑图缩放：放大按钮
	 */
	// 详情拓扑放大按钮
	protected CommonButton zoomUpButton;
	
	/**
	 * 拓扑图缩放：缩小按钮
	 */
	// 详情拓扑缩小按钮
	protected CommonButton zoomDownButton;
	
	/**
	 * 拓扑图：全部撤销
	 */
	// revert
	// 撤销所有修改按钮
	protected CommonButton revertAllButton;
	
	/**
	 * 拓扑图：撤销
	 */
	// 撤销修改按钮
	protected CommonButton revertButton;
	
	/**
	 * 拓扑图：重做
	 */
	// 重做修改按钮
	protected CommonButton redoButton;
	
	/**
	 * 拓扑图：视图选择
	 */
	// view
	protected SelectItem topoViewSelectItem;
	
	/**
	 * 拓扑图节点视图选择
	 */
	protected SelectItem topoNodeViewSelectItem;
	
	/**
	 * 拓扑图缩放容器
	 */
	// 详情拓扑缩放选择
	protected DynamicForm topoZoomForm;
	
	/**
	 * 拓扑图视图工具条
	 */
	// 详情拓扑视图类型选择
	protected DynamicForm topoViewForm;
	
	/**
	 * 拓扑图内容容器
	 */
	protected VLayout topoContentVLayout;
	
	/**
	 * 拓扑图节点列表
	 */
	// 详情拓扑节点信息表格
	protected CommonTable topoNodeTable;
	// 详情拓扑中主机的IP和代理服务端口列表
	/**
	 * 当前集群下的所有主机节点列表
	 */
	protected List<String[]> mfHostList;
	
	/**
	 * Spacers and separators that createTopoToolStrip inserts between the zoom, undo and view
	 * groups. They are kept as fields so that setTopoToolStripVisible can hide them together with
	 * the buttons.
	 */
	protected Canvas topoZoomSpace1;
	protected Canvas topoZoomSpace2;
	protected Canvas topoRevertSpace1;
	protected Canvas topoRevertSpace2;
	protected Canvas topoViewSpace1;
	protected Canvas topoViewSpace2;
	protected ToolStripSeparator topoZoomSeparator;
	protected ToolStripSeparator topoRevertSeparator;
	protected ToolStripSeparator topoViewSeparator;
	
	/**
	 * 拓扑图大纲视图
	 */
	// 缩略图按钮
	protected CommonButton outlineButton;
	
	/**
	 * 切换拓扑图布局
	 */
	// 切换拓扑布局
	protected CommonButton switchTopoLayoutLabel;
	
	/**
	 * 任务列表
	 */
	protected CommonTable taskTable;
	
	/**
	 * 会话列表
	 */
	// 会话列表
	protected CommonTable sessTable;
	
	/**
	 * 实例列表
	 */
	// 实例列表
	protected CommonTable instanceTable;
	
	/**
	 * 任务过滤条件
	 */
	protected  String taskFilter;
	
	/**
	 * 会话过滤条件
	 */
	protected  String sessFilter;
	
	/**
	 * 实例过滤条件
	 */
	protected String instanceFilter;
	
	/**
	 * 会话过滤条件
	 */
	protected TextItem sessFilterItem;
	
	/**
	 * 实例过滤条件
	 */
	protected TextItem instanceFilterItem;
	
	/**
	 * 导出按钮
	 */
	protected CommonButton overviewExportButton;
	
	/**
	 * 会话导出按钮
	 */
	protected CommonButton sessExportButton;
	
	/**
	 * 实例导出按钮
	 */
	protected CommonButton instanceExportButton;
	
	/**
	 * 拓扑图导出按钮
	 */
	// 拓扑导出按钮
	protected CommonButton topoExportButton;
	
	/**
	 * 导出按钮
	 */
	protected String exportButtonTitle = "导出";
	
	/**
	 * 切换连接
	 */
	protected CommonButton dsChangeButton;

	/**
	 * 倒数计时标签
	 */
	protected CountdownLabel countdownLabel;
	
	/**
	 * Shows the time of the last refresh. Only createToolstrip creates it, and only for panels
	 * that are not CustomDashboardPanel, so updateSimpleTimeLabel needs it to exist.
	 */
	protected Label simpleTimeLabel;
	
	/**
	 * 切换连接的窗口
	 */
	protected DsChangeDialog dsChangeDialog;
	
	/**
	 * 菜单
	 */
	protected Menu menu;
	
	/**
	 * 图表悬浮标签
	 */
	protected Label hoverLabel;
	
	/**
	 * cpu从高到低
	 */
	protected int topCpu = 0 ;
	
	/**
	 * 内存从高到低
	 */
	protected int topMem = 1;
	
	/**
	 * 文件读操作从大到小
	 */
	protected int topFi = 2;
	
	/**
	 * 文件写操作从大到小
	 */
	protected int topFo = 3;
	
	/**
	 * 网络读操作从大到小
	 */
	protected int topNi = 4;
	
	/**
	 * 网络写操作从大到小
	 */
	protected int topNo = 5;
	
	/**
	 * 延迟从大到小
	 */
	protected int topDelay = 6;
	
	/**
	 * Header help texts for the single-database and cluster charts. The chart factories below
	 * return their own literals from getHeaderHelpContent and do not read these fields.
	 */
	public static final String DB_SESS_CHART_HELP = "显示实时的数据库会话数和活动会话数，数据由查询v$sessions计算获取";
	public static final String DB_TPS_CHART_HELP = "显示实时的数据库每秒事务数和每秒查询数，数据由查询v$sysstat计算获取";
	public static final String GROUP_SESS_TOTAL_CHART_HELP = "显示实时的集群所有数据库会话数，数据由查询v$sessions计算获取";
	public static final String GROUP_SESS_ACTIVE_CHART_HELP = "显示实时的集群所有数据库活动会话数，数据由查询v$sessions计算获取";
	public static final String GROUP_TPS_CHART_HELP = "显示实时的集群所有数据库每秒事务数，数据由查询v$sysstat计算获取";
	public static final String GROUP_QPS_CHART_HELP = "显示实时的集群所有数据库每秒查询数，数据由查询v$sysstat计算获取";
	public static final String GROUP_CPU_CHART_HELP = "显示实时的集群所有数据库CPU使用率，数据由查询v$sysstat计算获取";
	public static final String GROUP_MEM_CHART_HELP = "显示实时的集群所有数据库内存使用率，数据由查询v$sysstat计算获取";
	public static final String GROUP_FI_CHART_HELP = "显示实时的集群所有数据库磁盘读速率，数据由查询v$sysstat计算获取";
	public static final String GROUP_FO_CHART_HELP = "显示实时的集群所有数据库磁盘写速率，数据由查询v$sysstat计算获取";
	public static final String GROUP_NI_CHART_HELP = "显示实时的集群所有数据库网络读速率，数据由查询v$sysstat计算获取";
	public static final String GROUP_NO_CHART_HELP = "显示实时的集群所有数据库网络写速率，数据由查询v$sysstat计算获取";
	
	/**
	 * Codes accepted by getTableCellBColor. 0 selects a translucent #FFB366 background and 1 a
	 * translucent #B85450 one; any other value gives transparent.
	 */
	public static final int COLOR_ORANGE = 0;
	public static final int COLOR_RED = 1;
	
	/**
	 * The dashboard configuration is stored before anything else runs, because connect, the
	 * data-source dialog and the history menus all read it (dsList, dsIndex, type, toDma).
	 */
	public BaseDashboardPanel(HttpSession httpSession, Dashboard dashboard) {
		super(httpSession);
		this.dashboard = dashboard;
	}
	
	public String getPanelImage() {
		return Images.DASHBOARD;
	}
	
	/**
	 * After the base class closes the tab, the panel's database session is disconnected with a
	 * null callback, so the outcome is never observed. A panel whose session is null skips the
	 * disconnect.
	 */
	public void onPanelClose(TabCloseClickEvent event, boolean byCodeInvoke) {
		super.onPanelClose(event, byCodeInvoke);
		
		if (httpSession != null) {
			httpSession.disconnect(null);
		}
	}
	
	/**
	 * The tab context menu offers close, close others and close all, each bound to this panel.
	 */
	public AbstractAction[] getPanelTabContextMenuActions() {
		return new AbstractAction[] {
				new MainTabSet.CloseAction(this),
				new MainTabSet.CloseOtherAction(this),
				new MainTabSet.CloseAllAction(this),
		};
	}
	
	/**
	 * Does nothing in this class; a subclass can override it to act when the panel is added back.
	 */
	public void reAdd() {
		
	}
	
	/**
	 * Builds the panel in a fixed order: a resize handler, the tool strip, contentLayout, and only
	 * then createContent. The hover label, the data-source dialog and the chart rows all attach to
	 * or measure contentLayout, so it must exist before createContent runs.
	 */
	protected void createPanel() {
		addResizedHandler(new ResizedHandler() {
			public void onResized(ResizedEvent event) {
				if (dsChangeDialog != null) {
					// Recentres the data-source dialog inside the content area on every resize.
					// Example: content 800 by 600 and a dialog 300 by 200 give left (800 - 300) /
					// 2 = 250 and top (600 - 200) / 2 = 200.
					dsChangeDialog.setLeft((getContentWidth() - dsChangeDialog.getWidth()) / 2);
					dsChangeDialog.setTop((getContentHeight() - dsChangeDialog.getHeight()) / 2);
				}
			}
		});
		
		// The tool strip is added first, so it sits above the content in this vertical layout.
		createToolstrip();
		
		contentLayout = new VLayout();
		contentLayout.setWidth100();
		contentLayout.setHeight100();
		addMember(contentLayout);
		
		// Hook for subclasses to add their tab containers into the content area just created.
		createContent();
	}
	
	/**
	 * Width of the content area below the tool strip, used to centre the data-source dialog. It is
	 * valid only after createPanel has made contentLayout.
	 */
	protected int getContentWidth() {
		return contentLayout.getWidth();
	}
	
	/**
	 * Height counterpart of getContentWidth, with the same precondition.
	 */
	protected int getContentHeight() {
		return contentLayout.getHeight();
	}
	
	/**
	 * Builds one of two tool strip shapes. With tab titles, it puts a button group on the left
	 * and, right of a fill, one set of controls per tab from createToolStripRight. Without titles,
	 * it adds only the overview export button. Panels other than CustomDashboardPanel then get the
	 * connection button, the refresh countdown and the last-refresh time.
	 */
	protected void createToolstrip() {
		toolStrip = new ToolStrip();
		toolStrip.setHeight(30);
		addMember(toolStrip);
		
		// A null or empty array means a single-view panel with no tab buttons.
		String[] titles = getButtonGroupTitles();
		if (titles != null && titles.length != 0) {
			// Button clicks are forwarded, with their zero-based index, to onButtonGroupClick,
			// where a subclass switches the visible container.
			buttonGroup = new CommonButtonGroup(true) {
				protected String getCssStyleName() {
					return "0px";
				}
	
				protected String[] getButtonTitles() {
					return titles;
				}
				
				protected int getButtonWidth() {
					return 1;
				}
				
				protected int getButtonHeight() {
					return 30;
				}
				
				protected void onButtonClick(int index) {
					BaseDashboardPanel.this.onButtonGroupClick(index);
				}
			};
			toolStrip.addMember(buttonGroup);
			
			// The fill pushes every member added after it to the right end of the strip.
			toolStrip.addFill();
			// Called once per tab index so each tab can add its own right-hand controls. The
			// set*ToolStripVisible methods in this class show or hide such controls.
			for (int index = 0; index < titles.length; index++) {
				createToolStripRight(index);
			}
		} else {
			// Without tabs, the overview export button is the only view-specific control.
			toolStrip.addFill();
			
			createOverviewToolStrip();
		}
		
		// CustomDashboardPanel stops here, so it gets no connection button, countdown or time
		// label. countdownLabel is not created here, and initPanel then skips the first refresh
		// and the countdown.
		if (this instanceof CustomDashboardPanel) {
			return ;
		}
		
		// dsChangeButton must exist before the data-source dialog is built, since that dialog
		// takes its title and icon from this button.
		createDsChangeButton();
		toolStrip.addMember(dsChangeButton);
		
		toolStrip.addSeparator();
		toolStrip.addMember(getToolStripSpaceCanvas());
		
		// When the countdown ends, doCountover calls refresh(); this is what drives the periodic
		// reload. The countdown length comes from scheduleRepeating, which is read from the
		// configured refresh frequency.
		countdownLabel = new CountdownLabel(scheduleRepeating, 1, 1000, true) {
			protected void doCountover() {
				BaseDashboardPanel.this.refresh();
			}
		};
		countdownLabel.setWidth(30);
		countdownLabel.setHeight100();
		toolStrip.addMember(countdownLabel);
		toolStrip.addSpacer(3);
		
		simpleTimeLabel = new Label();
		simpleTimeLabel.setWrap(false);
		simpleTimeLabel.setAutoFit(true);
		simpleTimeLabel.setAlign(Alignment.CENTER);
		simpleTimeLabel.setWidth(150);
		// Placeholder shown until the first updateSimpleTimeLabel call replaces it.
		simpleTimeLabel.setContents("刷新时间: <span style=\"font-family:Consolas;\">--:--:--</span>"); 
		toolStrip.addMember(simpleTimeLabel);
		toolStrip.addSpacer(5);
	}
	
	/**
	 * Returns the tab button titles; null here means no tab buttons. Order matters, because index
	 * 0 is the button that initPanel selects.
	 */
	protected String[] getButtonGroupTitles() {
		return null;
	}
	
	/**
	 * Receives the zero-based index of the clicked tab button; empty in this class.
	 */
	protected void onButtonGroupClick(int index) {
		
	}
	
	/**
	 * 在工具条的右边部分
	 * 
	 * @param index
	 */
	protected void createToolStripRight(int index) {
		
	}
	
	/**
	 * Empty hook. A subclass adds its tab containers to contentLayout here.
	 */
	protected void createContent() {
		
	}
	
	/**
	 * Default width of the shared hover label, passed to every chart and stat pane built here.
	 */
	protected int getHoverLabelWidth() {
		return 300;
	}
	
	/**
	 * Lazily creates the one hover label shared by all charts and stat panes of this panel. It is
	 * a child, not a member, of contentLayout, so it floats above the layout and can be moved
	 * freely; it starts hidden.
	 */
	protected Label getHoverLabel() {
		if (hoverLabel == null) {
			hoverLabel = new Label();
			hoverLabel.setPadding(4);
			hoverLabel.setStyleName("canvasHover");
			hoverLabel.setWrap(false);
			hoverLabel.hide();
			contentLayout.addChild(hoverLabel);
		}
		return hoverLabel;
	}
	
	/**
	 * Places the shared hover label next to the last pointer position inside contentLayout, above
	 * and to the right by default. Example: pointer at (100, 50), label 120 by 30 and margin 2
	 * give left 100 + POINT_SIZE + 2 and top 50 - 30 - 2 = 18. getHoverLabel must have run first,
	 * because this reads hoverLabel directly.
	 */
	protected void showHoverLabel() {
		int hoverMargin = 2;
		int left = contentLayout.getOffsetX();
		int top = contentLayout.getOffsetY();
		
		int labelLeft = left + CommonChart.POINT_SIZE + hoverMargin;
		int labelTop = top - hoverLabel.getHeight() - hoverMargin;
		// If the label would cross the panel's right edge, it flips to the left of the pointer,
		// with its right side POINT_SIZE + 2 pixels away.
		if (labelLeft + hoverLabel.getWidth() >= getWidth()) {
			labelLeft = left - CommonChart.POINT_SIZE - hoverLabel.getWidth() - hoverMargin;
		}
		// If there is no room above, the label moves below the pointer. If that overflows the
		// bottom too, it is centred vertically on the pointer.
		if (labelTop <= 0) {
			labelTop = top + hoverMargin;
			if (labelTop + hoverLabel.getHeight() >= getHeight()) {
				labelTop = top - hoverLabel.getHeight() / 2;
			}
		}
		
		hoverLabel.moveTo(labelLeft, labelTop);
		hoverLabel.show();
	}
	
	/**
	 * Hides the shared label. Like showHoverLabel, it expects getHoverLabel to have created the
	 * label.
	 */
	protected void hideHoverLabel() {
		hoverLabel.hide();
	}
	
	/**
	 * Compares two sites on the metric picked by top (topCpu through topDelay) and returns o1
	 * minus o2, so a positive result means o1 is larger. Example: CPU rates 80 and 35 with top =
	 * topCpu return 45. Long metrics are narrowed to int after subtracting. An unknown selector
	 * returns 0, so such sites compare equal.
	 */
	protected int compareSite(DatabaseSite o1, DatabaseSite o2, int top) {
		if (topCpu == top) {
			return o1.getCpuDbUseRate() - o2.getCpuDbUseRate();
		}
		if (topMem == top) {
			return o1.getMemDbUseRate() - o2.getMemDbUseRate();
		}
		if (topFi == top) {
			return (int)(o1.getFi() - o2.getFi());
		}
		if (topFo == top) {
			return (int)(o1.getFo() - o2.getFo());
		}
		if (topNi == top) {
			return (int)(o1.getNi() - o2.getNi());
		}
		if (topNo == top) {
			return (int)(o1.getNo() - o2.getNo());
		}
		if (topDelay == top) {
			// The delay selector casts both sites to DatabaseGroupDwSite, so it only works on
			// lists of that type.
			return (int)(((DatabaseGroupDwSite)o1).delay - ((DatabaseGroupDwSite)o2).delay);
		}
		
		return 0;
	}
	
	/**
	 * Fires a click on the first tab button so that onButtonGroupClick(0) shows the first view,
	 * then marks that button selected. When the countdown exists, it then loads data at once and
	 * starts the countdown, so the first refresh does not wait a full period.
	 */
	protected void initPanel() {
		if (buttonGroup != null) {
			CommonButton overviewButton = buttonGroup.getButton(0); 
			// The synthetic ClickEvent goes through the button group's normal handler; select()
			// only updates the button's look.
			overviewButton.fireEvent(new ClickEvent(overviewButton.getJsObj()));
			overviewButton.select();
		}
		
		if (countdownLabel != null) {
			refresh();
			countdownLabel.start();
		}
	}
	
	/**
	 * Starts the data-source search in state runFind (3), beginning at the current dsIndex. An
	 * existing dialog is restarted instead of recreated, and restart does nothing while a previous
	 * run has not ended.
	 */
	protected void connect() {
		if (dsChangeDialog == null) {
			createDsChangeDialog(3, dashboard.dsIndex);
		} else {
			dsChangeDialog.restart(3, dashboard.dsIndex);
		}
	}
	
	/**
	 * Creates the panel's HttpSession. Types MF and Process need no database, so a fresh session
	 * is stored and handed back synchronously. Other types build a session from
	 * dashboard.dsList.get(dsIndex) and connect asynchronously. Only a non-null result becomes the
	 * panel's httpSession and reaches the callback.
	 */
	protected void connect(AsyncCallback<HttpSession> callback) {
		if (CStringUtil.equals(dashboard.type, "MF")
				|| CStringUtil.equals(dashboard.type, "Process")
		) {
			// This branch calls callback.onSuccess directly, before the method returns.
			httpSession = new HttpSession();
			callback.onSuccess(httpSession);
		} else {
			
			// dsIndex must be a valid index into dsList. The data-source dialog sets it when it
			// finds a usable source.
			DashboardDatasource ds = dashboard.dsList.get(dashboard.dsIndex);
			HttpSession hs = new HttpSession();
			hs.setDbSessionHost(ds.ip);
			hs.setDbSessionPort(ds.port);
			hs.setDbSessionParams(ds.connParams);
			hs.setDbSessionUserName(ds.userName);
			hs.setDbSessionPassword(ds.password);
			
			hs.connect(new AsyncCallback<HttpSession>() {
				
				public void onSuccess(HttpSession result) {
					// A null session is dropped: neither callback method is called, and
					// httpSession keeps its old value.
					if (result == null) {
						return;
					}
					httpSession = result;
					
					if (callback != null) {
						callback.onSuccess(result);
					}
				}
				
				// The failure is passed on as onFailure(null), so the caller does not receive the
				// original cause.
				public void onFailure(Throwable caught) {
					if (callback != null) {
						callback.onFailure(null);
					}
				}
				
			}, false);
		}
	}
	
	/**
	 * 处理异常
	 */
	/**
	 * 数据库仪表盘面板基类
	 *
	 */
	protected void doOnFailure(Throwable caught) {
		// On a data call failure, the panel goes back to searching for a usable data source from
		// the current index, reusing the dialog when it exists.
		if (dsChangeDialog == null) {
			createDsChangeDialog(3, dashboard.dsIndex);
		} else {
			dsChangeDialog.restart(3, dashboard.dsIndex);
		}
	}
	
	/**
	 * Maps a usage percent to a colour: above 70 gives #B85450, above 40 gives #FFB366, and
	 * anything else #82B366. The bounds are strict, so exactly 70 gets #FFB366 and exactly 40 gets
	 * #82B366.
	 */
	public static String getPercentColor(double percent) {
		if (percent > 70) {
			return "#B85450";
		} else if (percent > 40) {
			return "#FFB366";
		} else {
			return "#82B366";
		}
	}
	
	/**
	 * Maps a byte rate to the same three colours. Above 10 * 1024 * 1024 = 10485760 gives #B85450,
	 * above 1048576 gives #FFB366, and anything else #82B366. Example: 2000000 falls in the middle
	 * band.
	 */
	public static String getIoColor(long io) {
		if (io > 10 * 1024 * 1024) {
			return "#B85450";
		} else if (io > 1 * 1024 * 1024) {
			return "#FFB366";
		} else {
			return "#82B366";
		}
	}
	
	/**
	 * Builds an icon-only button with a tooltip. No click handler is attached, so the caller adds
	 * one.
	 */
	protected CommonButton createOptButton(String title, String icon) {
		CommonButton button = new CommonButton(1);
		button.setTooltip(title);
		button.setIcon(icon);
		return button;
	}
	
	/**
	 * Builds an export button with the shared export tooltip and icon and the caller's click
	 * handler.
	 */
	protected CommonButton createExportButton(ClickHandler clickHandler) {
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTooltip(exportButtonTitle);
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(clickHandler);
		return exportButton;
	}
	
	/**
	 * Creates the connection button. Its click handler uses dsChangeDialog, so connect or
	 * doOnFailure must have created the dialog before the button is pressed.
	 */
	protected void createDsChangeButton()  {
		dsChangeButton = new CommonButton(1);
		dsChangeButton.setTooltip("连接");
		dsChangeButton.setIcon(Images.CONNECT_INFO);
		dsChangeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// A visible dialog is left alone. A hidden one is shown and restarted in state 3.
				// If its last run has not ended, restart returns early and the dialog only
				// reappears.
				if (!dsChangeDialog.isVisible()) {
					showMask(false);
					dsChangeDialog.setVisible(true);
					dsChangeDialog.restart(3, dashboard.dsIndex);
				}
			}
		});
	}
	
	/**
	 * Creates the dialog, masks the panel and adds the dialog as a child. The dialog's initDialog
	 * then calls start(), so the search begins as soon as the dialog initialises.
	 */
	protected void createDsChangeDialog(int controlState, int startDsIndex) {
		dsChangeDialog = new DsChangeDialog(controlState, startDsIndex);
		dsChangeDialog.setDragAppearance(DragAppearance.TARGET);
		dsChangeDialog.setCanDragResize(true);
		showMask(false);
		addChild(dsChangeDialog);
	}
	
	/**
	 * Writes the current time into the refresh label. It needs simpleTimeLabel, which is not
	 * created for CustomDashboardPanel.
	 */
	protected void updateSimpleTimeLabel() {
		simpleTimeLabel.setContents(new StringBuilder("刷新时间: <span style=\"font-family:Consolas;\">").append(CDateUtil.getDateString(new Date().getTime(), 3)).append("</span>").toString());
	}
	
	/**
	 * Builds a single-value stat pane that fills its parent and routes hover show, hide and width
	 * through the panel's shared hover label.
	 */
	protected CommonSingleStatPane createCommonStatPane(Layout layout) {
		CommonSingleStatPane statPane = new CommonSingleStatPane(layout) {
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		statPane.setWidth100();
		statPane.setHeight100();
		// The border uses the theme's default border colour variable, like the charts and the
		// health box.
		statPane.setBorder("1px solid var(--theme_border_color_default)");
		return statPane;
	}
	
	/**
	 * Packs a stat entry. A null value becomes an empty string through trimToEmpty, and the hover
	 * text is the same trimmed value.
	 */
	protected CommonSingleStatPane.CommonSingleStatPaneData createCommonStatPaneData(String name, String value, String color) {
		CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
		statData.name = name;
		statData.value = CStringUtil.trimToEmpty(value);
		statData.valueColor = color;
		statData.hover = statData.value;
		return statData;
	}
	
	/**
	 * Builds a context menu with one history item that opens DatabaseDashboardHistoryDialog for
	 * statType. createInstStatRow passes 0 to 5 in pane order: CPU, memory, file read, file write,
	 * network receive, network send.
	 */
	protected Menu createInstStatMenu(final int statType) {
		Menu menu = new Menu();
		menu.setWidth(80);
		List<MenuItem> itemList = new ArrayList<MenuItem>(8);
		{
			MenuItem historyItem = new MenuItem("查看历史", Images.CHART_LINE);
			itemList.add(historyItem);
			historyItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
				@Override
				public void onClick(MenuItemClickEvent event) {
					new DatabaseDashboardHistoryDialog(dashboard, statType).draw();
				}
			});
		}
		// The item list is copied into an array because Menu.setData takes an array.
		menu.setData(itemList.toArray(new MenuItem[0]));
		return menu;
	}
	
	/**
	 * Returns the same history item as a list, for callers that build their own menu.
	 */
	protected List<MenuItem> getMenuItems(final int statType) {
		List<MenuItem> itemList = new ArrayList<MenuItem>(8);
		{
			MenuItem historyItem = new MenuItem("查看历史", Images.CHART_LINE);
			itemList.add(historyItem);
			historyItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
				@Override
				public void onClick(MenuItemClickEvent event) {
					new DatabaseDashboardHistoryDialog(dashboard, statType).draw();
				}
			});
		}
		return itemList;
	}
	
	/**
	 * Adds an 80-pixel row of six chart stat panes with 5-pixel gaps. Each pane shows its menu
	 * only while dashboard.toDma is true. Each pane's history type equals the title index that its
	 * refresh method uses.
	 */
	protected void createInstStatRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight(80);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);
		cpuStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				// toDma is read on each request, so a later change to the configuration takes
				// effect without rebuilding the pane.
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(0);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		cpuStatPane.setWidth100();
		cpuStatPane.setHeight100();
		cpuStatPane.setBorder("1px solid var(--theme_border_color_default)");
		// Only the CPU and memory panes use the percent formatter; the I/O panes keep the default.
		cpuStatPane.setValueFormatter(CommonChart.percentValueFormatter);
		layout.addMember(cpuStatPane);
		// Memory pane, wired like the CPU pane but with history type 1.
		memStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(1);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		memStatPane.setWidth100();
		memStatPane.setHeight100();
		memStatPane.setBorder("1px solid var(--theme_border_color_default)");
		memStatPane.setValueFormatter(CommonChart.percentValueFormatter);
		layout.addMember(memStatPane);
		// File read pane, history type 2, with no value formatter.
		fiStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(2);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		fiStatPane.setWidth100();
		fiStatPane.setHeight100();
		fiStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(fiStatPane);
		// File write pane, history type 3.
		foStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(3);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		foStatPane.setWidth100();
		foStatPane.setHeight100();
		foStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(foStatPane);
		// Network receive pane, history type 4.
		niStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(4);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		niStatPane.setWidth100();
		niStatPane.setHeight100();
		niStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(niStatPane);
		// Network send pane, history type 5.
		noStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(5);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		noStatPane.setWidth100();
		noStatPane.setHeight100();
		noStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(noStatPane);
	}
	
	/**
	 * Pushes one CPU sample into cpuStatPane. The title is titles[0] for DW and RW group panels
	 * and maxChartTitles[0] otherwise. The text is a percent, the colour comes from
	 * getPercentColor, and chartValue goes to setData together with chartMaxPoint.
	 */
	protected void refreshCpuStat(long cpu) {
		CommonSingleStatPane.CommonSingleStatPaneData cpuStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		// The instanceof test ties the title choice to these two panel classes; the same test
		// repeats in each refresh method below.
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			cpuStatPaneData.name = DatabaseDashboardHistoryDialog.titles[0];
		} else {
			cpuStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[0];
		}
		// Example: cpu 85 is formatted as a percent and coloured #B85450, because 85 > 70.
		cpuStatPaneData.value = CUnitUtil.formatPercent(Long.valueOf(cpu));
		cpuStatPaneData.valueColor = getPercentColor(cpu);
		cpuStatPaneData.chartValue = cpu;
		// 设置数据
		cpuStatPane.setData(cpuStatPaneData, chartMaxPoint);
	}
	
	/**
	 * Same as refreshCpuStat, but for memory, using title index 1 and memStatPane.
	 */
	protected void refreshMemStat(long mem) {
		CommonSingleStatPane.CommonSingleStatPaneData memStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			memStatPaneData.name = DatabaseDashboardHistoryDialog.titles[1];
		} else {
			memStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[1];
		}
		memStatPaneData.value = CUnitUtil.formatPercent(Long.valueOf(mem));
		memStatPaneData.valueColor = getPercentColor(mem);
		memStatPaneData.chartValue = mem;
		// 设置数据
		memStatPane.setData(memStatPaneData, chartMaxPoint);
	}
	
	/**
	 * File read rate with title index 2. The value is formatted as a size with the Bps unit and
	 * coloured by getIoColor, so 2000000 gets #FFB366.
	 */
	protected void refreshFiStat(long fi) {
		CommonSingleStatPane.CommonSingleStatPaneData fiStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			fiStatPaneData.name = DatabaseDashboardHistoryDialog.titles[2];
		} else {
			fiStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[2];
		}
		fiStatPaneData.value = CUnitUtil.formatSize(fi, "Bps");
		fiStatPaneData.valueColor = getIoColor(fi);
		fiStatPaneData.chartValue = fi;
		// 设置数据
		fiStatPane.setData(fiStatPaneData, chartMaxPoint);
	}
	
	/**
	 * File write rate with title index 3, formatted like refreshFiStat.
	 */
	protected void refreshFoStat(long fo) {
		CommonSingleStatPane.CommonSingleStatPaneData foStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			foStatPaneData.name = DatabaseDashboardHistoryDialog.titles[3];
		} else {
			foStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[3];
		}
		foStatPaneData.value = CUnitUtil.formatSize(fo, "Bps");
		foStatPaneData.valueColor = getIoColor(fo);
		foStatPaneData.chartValue = fo;
		// 设置数据
		foStatPane.setData(foStatPaneData, chartMaxPoint);
	}
	
	/**
	 * Network receive rate with title index 4, formatted like refreshFiStat.
	 */
	protected void refreshNiStat(long ni) {
		CommonSingleStatPane.CommonSingleStatPaneData niStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			niStatPaneData.name = DatabaseDashboardHistoryDialog.titles[4];
		} else {
			niStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[4];
		}
		niStatPaneData.value = CUnitUtil.formatSize(ni, "Bps");
		niStatPaneData.valueColor = getIoColor(ni);
		niStatPaneData.chartValue = ni;
		// 设置数据
		niStatPane.setData(niStatPaneData, chartMaxPoint);
	}
	
	/**
	 * Network send rate with title index 5, formatted like refreshFiStat.
	 */
	protected void refreshNoStat(long no) {
		CommonSingleStatPane.CommonSingleStatPaneData noStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			noStatPaneData.name = DatabaseDashboardHistoryDialog.titles[5];
		} else {
			noStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[5];
		}
		noStatPaneData.value = CUnitUtil.formatSize(no, "Bps");
		noStatPaneData.valueColor = getIoColor(no);
		noStatPaneData.chartValue = no;
		// 设置数据
		noStatPane.setData(noStatPaneData, chartMaxPoint);
	}
	
	/**
	 * Renders rows as an HTML table whose cells clip overflow with an ellipsis. widths is indexed
	 * by column, so it needs at least as many entries as the longest row. Cell text is inserted as
	 * is, without escaping. Example: widths {"50%", "50%"} and rows {{"a", "b"}} give one tr with
	 * two td elements, each wrapping a div 50% wide.
	 */
	protected String formatTable(String[] widths, String[][] rows) {
		StringBuilder builder = new StringBuilder(32);
		builder.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		for (int rowIndex = 0; rowIndex < rows.length; ++ rowIndex) {
			builder.append("<tr>");
			for (int colIndex = 0; colIndex < rows[rowIndex].length; colIndex++) {
				builder.append(new StringBuilder("<td><div style=\"width: ").append(widths[colIndex]).append("; overflow:hidden; white-space: nowrap; text-overflow: ellipsis;").toString());
				builder.append(new StringBuilder("\">").append(rows[rowIndex][colIndex]).toString());
				builder.append("</div></td>");
			}
			builder.append("</tr>");
		}
		builder.append("</table>");
		return builder.toString();
	}
	
	/**
	 * Builds a 30-pixel title bar: a 2-pixel spacer, the title label, then a filler that takes the
	 * remaining width so the title stays at the left.
	 */
	protected HLayout createTitleHLayout(String title) {
		HLayout titleHLayout = new HLayout();
		titleHLayout.setWidth100();
		titleHLayout.setHeight(30);
		Label titleLabel = new Label();
		// A width of 1 with wrapping off lets the label grow to fit its text.
		titleLabel.setWidth(1);
		titleLabel.setWrap(false);
		titleLabel.setContents(title);
		titleHLayout.addMember(new LayoutSpacer() {{ setWidth(2); setHeight("100%"); }});
		titleHLayout.addMember(titleLabel);
		titleHLayout.addMember(new LayoutSpacer() {{ setWidth("100%"); setHeight("100%"); }});
		return titleHLayout;
	}
	
	/**
	 * 根据指标给出颜色
	 * 
	 */
	public static String getHealthColor(int value) {
		// Reverse of getPercentColor, because a high health score is good. Above 70 gives #82B366,
		// above 40 gives #FFB366, and 40 or below gives #B85450. GaugePane uses the same bands for
		// its arc and value colour.
		if (value > 70) {
			return "#82B366";
		} else if (value > 40) {
			return "#FFB366";
		} else {
			return "#B85450";
		}
	}

	/**
	 * Builds the health box, at least 240 pixels high, with the gauge on the left and the health
	 * table on the right. Empty layouts above and below the table share the spare height, which
	 * centres the table vertically.
	 */
	protected VLayout createHealthLayout() {
		VLayout healthVLayout = new VLayout();
		healthVLayout.setWidth100();
		healthVLayout.setHeight100();
		healthVLayout.setMinHeight(240);
		healthVLayout.setBorder("1px solid var(--theme_border_color_default)");

		HLayout contentHLayout = new HLayout();
		contentHLayout.setWidth100();
		contentHLayout.setHeight100();
		contentHLayout.setLayoutMargin(5);
		healthVLayout.addMember(contentHLayout);

		// 健康度仪表盘
		healthGaugePane = new GaugePane(contentHLayout);
		// healthGaugePane holds no data until setData is called on it.
		healthGaugePane.setWidth100();
		healthGaugePane.setHeight100();
		contentHLayout.addMember(healthGaugePane);

		// 健康度检查表格
		VLayout healthTableVLayout = new VLayout();
		healthTableVLayout.setWidth100();
		healthTableVLayout.setHeight100();
		contentHLayout.addMember(healthTableVLayout);

		VLayout fillVLayout1 = new VLayout();
		fillVLayout1.setWidth100();
		fillVLayout1.setHeight100();
		VLayout fillVLayout2 = new VLayout();
		fillVLayout2.setWidth100();
		fillVLayout2.setHeight100();
		// createHealthTable must assign healthTable, because the lines that follow size the table
		// and add it.
		createHealthTable();
		healthTable.setWidth100();
		healthTable.setHeight(100);
		// The table grows with its rows and stops growing at 170 pixels.
		healthTable.setAutoFitData(Autofit.VERTICAL);
		healthTable.setAutoFitMaxHeight(170);
		healthTable.setBorder("0px");
		healthTableVLayout.addMember(fillVLayout1);
		healthTableVLayout.addMember(healthTable);
		healthTableVLayout.addMember(fillVLayout2);

		return healthVLayout;
	}
	/**
	 * Default health table with no overrides. A subclass replaces it to define columns and data.
	 */
	protected void createHealthTable(){
		healthTable = new CommonTable() {
		};
	}
	
	/**
	 * Builds a 48-pixel two-column form. The image spans both rows of a 60-pixel first column, and
	 * the name sits above the value in the second column. The two text items are named
	 * nameItemName and valueItemName, which is how they can be found on the returned form.
	 */
	protected DynamicForm createShortInfoItem(Canvas imageCanvas, String name, String value) {
		DynamicForm dynamicForm = new DynamicForm();
		dynamicForm.setWidth100();
		dynamicForm.setHeight(48);
		dynamicForm.setTitleAlign(Alignment.LEFT);
		dynamicForm.setNumCols(2);
		dynamicForm.setColWidths(new Object[] { "60", "*" });

		CanvasItem imageItem = new CanvasItem();
		imageItem.setWidth("*");
		imageItem.setHeight(48);
		// Row span 2 lets the name and value stack beside one image.
		imageItem.setRowSpan(2);
		imageItem.setShowTitle(false);
		imageItem.setCanvas(imageCanvas);
		imageItem.setOverflow(Overflow.HIDDEN);

		StaticTextItem nameItem = new StaticTextItem();
		nameItem.setName(nameItemName);
		nameItem.setShowTitle(false);
		nameItem.setWidth("*");
		nameItem.setValue(name);

		StaticTextItem valueItem = new StaticTextItem();
		valueItem.setName(valueItemName);
		valueItem.setShowTitle(false);
		valueItem.setWidth("*");
		valueItem.setValue(value);

		dynamicForm.setItems(new FormItem[] { imageItem, nameItem, valueItem });

		return dynamicForm;
	}

	/**
	 * Builds the single-database session chart from DatabaseStat elements. Facet 0 is the current
	 * time when the value is read, not a time stored in the stat. Facet 1 is the total session
	 * count and facet 2 the active count.
	 */
	protected void createSessSumChart() {
		sessSumChart = new CommonChart(ChartType.LINE, "Session") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				long totalSess = stat.getSessTotal();
				long activeSess = stat.getSessActive();
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return totalSess;
				case 2:
					return activeSess;
				default:
					return null;
				}
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u6570\u636e\u5e93\u4f1a\u8bdd\u6570\u548c\u6d3b\u52a8\u4f1a\u8bdd\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sessions\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		sessSumChart.setValueTitles("Total",
				"Active");
		// No formatter is given, so the chart keeps its default. The two colours go to Total and
		// Active, in order.
		setCommonChartPropertis(sessSumChart, null, "#3088d8", "#B85450");
	}

	/**
	 * Builds the single-database TPS/QPS chart from DatabaseStat elements. Facet 1 is getTps, and
	 * facet 2 is the sum of getQps, getIps, getUps and getDps. Example: 100 + 5 + 3 + 2 give 110.
	 */
	protected void createTpsSumChart() {
		tpsSumChart = new CommonChart(ChartType.LINE, "TPS/QPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return stat.getTps();
				case 2:
					return stat.getQps() + stat.getIps() + stat.getUps() + stat.getDps();
				default:
					return null;
				}
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u6570\u636e\u5e93\u6bcf\u79d2\u4e8b\u52a1\u6570\u548c\u6bcf\u79d2\u67e5\u8be2\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		tpsSumChart.setValueTitles("TPS",
				"QPS");
		setCommonChartPropertis(tpsSumChart, null, "#3088d8", "#82B366", "#B85450");
	}

	/**
	 * Builds the cluster session chart. Each element is a map from site name to site. Facet 0 is
	 * the current time, and facet i reads the site whose name equals the title of yFacetValues[i -
	 * 1], so series titles must match the map keys. A missing site yields null for that point.
	 */
	protected void createSessTotalChartLayout() {
		sessTotalChart = new CommonChart(ChartType.LINE, "Session") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				// The value is cast to DatabaseGroupDwSite, so every map value must be of that
				// type.
				DatabaseSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.sessTotal;
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			// Turns on the extended legend at 200 pixels, the same value as chartLayoutLegendLen.
			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u4f1a\u8bdd\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sessions\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(sessTotalChart, null);
	}

	/**
	 * Cluster active-session chart. It uses the same lookup by series title as sessTotalChart and
	 * returns sessActive.
	 */
	protected void createSessActiveChartLayout() {
		sessActiveChart = new CommonChart(ChartType.LINE, "Session Active") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.sessActive;
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u6d3b\u52a8\u4f1a\u8bdd\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sessions\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(sessActiveChart, null);
	}

	/**
	 * Cluster TPS chart titled tpsGroupTitle; reads site.tps through the same per-title lookup.
	 */
	protected void createTpsChartLayout() {
		tpsChart = new CommonChart(ChartType.LINE, tpsGroupTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.tps;
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u6bcf\u79d2\u4e8b\u52a1\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(tpsChart, null);
	}

	/**
	 * Cluster QPS chart titled qpsGroupTitle; reads site.qps through the per-title lookup.
	 */
	protected void createQpsChartLayout() {
		qpsChart = new CommonChart(ChartType.LINE, qpsGroupTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.qps;
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}
			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u6bcf\u79d2\u67e5\u8be2\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(qpsChart, null);
	}

	/**
	 * Cluster CPU area chart that reads getCpuDbUseRate per site and shows it with the percent
	 * formatter.
	 */
	protected void createCpuChart() {
		cpuChart = new CommonChart(ChartType.AREA, "CPU") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.getCpuDbUseRate();
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93CPU\u4f7f\u7528\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(cpuChart, CommonChart.percentValueFormatter);
	}

	/**
	 * Cluster memory area chart that reads getMemDbUseRate per site, with the percent formatter.
	 */
	protected void createMemChart() {
		memChart = new CommonChart(ChartType.AREA, "Memory") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.getMemDbUseRate();
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u5185\u5b58\u4f7f\u7528\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(memChart, CommonChart.percentValueFormatter);
	}

	/**
	 * Cluster file read line chart that reads getFi per site, with the bps formatter.
	 */
	protected void createFiChart() {
		fiChart = new CommonChart(ChartType.LINE, fiTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.getFi();
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u78c1\u76d8\u8bfb\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(fiChart, CommonChart.bpsValueFormatter);
	}

	/**
	 * Cluster file write line chart that reads getFo per site, with the bps formatter.
	 */
	protected void createFoChart() {
		foChart = new CommonChart(ChartType.LINE, foTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.getFo();
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u78c1\u76d8\u5199\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(foChart, CommonChart.bpsValueFormatter);
	}

	/**
	 * Cluster network receive chart that reads getNi per site, with the bps formatter.
	 */
	protected void createNiChart() {
		niChart = new CommonChart(ChartType.LINE, niTitle) {

			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0) {
					return new Date();
				}
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null) {
					return null;
				}
				return site.getNi();
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u7f51\u7edc\u8bfb\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}

		};
		setCommonChartPropertis(niChart, CommonChart.bpsValueFormatter);
	}

	/**
	 * Cluster network send chart that reads getNo per site, with the bps formatter.
	 */
	protected void createNoChart() {
		noChart = new CommonChart(ChartType.LINE, noTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0) {
					return new Date();
				}
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null) {
					return null;
				}
				return site.getNo();
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u7f51\u7edc\u5199\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}

		};
		setCommonChartPropertis(noChart, CommonChart.bpsValueFormatter);
	}

	/**
	 * Applies the shared chart look: colours, full size, a themed border and, when non-null, a
	 * value formatter. When no colours are given, the varargs array is empty and that empty array
	 * is passed on.
	 */
	protected void setCommonChartPropertis(CommonChart chart, ValueFormatter formatter, String... dataColors) {
		chart.setDataColors(dataColors);
		chart.setWidth100();
		chart.setHeight100();
		chart.setBorder("1px solid var(--theme_border_color_default)");
		if (formatter != null) {
			chart.setValueFormatter(formatter);
		}
	}

	/**
	 * Adds a row, at least 240 pixels high, with the total and active session charts side by side.
	 * The charts are built just before they are added, so each call replaces both chart fields.
	 */
	protected void createSessRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createSessTotalChartLayout();
		createSessActiveChartLayout();
		layout.addMember(sessTotalChart);
		layout.addMember(sessActiveChart);
	}

	/**
	 * Adds a row with the cluster TPS and QPS charts, built the same way.
	 */
	protected void createTpsRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createTpsChartLayout();
		createQpsChartLayout();
		layout.addMember(tpsChart);
		layout.addMember(qpsChart);
	}

	/**
	 * Adds a row with the cluster CPU and memory charts.
	 */
	protected void createCpuRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createCpuChart();
		createMemChart();
		layout.addMember(cpuChart);
		layout.addMember(memChart);
	}

	/**
	 * Adds a row with the file read and file write charts.
	 */
	protected void createFioRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createFiChart();
		createFoChart();
		layout.addMember(fiChart);
		layout.addMember(foChart);
	}

	/**
	 * Adds a row with the network receive and network send charts.
	 */
	protected void createNioRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createNiChart();
		createNoChart();
		layout.addMember(niChart);
		layout.addMember(noChart);
	}

	/**
	 * Canvas that the overview export turns into a PDF; a subclass can return a different one.
	 */
	protected Canvas getOveriewExportCanvas() {
		return overviewVLayout;
	}

	/**
	 * Adds the overview container at once but builds its content in a GWT code split point.
	 * createOverviewContent therefore runs later, once the split code has loaded. If loading
	 * fails, onFailure does nothing and the container stays empty.
	 */
	protected void createOverviewVLayout() {
		overviewVLayout = new VLayout();
		overviewVLayout.setWidth100();
		overviewVLayout.setHeight100();
		overviewVLayout.setMembersMargin(5);
		overviewVLayout.setOverflow(Overflow.AUTO);
		// Keeps space for a scrollbar so the content width does not jump when one appears.
		overviewVLayout.setLeaveScrollbarGap(true);
		contentLayout.addMember(overviewVLayout);

		// The overview content is created in a separate code split point
		com.google.gwt.core.client.GWT.runAsync(new RunAsyncCallback() {

			@Override
			public void onSuccess() {
				// Runs the subclass hook that fills overviewVLayout.
				BaseDashboardPanel.this.createOverviewContent();
			}

			@Override
			public void onFailure(Throwable reason) {
			}
		});
	}

	/**
	 * Empty hook for the overview content.
	 */
	protected void createOverviewContent() {
	}

	/**
	 * Adds the overview export button. The PDF name joins, with hyphens: export, the panel name
	 * with filename-invalid characters replaced by a hyphen, a date string and the overview title.
	 */
	protected void createOverviewToolStrip() {
		overviewExportButton = createExportButton(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1) + "-" + overviewTitle;
				ExportUtil.exportPdf(getOveriewExportCanvas(), pdfName);
			}
		});
		toolStrip.addMember(overviewExportButton);
	}

	/**
	 * Shows or hides the overview export button; createOverviewToolStrip must have run first.
	 */
	protected void setOverviewToolStripVisible(boolean visible) {
		if (visible) {
			overviewExportButton.show();
		} else {
			overviewExportButton.hide();
		}
	}

	/**
	 * Adds the session container and fills it with the session table; isGroupTable is passed
	 * through to SessionTable.
	 */
	protected void createSessVLayout(boolean isGroupTable) {
		sessVLayout = new VLayout();
		sessVLayout.setWidth100();
		sessVLayout.setHeight100();
		sessVLayout.setMembersMargin(5);
		sessVLayout.setOverflow(Overflow.AUTO);
		contentLayout.addMember(sessVLayout);

		createSessTable(sessVLayout, isGroupTable);
	}

	/**
	 * Adds a session search box and an export button. A search stores its string in sessFilter and
	 * filters sessTable on it without a column index. The instance search differs: it passes
	 * column 0.
	 */
	protected void createSessToolStrip() {
		sessFilterItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				sessFilter = searchString;
				sessTable.filterElements(sessFilter);
			}
		};
		sessFilterItem.setWidth(250);
		sessFilterItem.setShowTitle(false);
		sessFilterItem.setHint("\u6240\u6709\u8868\u5217");
		sessFilterItem.setShowHintInField(true);
		toolStrip.addFormItem(sessFilterItem);

		sessExportButton = createExportButton(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1) + "-" + sessTitle;
				ExportUtil.exportPdf(sessVLayout, pdfName);
			}
		});
		// The session export captures the whole session container, and its name ends in sessTitle.
		toolStrip.addMember(sessExportButton);
	}

	/**
	 * The search item is shown and hidden through its form, because a tool strip form item lives
	 * inside a DynamicForm.
	 */
	protected void setSessToolStripVisible(boolean visible) {
		if (visible) {
			sessFilterItem.getForm().show();
			sessExportButton.show();
		} else {
			sessFilterItem.getForm().hide();
			sessExportButton.hide();
		}
	}

	/**
	 * Creates the SessionTable with this panel and the group flag, then fills its container.
	 */
	protected void createSessTable(VLayout contentVLayout, boolean isGroupTable) {
		sessTable = new SessionTable(this, isGroupTable);
		sessTable.setWidth100();
		sessTable.setHeight100();
		contentVLayout.addMember(sessTable);
	}

	/**
	 * Fetches full details for one session and shows them in SessDialog. DSC and MCOPY group
	 * sessions are looked up with the dashboard and the session object; other sessions are looked
	 * up by id. A null result means the session no longer exists, and only an information box is
	 * shown.
	 */
	protected void viewSessInfo(DatabaseSess sess) {
		if (sess instanceof DatabaseGroupDscSess || sess instanceof DatabaseGroupMcopySess) {
			dashboardDataService.getGroupSession(getHttpSession(), dashboard, sess,
					new AsyncCallback<DatabaseSessInfo>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("\u83b7\u53d6\u4f1a\u8bdd\u4fe1\u606f\u5931\u8d25!", caught);
						}

						@Override
						public void onSuccess(DatabaseSessInfo result) {
							if (result == null) {
								SimpleMessageDialog.openInformation("\u67e5\u770b\u7684\u4f1a\u8bdd\u5df2\u7ed3\u675f!");
							} else {
								new SessDialog(BaseDashboardPanel.this, result).draw();
							}
						}
					});
		} else {
			dashboardDataService.getDatabaseSessInfo(getHttpSession(), sess.id, new AsyncCallback<DatabaseSessInfo>() {
				@Override
				public void onSuccess(DatabaseSessInfo result) {
					if (result == null) {
						SimpleMessageDialog.openInformation("\u67e5\u770b\u7684\u4f1a\u8bdd\u5df2\u7ed3\u675f!");
					} else {
						new SessDialog(BaseDashboardPanel.this, result).draw();
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("\u83b7\u53d6\u4f1a\u8bdd\u4fe1\u606f\u5931\u8d25!", caught);
				}
			});
		}
	}

	/**
	 * Adds the instance container and its DatabaseSiteTable; isDpc is passed through to the table.
	 */
	protected void createInstanceVLayout(boolean isDpc) {
		instanceVLayout = new VLayout();
		instanceVLayout.setWidth100();
		instanceVLayout.setHeight100();
		instanceVLayout.setMembersMargin(5);
		instanceVLayout.setOverflow(Overflow.AUTO);
		contentLayout.addMember(instanceVLayout);

		createInstanceTable(instanceVLayout, isDpc);
	}

	/**
	 * Adds an instance search box and export button. The search filters instanceTable on column 0
	 * only.
	 */
	protected void createInstanceToolStrip() {
		instanceFilterItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				instanceFilter = searchString;
				instanceTable.filterElements(instanceFilter, 0);
			}
		};
		instanceFilterItem.setWidth(250);
		instanceFilterItem.setShowTitle(false);
		instanceFilterItem.setHint("\u6570\u636e\u5e93");
		instanceFilterItem.setShowHintInField(true);
		toolStrip.addFormItem(instanceFilterItem);

		instanceExportButton = createExportButton(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1) + "-" + instanceTitle;
				ExportUtil.exportPdf(instanceVLayout, pdfName);
			}
		});
		toolStrip.addMember(instanceExportButton);
	}

	/**
	 * Shows or hides the instance search form and export button together.
	 */
	protected void setInstanceToolStripVisible(boolean visible) {
		if (visible) {
			instanceFilterItem.getForm().show();
			instanceExportButton.show();
		} else {
			instanceFilterItem.getForm().hide();
			instanceExportButton.hide();
		}
	}

	/**
	 * Builds the topology area. It holds a bordered VLayout with the scrollable content on the
	 * left and the 240-pixel node table on the right. updateSwitchTopoLayoutLabel runs here, so
	 * createTopoToolStrip must already have made switchTopoLayoutLabel.
	 */
	protected void createTopoHLayout() {
		topoHLayout = new HLayout();
		topoHLayout.setWidth100();
		topoHLayout.setHeight100();
		topoHLayout.setMembersMargin(5);
		// On resize, the outline dialog is pulled back inside the area. Example: the area shrinks
		// to 900 wide while a 400-wide dialog has its right edge at 1000, so the dialog moves to
		// left 900 - 400 - 30 = 470. The vertical case uses topGap the same way.
		topoHLayout.addResizedHandler(new ResizedHandler() {
			@Override
			public void onResized(ResizedEvent event) {
				if (topoPaneOutlineDialog != null) {
					if ((topoPaneOutlineDialog.getRight() > topoHLayout.getWidth())) {
						topoPaneOutlineDialog.moveTo(
								topoHLayout.getWidth() - topoPaneOutlineDialog.getWidth() - rightGap,
								topoPaneOutlineDialog.getTop());
					}
					if ((topoPaneOutlineDialog.getBottom() > topoHLayout.getHeight())) {
						topoPaneOutlineDialog.moveTo(topoPaneOutlineDialog.getLeft(),
								topoHLayout.getHeight() - topoPaneOutlineDialog.getHeight() - topGap);
					}
				}
			}
		});
		contentLayout.addMember(topoHLayout);

		topoVLayout = new VLayout();
		topoVLayout.setWidth100();
		topoVLayout.setHeight100();
		topoVLayout.setBorder("1px solid var(--theme_border_color_default)");
		// The resize bar drags the boundary with the next member, the node table.
		topoVLayout.setShowResizeBar(true);
		topoVLayout.setResizeBarTarget("next");
		topoHLayout.addMember(topoVLayout);

		topoNodeTable = createTopoNodeTable();
		topoNodeTable.setWidth(240);
		topoNodeTable.setHeight100();
		topoNodeTable.setStyleName("unBorderLeft");
		// Whenever the node table is shown or hidden, the toggle button's tooltip and icon are
		// updated.
		topoNodeTable.addVisibilityChangedHandler(new VisibilityChangedHandler() {
			public void onVisibilityChanged(VisibilityChangedEvent event) {
				updateSwitchTopoLayoutLabel();
			}
		});
		topoHLayout.addMember(topoNodeTable);
		updateSwitchTopoLayoutLabel();

		topoContentVLayout = new VLayout();
		topoContentVLayout.setWidth100();
		topoContentVLayout.setHeight100();
		topoContentVLayout.setPadding(0);
		topoContentVLayout.setOverflow(Overflow.AUTO);
		// Drag scrolling is off, so dragging inside the pane does not scroll it.
		topoContentVLayout.setCanDragScroll(false);
		topoContentVLayout.addScrolledHandler(new ScrolledHandler() {
			@Override
			public void onScrolled(ScrolledEvent event) {
				// Maps the scroll offset of the content area onto the outline dialog, scaled by
				// the ratio of pane size to dialog size. Example: scrollLeft 500 on a 2000-wide
				// topoPane with a 200-wide dialog moves the window to x=50. Scrolls before the
				// outline window exists are ignored.
				if (topoPaneWindow == null) {
					return;
				}
				topoPaneWindow.moveTo((int) (topoContentVLayout.getScrollLeft() * 1.0 / topoPane.getWidth()
						* topoPaneOutlineDialog.getWidth()),
						(int) (topoContentVLayout.getScrollTop() * 1.0 / topoPane.getHeight()
								* topoPaneOutlineDialog.getHeight()));
			}
		});
		topoVLayout.addMember(topoContentVLayout);
	}

	/**
	 * Factory for the node table; override to supply a different table.
	 */
	protected CommonTable createTopoNodeTable() {
		CommonTable table = new TopoNodeTable(this);
		return table;
	}

	// Narrow spacer canvas for tool strips
	@SuppressWarnings("unused")
	private Canvas getToolStripSpaceCanvas() {
		// Returns a 4-pixel-wide blank canvas used as spacing in tool strips.
		Canvas canvas = new Canvas();
		canvas.setWidth(4);
		return canvas;
	}

	protected void createTopoToolStrip() {
		/*缩放*/
		this.zoomSelectItem = new SelectItem();
		// Zoom selector. Its choices run from 50% to 150%, and it starts at 100% instead of the
		// first option.
		this.zoomSelectItem.setTitle("缩放");
		this.zoomSelectItem.setValueMap(new String[] { "50%", "80%", "100%", "120%", "150%" });
		this.zoomSelectItem.setTextAlign(Alignment.LEFT);
		this.zoomSelectItem.setAttribute("vAlign", VerticalAlignment.BOTTOM);
		this.zoomSelectItem.setDefaultToFirstOption(false);
		this.zoomSelectItem.setValue("100%");
		this.zoomSelectItem.setWrapTitle(false);
		this.zoomSelectItem.setWidth(80);
		// Parses the chosen text by dropping the trailing %, so 150% gives 150 and a zoom level of
		// 1.5. Zoom-in stays enabled below 200 and zoom-out above 10, the same limits the buttons
		// use.
		this.zoomSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String zoomLevelStr = BaseDashboardPanel.this.zoomSelectItem.getValueAsString();
				zoomLevelStr = zoomLevelStr.substring(0, zoomLevelStr.length() - 1);
				long zoomLevel = Long.valueOf(zoomLevelStr);
				if (zoomLevel < 200)
					BaseDashboardPanel.this.zoomUpButton.enable();
				else
					BaseDashboardPanel.this.zoomUpButton.disable();
				if (zoomLevel > 10)
					BaseDashboardPanel.this.zoomDownButton.enable();
				else
					BaseDashboardPanel.this.zoomDownButton.disable();
				// The pane receives the fraction, here 150 / 100 = 1.5.
				BaseDashboardPanel.this.topoPane.setZoomLevel((zoomLevel * 1.0) / 100);
			}
		});

		// A width of 1 lets the form shrink to its two 60-pixel columns.
		this.topoZoomForm = new DynamicForm();
		this.topoZoomForm.setWidth(1);
		this.topoZoomForm.setHeight100();
		this.topoZoomForm.setNumCols(2);
		this.topoZoomForm.setColWidths(new Object[] { "60", "60" });
		this.topoZoomForm.setFields(new FormItem[] { this.zoomSelectItem });
		this.toolStrip.addMember(this.topoZoomForm);

		// Zooms in by 0.1 and rounds the percent to a multiple of 10: 1.0 + 0.1 gives
		// Math.round(11.0) * 10 = 110, shown as 110%. The selector shows this value even when it
		// is not one of its choices, and the pane gets the unrounded level. The button disables
		// itself once the percent reaches 200.
		this.zoomUpButton = getCommonButton(Images.ZOOM_IN, Images.ZOOM_IN_DISABLED, "放大", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				double zoomLevel = BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble();
				zoomLevel += 0.1;
				long zoomLevelIntValue = Math.round(zoomLevel * 10) * 10;
				BaseDashboardPanel.this.zoomDownButton.enable();
				BaseDashboardPanel.this.topoPane.setZoomLevel(zoomLevel);
				String zoomLevelStr = String.valueOf(zoomLevelIntValue) + "%";
				BaseDashboardPanel.this.zoomSelectItem.setValue(zoomLevelStr);
				if (zoomLevelIntValue < 200)
					BaseDashboardPanel.this.zoomUpButton.enable();
				else
					BaseDashboardPanel.this.zoomUpButton.disable();
			}
		});

		this.toolStrip.addMember(this.zoomUpButton);

		// Zooms out by 0.1 with the same rounding, so 0.5 - 0.1 gives 40%. The button disables
		// itself at 10% or below.
		this.zoomDownButton = getCommonButton(Images.ZOOM_OUT, Images.ZOOM_OUT_DISABLED, "缩小", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				double zoomLevel = BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble();
				zoomLevel -= 0.1;
				long zoomLevelIntValue = Math.round(zoomLevel * 10) * 10;
				BaseDashboardPanel.this.zoomUpButton.enable();
				BaseDashboardPanel.this.topoPane.setZoomLevel(zoomLevel);
				String zoomLevelStr = String.valueOf(zoomLevelIntValue) + "%";
				BaseDashboardPanel.this.zoomSelectItem.setValue(zoomLevelStr);
				if (zoomLevelIntValue > 10)
					BaseDashboardPanel.this.zoomDownButton.enable();
				else
					BaseDashboardPanel.this.zoomDownButton.disable();
			}
		});

		this.toolStrip.addMember(this.zoomDownButton);

		// Spacing and a separator close the zoom group.
		this.topoZoomSpace1 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoZoomSpace1);

		this.topoZoomSeparator = new ToolStripSeparator();
		this.toolStrip.addMember(this.topoZoomSeparator);

		this.topoZoomSpace2 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoZoomSpace2);

		/*还原*/
		this.revertAllButton = getCommonButton(Images.CLEAR, Images.CLEAR_DISABLED, "复位", new ClickHandler() {
			// Reset rebuilds topoPane through createTopoPane with the current pane's data, mode,
			// view, selection and zoom, which drops every edit. The arguments are read from the
			// old pane before it is replaced. Afterwards reset, undo and redo are disabled and the
			// outline is redrawn.
			@Override
			public void onClick(ClickEvent event) {
				/*重新生成topoPane实例*/
				BaseDashboardPanel.this.zoomUpButton.enable();
				BaseDashboardPanel.this.zoomDownButton.enable();
				BaseDashboardPanel.this.createTopoPane(BaseDashboardPanel.this.topoPane.data,
						BaseDashboardPanel.this.topoPane.mode, BaseDashboardPanel.this.topoPane.viewType,
						BaseDashboardPanel.this.topoPane.selectedName, BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble());
				BaseDashboardPanel.this.revertAllButton.disable();
				BaseDashboardPanel.this.revertButton.disable();
				BaseDashboardPanel.this.redoButton.disable();
				BaseDashboardPanel.this.updateTopooOutline();
			}
		});
		// Reset, undo and redo start disabled.
		this.revertAllButton.disable();
		this.toolStrip.addMember(this.revertAllButton);
		// Undoes one step. If revertList is empty afterwards, undo and reset are disabled; redo
		// becomes available.
		this.revertButton = getCommonButton(Images.UNDO, Images.UNDO_DISABLED, "撤销", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				BaseDashboardPanel.this.topoPane.revert();
				if (BaseDashboardPanel.this.topoPane.revertList.size() <= 0) {
					BaseDashboardPanel.this.revertAllButton.disable();
					BaseDashboardPanel.this.revertButton.disable();
				}
				BaseDashboardPanel.this.redoButton.enable();
				BaseDashboardPanel.this.updateTopooOutline();
			}
		});
		this.revertButton.disable();
		this.toolStrip.addMember(this.revertButton);

		// Redoes one step. If redoList is empty afterwards, redo is disabled; undo and reset
		// become available again.
		this.redoButton = getCommonButton(Images.REDO, Images.REDO_DISABLED, "重做", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				BaseDashboardPanel.this.topoPane.redo();
				if (BaseDashboardPanel.this.topoPane.redoList.size() <= 0) {
					BaseDashboardPanel.this.redoButton.disable();
				}
				BaseDashboardPanel.this.revertAllButton.enable();
				BaseDashboardPanel.this.revertButton.enable();
				BaseDashboardPanel.this.updateTopooOutline();
			}
		});
		this.redoButton.disable();
		this.toolStrip.addMember(this.redoButton);

		this.topoRevertSpace1 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoRevertSpace1);

		this.topoRevertSeparator = new ToolStripSeparator();
		this.toolStrip.addMember(this.topoRevertSeparator);

		this.topoRevertSpace2 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoRevertSpace2);

		/*Topo视图*/
		this.topoViewSelectItem = new SelectItem();
		// Structure selector; a change rebuilds the pane with the new view type.
		this.topoViewSelectItem.setTitle("结构");
		this.topoViewSelectItem.setValueMap(new String[] { "物理", "逻辑" });
		this.topoViewSelectItem.setTextAlign(Alignment.LEFT);
		this.topoViewSelectItem.setAttribute("vAlign", VerticalAlignment.BOTTOM);
		this.topoViewSelectItem.setDefaultToFirstOption(true);
		this.topoViewSelectItem.setWidth(80);
		this.topoViewSelectItem.setWrapTitle(false);
		// Ignored while there is no pane, or when the value equals the pane's current viewType.
		// Otherwise the pane is rebuilt keeping mode, selection and zoom, and the outline is
		// redrawn.
		this.topoViewSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (BaseDashboardPanel.this.topoPane == null)
					return;
				if (CStringUtil.equals(BaseDashboardPanel.this.topoPane.viewType, (String) event.getValue())) {
					return;
				} else {
					/*重新生成topoPane实例*/
					BaseDashboardPanel.this.createTopoPane(BaseDashboardPanel.this.topoPane.data,
							BaseDashboardPanel.this.topoPane.mode, (String) event.getValue(), BaseDashboardPanel.this.topoPane.selectedName,
							BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble());
					BaseDashboardPanel.this.updateTopooOutline();
				}
			}
		});
		// Node information selector; a change rebuilds the pane with the new mode.
		this.topoNodeViewSelectItem = new SelectItem();
		this.topoNodeViewSelectItem.setTitle("信息");
		this.topoNodeViewSelectItem.setValueMap(new String[] { "精简", "负载" });
		this.topoNodeViewSelectItem.setTextAlign(Alignment.LEFT);
		this.topoNodeViewSelectItem.setAttribute("vAlign", VerticalAlignment.BOTTOM);
		this.topoNodeViewSelectItem.setDefaultToFirstOption(true);
		this.topoNodeViewSelectItem.setWidth(80);
		this.topoNodeViewSelectItem.setWrapTitle(false);
		// Same rule as the structure selector, but compares against and replaces topoPane.mode.
		this.topoNodeViewSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (BaseDashboardPanel.this.topoPane == null)
					return;
				if (CStringUtil.equals(BaseDashboardPanel.this.topoPane.mode, (String) event.getValue())) {
					return;
				} else {
					/*重新生成topoPane实例*/
					BaseDashboardPanel.this.createTopoPane(BaseDashboardPanel.this.topoPane.data,
							(String) event.getValue(), BaseDashboardPanel.this.topoPane.viewType, BaseDashboardPanel.this.topoPane.selectedName,
							BaseDashboardPanel.this.topoPane.getZoomLevelAsDouble());
					BaseDashboardPanel.this.updateTopooOutline();
				}
			}
		});

		// Four 60-pixel columns hold the two selectors and their titles.
		this.topoViewForm = new DynamicForm();
		this.topoViewForm.setWidth(1);
		this.topoViewForm.setHeight100();
		this.topoViewForm.setNumCols(4);
		this.topoViewForm.setColWidths(new Object[] { "60", "60", "60", "60" });
		this.topoViewForm.setFields(new FormItem[] { this.topoViewSelectItem, this.topoNodeViewSelectItem });
		this.toolStrip.addMember(this.topoViewForm);

		this.topoViewSpace1 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoViewSpace1);

		this.topoViewSeparator = new ToolStripSeparator();
		this.toolStrip.addMember(this.topoViewSeparator);

		this.topoViewSpace2 = getToolStripSpaceCanvas();
		this.toolStrip.addMember(this.topoViewSpace2);

		// Outline button. The first click builds a 400 by 240 dialog near the top right of the
		// topology area, with a viewport rectangle and a resize handle inside it. Later clicks
		// show the dialog again if it was hidden. Whenever the dialog ends up visible, the outline
		// SVG is redrawn.
		this.outlineButton = getCommonButton(Images.OUTLINE, Images.OUTLINE, "缩略图", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (BaseDashboardPanel.this.topoPaneOutlineDialog == null) {
					BaseDashboardPanel.this.topoPaneOutlineDialog = new BaseDialog() {
						@Override
						protected int getDialogMMCButton() {
							return 5;
						}

						@Override
						protected boolean suportButton() {
							return false;
						}

						@Override
						protected int getDialogSize() {
							return 5;
						}

						@Override
						protected String getDialogTitle() {
							return "缩略图";
						}

						@Override
						protected String getDialogImg() {
							return BaseDashboardPanel.this.outlineButton.getIcon();
						}

						@Override
						protected void createDialogArea(VLayout areaContainer) {
							areaContainer.setLayoutMargin(0);

							BaseDashboardPanel.this.topoPaneOutline = new Canvas();
							BaseDashboardPanel.this.topoPaneOutline.setOverflow(Overflow.HIDDEN);
							areaContainer.addMember(BaseDashboardPanel.this.topoPaneOutline);
						}

						// Closing only hides the dialog, so its viewport and handlers are kept for
						// the next click.
						@Override
						protected void onCloseDialog(CloseClickEvent event) {
							BaseDashboardPanel.this.topoPaneOutlineDialog.setVisible(false);
						}
					};

					BaseDashboardPanel.this.topoPaneOutlineDialog.setWidth(400);
					BaseDashboardPanel.this.topoPaneOutlineDialog.setHeight(240);
					// The dialog is placed rightGap pixels in from the right edge of the topology
					// VLayout. Example: a width of 1200 gives left 1200 - 400 - 30 = 770, with top
					// topGap = 30.
					BaseDashboardPanel.this.topoPaneOutlineDialog.setLeft(
							BaseDashboardPanel.this.topoVLayout.getWidth().intValue()
									- BaseDashboardPanel.this.topoPaneOutlineDialog.getWidth().intValue() - BaseDashboardPanel.this.rightGap);
					BaseDashboardPanel.this.topoPaneOutlineDialog.setTop(BaseDashboardPanel.this.topGap);
					BaseDashboardPanel.this.topoPaneOutlineDialog.setDragAppearance(DragAppearance.TARGET);
					// While dragged, the dialog is held inside topoHLayout: crossing any edge
					// cancels the move and snaps the dialog to that edge.
					BaseDashboardPanel.this.topoPaneOutlineDialog.addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
						@Override
						public void onDragRepositionMove(DragRepositionMoveEvent event) {
							if (BaseDashboardPanel.this.topoPaneOutlineDialog.getLeft() < 0) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneOutlineDialog.moveTo(0,
										BaseDashboardPanel.this.topoPaneOutlineDialog.getTop());
							}
							if (BaseDashboardPanel.this.topoPaneOutlineDialog.getTop() < 0) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneOutlineDialog.moveTo(
										BaseDashboardPanel.this.topoPaneOutlineDialog.getLeft(), 0);
							}
							if (BaseDashboardPanel.this.topoPaneOutlineDialog.getRight() > BaseDashboardPanel.this.topoHLayout
									.getWidth().intValue()) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneOutlineDialog.moveTo(
										BaseDashboardPanel.this.topoHLayout.getWidth().intValue()
												- BaseDashboardPanel.this.topoPaneOutlineDialog.getWidth().intValue(),
										BaseDashboardPanel.this.topoPaneOutlineDialog.getTop());
							}
							if (BaseDashboardPanel.this.topoPaneOutlineDialog.getBottom() > BaseDashboardPanel.this.topoHLayout
									.getHeight().intValue()) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneOutlineDialog.moveTo(
										BaseDashboardPanel.this.topoPaneOutlineDialog.getLeft(),
										BaseDashboardPanel.this.topoHLayout.getHeight().intValue()
												- BaseDashboardPanel.this.topoPaneOutlineDialog.getHeight().intValue());
							}
						}
					});
					BaseDashboardPanel.this.topoHLayout.addChild(BaseDashboardPanel.this.topoPaneOutlineDialog);

					// The viewport marks the visible part of the pane inside the outline.
					BaseDashboardPanel.this.topoPaneWindow = new VLayout();
					BaseDashboardPanel.this.topoPaneWindow.setLeft(0);
					BaseDashboardPanel.this.topoPaneWindow.setTop(0);
					// The viewport's size is the visible share of the pane scaled to the outline.
					// Example: 800 pixels visible of a 2000-wide pane in a 400-wide outline give
					// 800 / 2000 * 400 = 160.
					BaseDashboardPanel.this.topoPaneWindow.setWidth((int) ((BaseDashboardPanel.this.topoContentVLayout
							.getWidth().intValue() * 1.0 / BaseDashboardPanel.this.topoPane.getWidth().intValue())
							* BaseDashboardPanel.this.topoPaneOutline.getWidth().intValue()));
					BaseDashboardPanel.this.topoPaneWindow.setHeight((int) ((BaseDashboardPanel.this.topoContentVLayout
							.getHeight().intValue() * 1.0 / BaseDashboardPanel.this.topoPane.getHeight().intValue())
							* BaseDashboardPanel.this.topoPaneOutline.getHeight().intValue()));
					BaseDashboardPanel.this.topoPaneWindow.setBorder("1px solid #3088d8");
					BaseDashboardPanel.this.topoPaneWindow.setDragAppearance(DragAppearance.TARGET);
					// A viewport drag is clamped to the outline, then the content scrolls to
					// match. Example: left 40 in a 400-wide outline over a 2000-wide pane scrolls
					// to 40 / 400 * 2000 = 200.
					BaseDashboardPanel.this.topoPaneWindow.addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
						@Override
						public void onDragRepositionMove(DragRepositionMoveEvent event) {
							if (BaseDashboardPanel.this.topoPaneWindow.getLeft() < 0) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneWindow.moveTo(0,
										BaseDashboardPanel.this.topoPaneWindow.getTop());
							}
							if (BaseDashboardPanel.this.topoPaneWindow.getTop() < 0) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneWindow.moveTo(
										BaseDashboardPanel.this.topoPaneWindow.getLeft(), 0);
							}
							if (BaseDashboardPanel.this.topoPaneWindow.getRight() > BaseDashboardPanel.this.topoPaneOutline
									.getWidth().intValue()) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneWindow.moveTo(BaseDashboardPanel.this.topoPaneOutline
										.getWidth().intValue()
										- BaseDashboardPanel.this.topoPaneWindow.getWidth().intValue(),
										BaseDashboardPanel.this.topoPaneWindow.getTop());
							}
							if (BaseDashboardPanel.this.topoPaneWindow.getBottom() > BaseDashboardPanel.this.topoPaneOutline
									.getHeight().intValue()) {
								event.cancel();
								BaseDashboardPanel.this.topoPaneWindow.moveTo(
										BaseDashboardPanel.this.topoPaneWindow.getLeft(),
										BaseDashboardPanel.this.topoPaneOutline.getHeight().intValue()
												- BaseDashboardPanel.this.topoPaneWindow.getHeight().intValue());
							}
							// This is the inverse of the scroll handler's mapping, so dragging and
							// scrolling keep the viewport and the content in step.
							BaseDashboardPanel.this.topoContentVLayout.scrollTo(
									(int) ((BaseDashboardPanel.this.topoPaneWindow.getLeft() * 1.0 / BaseDashboardPanel.this.topoPaneOutline
											.getWidth().intValue()) * BaseDashboardPanel.this.topoPane.getWidth().intValue()),
									(int) ((BaseDashboardPanel.this.topoPaneWindow.getTop() * 1.0 / BaseDashboardPanel.this.topoPaneOutline
											.getHeight().intValue()) * BaseDashboardPanel.this.topoPane.getHeight().intValue()));

						}
					});
					BaseDashboardPanel.this.topoPaneOutline.addChild(BaseDashboardPanel.this.topoPaneWindow);

					// Translucent fill of the viewport. It is the drag handle, and the viewport is
					// its drag target, so the whole rectangle moves.
					Canvas topoPaneWindowMember = new Canvas();
					topoPaneWindowMember.setWidth100();
					topoPaneWindowMember.setHeight100();
					topoPaneWindowMember.setBackgroundColor("#3088d8");
					topoPaneWindowMember.setOpacity(20);
					topoPaneWindowMember.setCanDragReposition(true);
					topoPaneWindowMember.setDragAppearance(DragAppearance.TARGET);
					topoPaneWindowMember.setDragTarget(BaseDashboardPanel.this.topoPaneWindow);

					BaseDashboardPanel.this.topoPaneWindow.addMember(topoPaneWindowMember);

					// A 16-pixel resize handle kept 4 pixels in from the dialog's bottom-right
					// corner: left 400 - 16 - 4 = 380 and top 240 - 16 - 4 = 220.
					BaseDashboardPanel.this.topoPaneOutlineResize = new Canvas();
					BaseDashboardPanel.this.topoPaneOutlineResize.setWidth(16);
					BaseDashboardPanel.this.topoPaneOutlineResize.setHeight(16);
					BaseDashboardPanel.this.topoPaneOutlineResize
							.setLeft(BaseDashboardPanel.this.topoPaneOutlineDialog.getWidth().intValue()
									- BaseDashboardPanel.this.topoPaneOutlineResize.getWidth().intValue() - 4);
					BaseDashboardPanel.this.topoPaneOutlineResize
							.setTop(BaseDashboardPanel.this.topoPaneOutlineDialog.getHeight().intValue()
									- BaseDashboardPanel.this.topoPaneOutlineResize.getHeight().intValue() - 4);
					BaseDashboardPanel.this.topoPaneOutlineResize.setContents(Canvas.imgHTML(Images.RESIZE, 16, 16));
					BaseDashboardPanel.this.topoPaneOutlineResize.setCanDragReposition(true);
					BaseDashboardPanel.this.topoPaneOutlineResize.setDragAppearance(DragAppearance.TARGET);
					BaseDashboardPanel.this.topoPaneOutlineResize.setDragRepositionCursor(Cursor.NW_RESIZE);
					// Resizing through the handle cancels the normal move. The pointer position
					// inside topoHLayout, plus 12, becomes the new bottom-right corner, capped to
					// the layout's size.
					BaseDashboardPanel.this.topoPaneOutlineResize.addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
						@Override
						public void onDragRepositionMove(DragRepositionMoveEvent event) {
							event.cancel();
							int offsetX = BaseDashboardPanel.this.topoHLayout.getOffsetX() + 12, offsetY = BaseDashboardPanel.this.topoHLayout
									.getOffsetY() + 12;
							if (offsetX > BaseDashboardPanel.this.topoHLayout.getWidth().intValue())
								offsetX = BaseDashboardPanel.this.topoHLayout.getWidth();
							if (offsetY > BaseDashboardPanel.this.topoHLayout.getHeight().intValue())
								offsetY = BaseDashboardPanel.this.topoHLayout.getHeight();
							// The new size is the corner minus the dialog's origin, with a minimum
							// of 200 by 120. Example: dialog left 500 and corner x 800 give width
							// 300.
							int newWidth = offsetX - BaseDashboardPanel.this.topoPaneOutlineDialog.getLeft();
							int newHeight = offsetY - BaseDashboardPanel.this.topoPaneOutlineDialog.getTop();
							if (newWidth < 200)
								newWidth = 200;
							if (newHeight < 120)
								newHeight = 120;
							BaseDashboardPanel.this.topoPaneOutlineDialog.resizeTo(newWidth, newHeight);
							// The handle follows the new corner, the SVG is redrawn at the new
							// size, and the viewport is moved and resized with the same ratios as
							// before.
							BaseDashboardPanel.this.topoPaneOutlineResize.moveTo(newWidth
									- BaseDashboardPanel.this.topoPaneOutlineResize.getWidth().intValue() - 4,
									newHeight - BaseDashboardPanel.this.topoPaneOutlineResize.getHeight().intValue() - 4);
							BaseDashboardPanel.this.updateTopooOutline();
							BaseDashboardPanel.this.topoPaneWindow
									.moveTo((int) ((BaseDashboardPanel.this.topoContentVLayout.getScrollLeft() * 1.0 / BaseDashboardPanel.this.topoPane
											.getWidth().intValue()) * BaseDashboardPanel.this.topoPaneOutline.getWidth()
											.intValue()),
											(int) ((BaseDashboardPanel.this.topoContentVLayout.getScrollTop() * 1.0 / BaseDashboardPanel.this.topoPane
													.getHeight().intValue()) * BaseDashboardPanel.this.topoPaneOutline.getHeight()
													.intValue()));
							BaseDashboardPanel.this.topoPaneWindow.resizeTo((int) ((BaseDashboardPanel.this.topoContentVLayout.getWidth()
									.intValue() * 1.0 / BaseDashboardPanel.this.topoPane.getWidth().intValue()) * BaseDashboardPanel.this.topoPaneOutline
									.getWidth().intValue()),
									(int) ((BaseDashboardPanel.this.topoContentVLayout.getHeight().intValue() * 1.0 / BaseDashboardPanel.this.topoPane
											.getHeight().intValue()) * BaseDashboardPanel.this.topoPaneOutline.getHeight().intValue()));
						}
					});
					BaseDashboardPanel.this.topoPaneOutlineDialog.addChild(BaseDashboardPanel.this.topoPaneOutlineResize);
				} else if (!BaseDashboardPanel.this.topoPaneOutlineDialog.isVisible())
					BaseDashboardPanel.this.topoPaneOutlineDialog.setVisible(!BaseDashboardPanel.this.topoPaneOutlineDialog
							.isVisible());

				// Runs both for a newly built dialog and for a re-shown one.
				if (BaseDashboardPanel.this.topoPaneOutlineDialog.isVisible())
					BaseDashboardPanel.this.updateTopooOutline();
			}
		});

		this.toolStrip.addMember(this.outlineButton);

		// Toggles the node table. The visibility handler set in createTopoHLayout then updates
		// this button's tooltip and icon.
		this.switchTopoLayoutLabel = getCommonButton(Images.LAYOUT, Images.LAYOUT_V_2, "隐藏信息栏", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				BaseDashboardPanel.this.topoNodeTable
						.setVisible(!BaseDashboardPanel.this.topoNodeTable.isVisible());
			}
		});
		this.toolStrip.addMember(this.switchTopoLayoutLabel);

		// Exports the scrollable topology content to a PDF named like the other exports, ending in
		// topoTitle.
		this.topoExportButton = createExportButton(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(BaseDashboardPanel.this.getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1) + "-" + BaseDashboardPanel.this.topoTitle;
				ExportUtil.exportPdf(BaseDashboardPanel.this.topoContentVLayout, pdfName);
			}
		});
		this.toolStrip.addMember(this.topoExportButton);
	}

	// 更新拓扑缩略图
	protected void updateTopooOutline() {
		// Redraws the outline from the pane's SVG text. It does nothing until the outline dialog
		// has built its canvas.
		if (topoPaneOutline == null) {
			return;
		}
		String svg = topoPane.getSvgString();

		// 几个替换操作可能会失败
		String baseline = "dominant-baseline='text-before-edge'";
		// The baseline attribute is removed from the text before it is shown in the outline.
		svg = svg.replaceAll(baseline, "");
		String widthStr = "width='";
		String heightStr = "height='";
		// Finds the first width=' marker, the first height=' after it, and the quote that closes
		// the height value, searching from one character past its opening quote. It then replaces
		// that whole span. Example: width='800' height='600' becomes width='400px' height='240px'
		// for a 400 by 240 outline.
		int idx1 = svg.indexOf(widthStr), idx2 = svg.indexOf(heightStr, idx1), idx3 = svg
				.indexOf("'", idx2 + heightStr.length() + 1);
		widthStr = svg.substring(idx1, idx3 + 1);
		String newSizeStr = new StringBuilder().append("width='").append(topoPaneOutline.getWidth()).append("px")
				.append("' height='").append(topoPaneOutline.getHeight()).append("px'").toString();
		svg = svg.replaceFirst(widthStr, newSizeStr);
		widthStr = "<svg width='";
		heightStr = "height='";
		// Next, the span that starts at the svg tag's width=' is rewritten to the pane size
		// divided by the zoom level. Example: a 2000 by 1000 pane at zoom 2.0 gives <svg
		// width='1000' height='500'.
		idx1 = svg.indexOf(widthStr);
		idx2 = svg.indexOf(heightStr, idx1);
		idx3 = svg.indexOf("'", idx2 + heightStr.length() + 1);
		widthStr = svg.substring(idx1, idx3 + 1);
		newSizeStr = new StringBuilder().append("<svg width='")
				.append((int) (topoPane.getWidth() / topoPane.getZoomLevelAsDouble())).append("' height='")
				.append((int) (topoPane.getHeight() / topoPane.getZoomLevelAsDouble())).append("'").toString();
		svg = svg.replaceFirst(widthStr, newSizeStr);

		// The rewritten SVG becomes the outline canvas's HTML contents.
		topoPaneOutline.setContents(svg);
	}

	/**
	 * 更新切换拓扑布局按钮的提示和图标
	 */
	private void updateSwitchTopoLayoutLabel() {
		// The tooltip and icon describe what the next click does: hide while the table is visible,
		// show while it is hidden.
		switchTopoLayoutLabel.setTooltip((topoNodeTable.isVisible() ? "隐藏信息栏" : "显示信息栏"));
		switchTopoLayoutLabel.setIcon((topoNodeTable.isVisible() ? Images.LAYOUT : Images.LAYOUT_V_2));
	}

	// 设置详情拓扑上方工具条按钮的显示与否
	protected void setTopoToolStripVisible(boolean isVisible) {
		// Shows or hides each control that createTopoToolStrip adds, so that method must have run
		// first.
		if (isVisible) {
			topoZoomForm.show();
			zoomUpButton.show();
			zoomDownButton.show();
			topoZoomSpace1.show();
			topoZoomSeparator.show();
			topoZoomSpace2.show();
			revertAllButton.show();
			revertButton.show();
			redoButton.show();
			topoRevertSpace1.show();
			topoRevertSeparator.show();
			topoRevertSpace2.show();
			topoViewForm.show();
			topoViewSpace1.show();
			topoViewSeparator.show();
			topoViewSpace2.show();
			outlineButton.show();
			switchTopoLayoutLabel.show();
			topoExportButton.show();
		} else {
			topoZoomForm.hide();
			zoomUpButton.hide();
			zoomDownButton.hide();
			topoZoomSpace1.hide();
			topoZoomSeparator.hide();
			topoZoomSpace2.hide();
			revertAllButton.hide();
			revertButton.hide();
			redoButton.hide();
			topoRevertSpace1.hide();
			topoRevertSeparator.hide();
			topoRevertSpace2.hide();
			topoViewForm.hide();
			topoViewSpace1.hide();
			topoViewSeparator.hide();
			topoViewSpace2.hide();
			outlineButton.hide();
			switchTopoLayoutLabel.hide();
			topoExportButton.hide();
		}

	}

	// 创建数据库详情拓扑图
	protected void createTopoPane(Object data, final String mode, final String viewType, String defaultSelectedName,
			double zoomLevel) {
		// 由子类实现
	}

	// 更新详情拓扑图中代理服务器IP和端口
	protected void refreshTopoMFPort(String mfAddrStr) {
		// Runs only when dashboard.toDma is true. It looks up hosts matching mfAddrStr, stores
		// each host's outer IP and agent service port as a pair in mfHostList, and then fetches
		// their overviews. Failures and empty results leave mfHostList as it was.
		if (!dashboard.toDma) {
			return;
		}
		List<MainframeFilter> mFilters = new ArrayList<MainframeFilter>();
		MainframeFilter mFilter = new MainframeFilter();
		mFilter.setFilterType(8);
		mFilter.setFilterValue(mfAddrStr);
		mFilters.add(mFilter);
		mfService.getMainframes(-1L, -1L, mFilters, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {

			@Override
			public void onFailure(Throwable caught) {
			}

			@Override
			public void onSuccess(List<Mainframe> result) {
				if (result == null || result.size() == 0) {
					return;
				}
				// A fresh list replaces the old one, so hosts missing from this result drop out.
				mfHostList = new ArrayList<>();
				for (Mainframe mf : result) {
					mfHostList.add(new String[] { mf.getMfInfo().getOuterIp(),
							String.valueOf(mf.getMfInfo().getAgentServicePort()) });
				}
				refreshTopoMFData();
			}
		});
	}

	/**
	 * Fetches overviews for mfHostList and hands a non-empty result to doAfterRefreshTopoMfData.
	 * refreshMf blocks a second request while one is outstanding.
	 */
	protected void refreshTopoMFData() {
		if (refreshMf) {
			return;
		}
		// Set before the call and cleared on both success and failure, so one failed request does
		// not block later ones.
		refreshMf = true;
		dashboardDataService.getMainframeOverviews(mfHostList, new AsyncCallback<List<MainframeOverview>>() {

			@Override
			public void onSuccess(List<MainframeOverview> result) {
				refreshMf = false;
				if (result == null || result.size() == 0) {
					return;
				}
				doAfterRefreshTopoMfData(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				refreshMf = false;
			}
		});
	}

	/**
	 * Empty hook that receives the non-empty overview list.
	 */
	protected void doAfterRefreshTopoMfData(List<MainframeOverview> result) {
		// 由子类实现
	}

	/**
	 * Empty hook for new topology data.
	 */
	protected void updateTopoPaneData(Object data) {
		// 由子类实现
	}

	/**
	 * Builds an icon button from its enabled image, disabled image and tooltip. A click calls the
	 * handler with a null event, so handlers passed here must not read the event; the handlers in
	 * this file do not.
	 */
	protected CommonButton getCommonButton(final String src, final String srcDisable, final String tooltip,
			final ClickHandler clickHandler) {
		CommonButton button = new CommonButton(1) {
			@Override
			protected String getButtonImage() {
				return src;
			}

			@Override
			protected String getButtonDisabledImage() {
				return srcDisable;
			}

			@Override
			protected void onButtonClick() {
				clickHandler.onClick(null);
			}

			@Override
			protected String getButtonTooltip() {
				return tooltip;
			}
		};
		button.setTooltip(tooltip);
		return button;
	}

	/**
	 * 得到具有指定属性的html内容
	 * 
	 * @param text
	 *            内容
	 * @param fontSize
	 *            字体大小,例如:11px
	 * @param color
	 *            字体颜色, #000000或#000
	 * @param align
	 *            对齐方式, left center right
	 * @param block
	 *            如果是false则用span,否则用div
	 * @param overflowHidden
	 *            是否用overflow: hidden样式
	 * @param whiteSpace
	 *            是否不折叠空白符
	 * @param nowrap
	 *            是否用nowrap样式
	 */
	protected String getText(String text, String fontSize, String color, String align, boolean block,
			boolean overflowHidden, boolean whiteSpace, boolean nowrap) {
		// Builds an inline span or a block div styled with Consolas plus the optional styles. An
		// empty size, colour or align is skipped, and the text is trimmed, with null becoming
		// empty and no escaping. Example: getText("5%", "11px", "#000", "center", false, false,
		// false, true) gives <span style="font-size: 11px;font-family: Consolas;color:
		// #000;text-align: center;white-space: nowrap;">5%</span>.
		StringBuilder sb = new StringBuilder();
		if (block) {
			sb.append("<div style=\"");
		} else {
			sb.append("<span style=\"");
		}
		if (CStringUtil.isNotEmpty(fontSize)) {
			sb.append("font-size: ").append(fontSize).append(";");
		}
		sb.append("font-family: Consolas;");
		if (CStringUtil.isNotEmpty(color)) {
			sb.append("color: ").append(color).append(";");
		}
		if (CStringUtil.isNotEmpty(align)) {
			sb.append("text-align: ").append(align).append(";");
		}
		if (overflowHidden) {
			sb.append("overflow: hidden;");
			sb.append("white-space: nowrap;");
			sb.append("text-overflow: ellipsis;");
		}
		// With both overflowHidden and whiteSpace set, white-space: pre comes later and so wins
		// under CSS cascading.
		if (whiteSpace) {
			sb.append("white-space: pre;");
		}
		if (nowrap) {
			sb.append("white-space: nowrap;");
		}
		sb.append("\">");
		sb.append(CStringUtil.trimToEmpty(text));
		if (block) {
			sb.append("</div>");
		} else {
			sb.append("</span>");
		}
		return sb.toString();
	}

	/**
	 * 创建实例表格
	 * 
	 * @param contentVLayout
	 */
	protected void createInstanceTable(VLayout contentVLayout, final boolean isDpc) {
		// Creates the DatabaseSiteTable with this panel and the DPC flag; reordering of its
		// columns is turned off.
		instanceTable = new DatabaseSiteTable(this, isDpc);
		instanceTable.setWidth100();
		instanceTable.setHeight100();
		instanceTable.setCanReorderFields(false);
		contentVLayout.addMember(instanceTable);
	}

	/**
	 * Returns the background for a delay code. Codes 0 and 1 give #FFB366 or #B85450 at 0.2 alpha,
	 * built as rgba(, then StyleUtil's conversion of the hex colour, then ,0.2). Other codes give
	 * transparent.
	 */
	public static String getTableCellBColor(int delay) {
		if (0 == delay) {
			return "rgba(" + StyleUtil.html2RGBColor("#FFB366") + ",0.2)";
		} else if (1 == delay) {
			return "rgba(" + StyleUtil.html2RGBColor("#B85450") + ",0.2)";
		}
		return "transparent";
	}

	/**
	 * 得到任务组标题
	 * 
	 * @param titles
	 *            标题
	 * @param width
	 *            宽度
	 */
	protected String formatGroupTitle(String[] titles, String[] width) {
		// Lays the titles out in one fixed-layout table row, giving each cell width[i]; width
		// needs at least as many entries as titles. Example: titles {A, B} and widths {50, 80}
		// give <td width="50">A</td><td width="80">B</td>.
		final StringBuilder sb = new StringBuilder(64);
		sb.append(
				"<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style=\"display:inline-table;table-layout:fixed;overflow:hidden;padding-left:0px;padding-right:0px;vertical-align:middle; \">");
		sb.append("<tr>");
		for (int i = 0; i < titles.length; i++) {
			sb.append("<td");
			sb.append(" width=\"").append(width[i]).append("\">");
			sb.append(titles[i]);
			sb.append("</td>");
		}
		sb.append("</tr>");
		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * 判断是否为组会话
	 */
	protected boolean isGroupSess(Object element) {
		// True for the six group session and task types. These go through the group service calls,
		// which also take the dashboard.
		return (element instanceof DatabaseGroupDpcTask) || (element instanceof DatabaseGroupDpcSess)
				|| (element instanceof DatabaseGroupMppSess) || (element instanceof DatabaseGroupDscSess)
				|| (element instanceof DatabaseGroupDwSess) || (element instanceof DatabaseGroupMcopySess);
	}

	/**
	 * 关闭会话
	 */
	protected void closeDatabaseSess(final Object element) {
		// Closes a session. Group sessions go through closeGroupSession with the dashboard, others
		// through closeDatabaseSess by id, and the element is cast to DatabaseSess either way. On
		// success the row is removed from sessTable at once, and the user is told the session will
		// close shortly.
		if (isGroupSess(element)) {
			dashboardDataService.closeGroupSession(httpSession, dashboard, (DatabaseSess) element,
					new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							sessTable.removeElement(element);
							SimpleMessageDialog.openInformation("关闭会话成功,会话稍后将关闭.");
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("关闭会话失败!", caught);
						}
					});
		} else {
			dashboardDataService.closeDatabaseSess(httpSession, ((DatabaseSess) element).id, new AsyncCallback<Void>() {

				@Override
				public void onSuccess(Void result) {
					sessTable.removeElement(element);
					SimpleMessageDialog.openInformation("关闭会话成功,会话稍后将关闭.");
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("关闭会话失败!", caught);
				}
			});
		}
	}

	/**
	 * 终止会话操作
	 */
	protected void cancleDatabaseSess(final Object element) {
		// Cancels the running operation of a session, split between group and single calls as in
		// closeDatabaseSess. The table row is not removed.
		if (isGroupSess(element)) {
			dashboardDataService.cancleGroupSession(httpSession, dashboard, (DatabaseSess) element,
					new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							SimpleMessageDialog.openInformation("终止会话操作成功,会话稍后将终止.");
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("终止会话操作失败!", caught);
						}
					});
		} else {
			dashboardDataService.cancleDatabaseSessOperation(httpSession, ((DatabaseSess) element).id,
					new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							SimpleMessageDialog.openInformation("终止会话操作成功,会话稍后将终止.");
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("终止会话操作失败!", caught);
						}
					});
		}
	}

	/**
	 * 会话查看对话框
	 */
	protected class SessDialog extends BaseDialog {
		/**
		 * Session details captured at construction and written into the form by initDialog.
		 */
		private DatabaseSessInfo sessInfo;
		private TextItem idItem;// 会话ID
		private TextItem statusItem;// 会话状态
		private TextItem userNameItem;// 用户名
		private TextItem createTimeItem;// 创建时间
		private TextItem clientIpItem;// 客户端IP
		private TextItem clientTypeItem;// 客户端类型
		private TextItem lastRecieveTimeItem;// 最近接收消息时间
		private TextItem lastSendTimeItem;// 最近发送消息时间
		private CheckboxItem autoCommItem;// 自动提交
		private CodeMirror sqlTextItem;// 最近执行SQL

		/**
		 * Passes this panel and 3 to BaseDialog, then keeps the details for initDialog.
		 */
		public SessDialog(BaseDashboardPanel parent, DatabaseSessInfo sessInfo) {
			super(parent, 3);
			this.sessInfo = sessInfo;
		}

		@Override
		protected String getDialogTitle() {
			// The title shows the session id in quotes.
			return "查看会话 - \"" + sessInfo.id + "\"";
		}

		@Override
		protected void createDialogArea(VLayout dialogVLayout) {
			// Read-only form on an 8-column grid. The form is disabled, each text item has colSpan
			// 3, and the SQL item has colSpan 7.
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight100();
			form.setDisabled(true);
			form.setNumCols(8);

			idItem = new TextItem();
			idItem.setTitle("会话ID");
			idItem.setWidth("*");
			idItem.setColSpan(3);

			statusItem = new TextItem();
			statusItem.setTitle("会话状态");
			statusItem.setWidth("*");
			statusItem.setColSpan(3);

			userNameItem = new TextItem();
			userNameItem.setTitle("用户名");
			userNameItem.setWidth("*");
			userNameItem.setColSpan(3);

			createTimeItem = new TextItem();
			createTimeItem.setTitle("创建时间");
			createTimeItem.setWidth("*");
			createTimeItem.setColSpan(3);

			clientIpItem = new TextItem();
			clientIpItem.setTitle("客户端IP");
			clientIpItem.setWidth("*");
			clientIpItem.setColSpan(3);

			clientTypeItem = new TextItem();
			clientTypeItem.setTitle("客户端类型");
			clientTypeItem.setWidth("*");
			clientTypeItem.setColSpan(3);

			lastRecieveTimeItem = new TextItem();
			lastRecieveTimeItem.setTitle("最近接收消息时间");
			lastRecieveTimeItem.setWidth("*");
			lastRecieveTimeItem.setColSpan(3);

			lastSendTimeItem = new TextItem();
			lastSendTimeItem.setTitle("最近发送消息时间");
			lastSendTimeItem.setWidth("*");
			lastSendTimeItem.setColSpan(3);

			autoCommItem = new CheckboxItem();
			autoCommItem.setTitle("自动提交");
			autoCommItem.setTextAlign(Alignment.LEFT);
			autoCommItem.setWidth("*");
			autoCommItem.setColSpan(3);

			// The SQL viewer gets a fresh id from CIDGenerator; it is read-only and shows no line
			// numbers.
			sqlTextItem = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, dialogVLayout });
			sqlTextItem.setTitle("最近执行SQL");
			sqlTextItem.setReadOnly(true);
			sqlTextItem.setShowBorder(true);
			sqlTextItem.setShowLineNum(false);
			sqlTextItem.setHeight("*");
			sqlTextItem.setWidth("*");
			sqlTextItem.setColSpan(7);

			form.setFields(
					new FormItem[] { idItem, statusItem, userNameItem, createTimeItem, clientIpItem, clientTypeItem,
							lastRecieveTimeItem, lastSendTimeItem, autoCommItem, sqlTextItem });
			dialogVLayout.addMember(form);
		}

		@Override
		protected void createButton(HLayout dialogHLayout) {
			// Sets the button bar style before the base class adds its buttons.
			dialogHLayout.setStyleName("normal");
			super.createButton(dialogHLayout);
		}

		@Override
		protected void initDialog() {
			// Fills the form once the dialog is built; this relies on createDialogArea having
			// created the items.
			setData(sessInfo);
		}

		/**
		 * Copies the details into the form, ignoring a null argument. Text fields pass through
		 * trimToEmpty so nulls show as empty, while id and autoCommit are set as they are.
		 */
		private void setData(DatabaseSessInfo result) {
			if (result == null) {
				return;
			}

			idItem.setValue(result.id);
			statusItem.setValue(CStringUtil.trimToEmpty(result.state));
			userNameItem.setValue(CStringUtil.trimToEmpty(result.userName));
			createTimeItem.setValue(CStringUtil.trimToEmpty(result.createTime));
			clientIpItem.setValue(CStringUtil.trimToEmpty(result.clntIp));
			clientTypeItem.setValue(CStringUtil.trimToEmpty(result.clntType));
			autoCommItem.setValue(result.autoCommit);
			lastRecieveTimeItem.setValue(CStringUtil.trimToEmpty(result.lastRecieveTime));
			lastSendTimeItem.setValue(CStringUtil.trimToEmpty(result.lastSendTime));
			sqlTextItem.setText(CStringUtil.trimToEmpty(result.sqlText));
		}
	}

    /**
     * Draws a ring split into four arcs (used, using, prepare-using, free) taken from
     * RlogPaneData. Each arc has a leader line and an LSN label, and the total size and title sit
     * in the middle. The ring starts at data.startAngle, so incAngle on the data rotates it.
     */
    protected class RlogPane extends CommonContentPane {

        // 图表数据
        private RlogPaneData data;

        // 图表构造方法
        public RlogPane(Layout parentLayout) {
            super(parentLayout);
        }

        @Override
        protected void createItems() {
            List<DrawItem> itemList = new ArrayList<>(32);

            // 净空区域
            int innerWidth = contentWidth - getPadding().intValue() * 2;
            int innerHeight = contentHeight - getPadding().intValue() * 2;
            // The ring diameter is getSize() percent of the smaller inner side. Example: a 400 by
            // 300 inner area with 70 gives 300 * 70 / 100 = 210. With a fixed size, it is
            // getFixedSize() * 2 = 200.
            int minSize = Math.min(innerWidth, innerHeight) * getSize() / 100;
            if (isFixedSize()) {
                minSize = getFixedSize() * 2;
            }

            // 标题区域
            int innerLeft = (innerWidth - minSize) / 2;
            // The ring is centred in the inner area. Example: inner 400 by 300 with size 210 gives
            // innerLeft 95, innerTop 45 and centre (200, 150).
            int innerTop = (innerHeight - minSize) / 2;
            // leftWidth is the ring's right edge. Labels on the right start 30 pixels past it, and
            // labels on the left end 30 pixels before innerLeft.
            int leftWidth = innerLeft + minSize;
            int centerX = innerLeft + minSize / 2;
            int centerY = innerTop + minSize / 2;
            double startAngle = data.startAngle;
            double endAngle = 90;
            int lineWidth = getCircleLineWidth();
            int valueFontSize = getValueFontSize();

            // 绘制图例
            int radius = (minSize / 2) - lineWidth;

            CircleToCommand circleToCommand = null;
            DrawShape circle = null;

            // Leader lines rise or fall by len, which equals the line width, before turning
            // horizontal.
            int len = lineWidth;
            int dataLabelLeft = leftWidth + 30;

            double radians = 0;

            Point point1 = null;
            Point point2 = null;
            Point point3 = null;

            // Labels are kept between y 8 and contentHeight - 8.
            int minTop = 8;
            int maxBottom = contentHeight - 6 - 2;

            // Colours, names and sizes are parallel lists in drawing order: used, using,
            // prepare-using, free.
            List<String> colors = new ArrayList<>();
            colors.add("#B85450");
            colors.add("#3088d8");
            colors.add("#3088d8");
            colors.add("#82B366");

            List<String> dataNames = new ArrayList<>();
            dataNames.add("CKPT_LSN:  " + data.ckptLsn);
            dataNames.add("FILE_LSN:  " + data.fileLsn);
            dataNames.add("FLUSH_LSN: " + data.flushLsn);
            dataNames.add("CUR_LSN:   " + data.curLsn);

            List<Long> dataSize = new ArrayList<>();
            dataSize.add(data.getUsedSize());
            dataSize.add(data.getUsingSize());
            dataSize.add(data.getPrepareUsingSize());
            dataSize.add(data.getFreeSize());

            CommonLabel label = null;
            DrawPath path = null;
            // Draws the four arcs in order; each starts where the previous one ended.
            for (int i = 0; i < 4; i++) {
                radians = Math.toRadians(startAngle + 90);
                // Each arc spans 360 * size / totalSize degrees in long arithmetic, so fractions
                // are dropped. Example: totalSize 1000 and a used size of 250 give 90 degrees,
                // from -45 to 45. A totalSize of 0 makes this division throw ArithmeticException.
                endAngle = startAngle + 360L * dataSize.get(i) / data.totalSize;
                circleToCommand = new CircleToCommand(new Point(centerX, centerY), radius, startAngle, endAngle);
                circle = new DrawShape();
                circle.setCommands(new DrawShapeCommand[]{circleToCommand});
                circle.setLineCap(LineCap.BUTT);
                circle.setLineWidth(lineWidth);
                circle.setLineColor(colors.get(i));
                itemList.add(circle);

                // point1 sits just outside the ring at the arc's start: x = centerX + R *
                // sin(startAngle + 90) and y = centerY - R * cos(startAngle + 90), with R = radius
                // + lineWidth. Example: start -45, centre (200, 150) and R 100 give (270, 80)
                // after int truncation.
                point1 = new Point(centerX + (int) ((radius + lineWidth) * Math.sin(radians)), centerY - (int) ((radius + lineWidth) * Math.cos(radians)));
                // Points at or right of the centre get their label on the right; the rest get it
                // on the left.
                if (point1.getX() >= centerX) {
                    dataLabelLeft = leftWidth + 30;
                } else {
                    dataLabelLeft = innerLeft - 30;
                }
                // point3 moves len pixels vertically away from point1: up for points at or above
                // the centre, down otherwise. The result is clamped to minTop and maxBottom.
                point3 = new Point(dataLabelLeft, point1.getY() <= centerY ? Math.max(point1.getY() - len, minTop) : Math.min(point1.getY() + len, maxBottom));
                // 避免与上一个标签重叠
                if (null != point2) {
                    // y1 and y2 lie 15 pixels below and above the previous label. Example: a
                    // previous label at 100 gives 115 and 85. A label on the same side that would
                    // come too close is pushed to that line.
                    int y1 = point2.getY() + 2 + 13;
                    int y2 = point2.getY() - 2 - 13;
                    if (point3.getX() > centerX && point2.getX() > centerX && point3.getY() < y1) {
                        point3 = new Point(dataLabelLeft, y1);
                        if (y1 < minTop || y1 > maxBottom) {
                            // If the pushed position leaves the allowed band, x becomes 3 *
                            // point1.x - 2 * point2.x at the previous label's height.
                            point3 = new Point(point1.getX() * 3 - point2.getX() * 2, point2.getY());
                        }
                    } else if (point3.getX() < centerX && point2.getX() < centerX && point3.getY() > y2) {
                        point3 = new Point(dataLabelLeft, y2);
                        if (y2 < minTop || y2 > maxBottom) {
                            point3 = new Point(point1.getX() * 3 - point2.getX() * 2, point2.getY());
                        }
                    }
                }
                // point2 is halfway between point1 and point3, at point3's height, so the leader
                // bends once and ends horizontally.
                point2 = new Point((point1.getX() + point3.getX()) / 2, point3.getY());

                path = new DrawPath();
                path.setLineWidth(1);
                path.setLineColor("#969696");
                path.setPoints(new Point[]{point1, point2, point3});
                itemList.add(path);

                label = new CommonLabel();
                // Right-side labels are left-aligned 2 pixels past the line's end, and left-side
                // ones right-aligned 2 pixels before it. Both are raised 6 pixels so they centre
                // on the line.
                if (point3.getX() >= centerX) {
                    label.setTop(point3.getY() - 6);
                    label.setLeft(point3.getX() + 2);
                    label.setAlignment(LabelAlignment.LEFT);
                } else {
                    label.setTop(point3.getY() - 6);
                    label.setLeft(point3.getX() - 2);
                    label.setAlignment(LabelAlignment.RIGHT);
                }
                label.setContents(dataNames.get(i));
                itemList.add(label);

                // The next arc starts where this one ended.
                startAngle = endAngle;
            }

            // 绘制标题
            CommonLabel titleLabel = new CommonLabel();
            // The title goes 13 pixels below the centre and the total size above it, both centred
            // on centerX.
            titleLabel.setTop(centerY + 13);
            titleLabel.setLeft(centerX);
            titleLabel.setWidth(leftWidth);
            titleLabel.setAlignment(LabelAlignment.CENTER);
            titleLabel.setContents(data.title);

            // 绘制当前值
            CommonLabel valueLabel = new CommonLabel();
            valueLabel.setTop(centerY - valueFontSize);
            valueLabel.setLeft(centerX);
            valueLabel.setWidth(leftWidth);
            valueLabel.setFontSize(valueFontSize);
            valueLabel.setAlignment(LabelAlignment.CENTER);
            // The total size is formatted by CUnitUtil.format with unit B.
            valueLabel.setContents(CUnitUtil.format(data.totalSize, "B"));

            // 整体区域
            CommonGroup group = new CommonGroup();
            // The group covers the ring's square, so its prompt shows data.hover anywhere over the
            // ring.
            group.setLeft(innerLeft);
            group.setTop(innerTop);
            group.setHeight(minSize);
            group.setWidth(minSize);
            group.setDrawItems(new DrawItem[]{titleLabel, valueLabel});
            group.setPrompt(data.hover);
            itemList.add(group);

            // 添加所有items
            for (DrawItem item : itemList) {
                addDrawItem(item, true);
            }
        }

        @Override
        protected boolean hasData() {
            // Only the presence of data is checked.
            if (data != null) {
                return true;
            }
            return false;
        }

        /**
         * 设置图表数据
         *
         * @param data data
         */
        public void setData(RlogPaneData data) {
            // Stores the data and redraws at once.
            this.data = data;
            redrawItems();
        }

        /**
         * 仪表盘占比, 范围[0, 100]
         *
         * @return 仪表盘占比
         */
        protected int getSize() {
            return 70;
        }

        /**
         * 是否固定大小
         *
         * @return 是否固定大小
         */
        protected boolean isFixedSize() {
            return false;
        }

        /**
         * 固定大小的半大小
         *
         * @return 固定大小
         */
        protected int getFixedSize() {
            return 100;
        }

        /**
         * 同心圆线宽
         *
         * @return 同心圆线宽
         */
        protected int getCircleLineWidth() {
            return 16;
        }

        /**
         * 数值大小
         *
         * @return 数值大小
         */
        protected int getValueFontSize() {
            return 20;
        }

        /**
         * 图例间隔
         *
         * @return 图例间隔
         */
        protected int getLegendMargin() {
            return getCircleLineWidth();
        }

        /**
         * 图例名称宽度
         *
         * @return 图例名称宽度
         */
        protected int getLegendNameWidth() {
            return 100;
        }

        /**
         * 图例值宽度
         *
         * @return 图例值宽度
         */
        protected int getLegendValueWidth() {
            return 100;
        }
    }

    /**
     * Input for RlogPane. The used size is split into arcs in proportion to LSN distances:
     * flushLsn - fileLsn and curLsn - flushLsn, each over fileLsn - ckptLsn.
     */
    protected class RlogPaneData {
        public String title;
        public long totalSize;
        public long freeSize;
        public long ckptLsn;
        public long fileLsn;
        public long flushLsn;
        public long curLsn;
        public long usedLsn;
        /**
         * Starting angle of the first arc, in degrees; incAngle moves it.
         */
        public int startAngle = -45;
        public ValueFormatter formatter;
        public String hover;

        /**
         * Example: totalSize 1000 and freeSize 400 give 600.
         */
        public long getUsedSize() {
            return totalSize - freeSize;
        }

        /**
         * Returns the distance fileLsn - ckptLsn and caches it in the usedLsn field. A zero
         * distance falls back to the last cached value instead, so the ratios below keep a
         * divisor. Example: file 5000 and ckpt 4000 store and return 1000; a later call with equal
         * LSNs returns 1000 again.
         */
        private long calcUsedLsn() {
            long usedLsn = fileLsn - ckptLsn;
            if (usedLsn == 0) {
                usedLsn = this.usedLsn;
            } else {
                this.usedLsn = usedLsn;
            }
            return usedLsn;
        }

        /**
         * Share of the used size for curLsn - flushLsn, or zero when no distance is known.
         * Example: used 600, cur 5300, flush 5200 and usedLsn 1000 give 600 * 100 / 1000 = 60.
         */
        public long getPrepareUsingSize() {
            long usedLsn = calcUsedLsn();
            if (usedLsn == 0) {
                return 0;
            }
            return getUsedSize() * (curLsn - flushLsn) / usedLsn;
        }

        /**
         * Share of the used size for flushLsn - fileLsn. Example: used 600, flush 5200, file 5000
         * and usedLsn 1000 give 600 * 200 / 1000 = 120.
         */
        public long getUsingSize() {
            long usedLsn = calcUsedLsn();
            if (usedLsn == 0) {
                return 0;
            }
            return getUsedSize() * (flushLsn - fileLsn) / usedLsn;
        }

        /**
         * The free arc is freeSize minus the using share. Example: 400 - 120 = 280.
         */
        public long getFreeSize() {
            return freeSize - getUsingSize();
        }

        /**
         * Rotates the ring by 360 * used * incCkptLsn / usedLsn / totalSize degrees, truncated in
         * long arithmetic and then cast to int. Example: used 600, inc 100, usedLsn 1000 and total
         * 1000 give 21, so -45 becomes -24. With no known distance, the angle is left unchanged.
         */
        public void incAngle(long incCkptLsn) {
            long usedLsn = calcUsedLsn();
            if (usedLsn == 0) {
                return;
            }
            startAngle = (int) (startAngle + 360L * getUsedSize() * incCkptLsn / usedLsn / totalSize);
        }
    }

    /**
     * Draws a 240-degree gauge from -210 to 30 degrees: a three-colour outer band, an inner arc
     * whose length follows data.percent, and the value and name as text in the middle. The outer
     * bands cover 96, 72 and 72 degrees, which is 40, 30 and 30 percent of the scale, matching the
     * 40 and 70 bounds of getHealthColor.
     */
    protected class GaugePane extends CommonContentPane {

        // 图表数据
        private GaugePaneData data;

        // 图表构造方法
        public GaugePane(Layout parentLayout) {
            super(parentLayout);
        }

        @Override
        protected void createItems() {
            List<DrawItem> itemList = new ArrayList<>();

            // 净区域
            int innerWidth = contentWidth - getPadding().intValue() * 2;
            int innerHeight = contentHeight - getPadding().intValue() * 2;
            // The radius fits both half the width and two thirds of the height minus 10. Example:
            // inner 400 by 300 gives min(200, 190) = 190.
            int size = Math.min(innerWidth / 2, innerHeight * 2 / 3 - 10);
            int centerX = innerWidth / 2;
            // Centres the gauge's height of 1.5 radii vertically. Example: (300 - 285) / 2 + 190 =
            // 197.
            int centerY = (innerHeight - size * 3 / 2) / 2 + size;
            double startAngle = -210;
            // The first band, in #B85450, runs from -210 to -114.
            double endAngle = startAngle + 96;

            // 绘制仪表盘外圆
            CircleToCommand circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            DrawShape shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(4);
            shape.setLineColor("#B85450");
            itemList.add(shape);

            // The #FFB366 band runs from -114 to -42, then the #82B366 band from -42 to 30.
            startAngle = endAngle;
            endAngle = startAngle + 72;
            circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(4);
            shape.setLineColor("#FFB366");
            itemList.add(shape);

            startAngle = endAngle;
            endAngle = startAngle + 72;
            circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(4);
            shape.setLineColor("#82B366");
            itemList.add(shape);

            // 绘制仪表盘内层背景圆
            startAngle = -210;
            // Background track over the full 240 degrees, 16 pixels inside the outer band, 20
            // pixels wide at 25% opacity.
            endAngle = startAngle + 240;
            size -= 16;
            circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(20);
            shape.setLineOpacity(0.25f);
            shape.setLineColor("#969696");
            itemList.add(shape);

            // 绘制仪表盘内层前景圆
            startAngle = -210;
            // 2.4 degrees per percent: 50 gives 120 degrees and ends at -90, and 100 fills the
            // track.
            endAngle = startAngle + 2.4 * data.percent;
            circleToCommand = new CircleToCommand(new Point(centerX, centerY), size, startAngle, endAngle);
            shape = new DrawShape();
            shape.setCommands(new DrawShapeCommand[]{circleToCommand});
            shape.setLineCap(LineCap.BUTT);
            shape.setLineWidth(20);
            // The arc colour follows getHealthColor of the percent.
            shape.setLineColor(BaseDashboardPanel.getHealthColor(data.percent));
            itemList.add(shape);

            // 绘制标题
            CommonLabel nameLabel = new CommonLabel();
            // The name goes 13 pixels below the centre; the value, in 40-pixel type, 39 pixels
            // above it.
            nameLabel.setLeft(centerX);
            nameLabel.setTop(centerY + 13);
            nameLabel.setAlignment(LabelAlignment.CENTER);
            nameLabel.setContents(data.name);
            itemList.add(nameLabel);

            // 绘制当前值
            CommonLabel valueLabel = new CommonLabel();
            valueLabel.setLeft(centerX);
            valueLabel.setTop(centerY - 39);
            valueLabel.setAlignment(LabelAlignment.CENTER);
            valueLabel.setFontSize(40);
            valueLabel.setLineColor(BaseDashboardPanel.getHealthColor(data.percent));
            // The value text is data.value, which is separate from the percent that sets the arc.
            valueLabel.setContents(String.valueOf(data.value));
            itemList.add(valueLabel);

            // 添加所有items
            for (DrawItem item : itemList) {
                addDrawItem(item, true);
            }
        }

        @Override
        protected boolean hasData() {
            if (data != null) {
                return true;
            }
            return false;
        }

        /**
         * 设置图表数据
         *
         * @param data data
         */
        public void setData(GaugePaneData data) {
            this.data = data;
            redrawItems();
        }
    }

    /**
     * value is the number shown; percent drives the arc length and colour.
     */
    protected class GaugePaneData {
        public String name;
        public int value;
        public int percent;
    }

    /**
     * Draws a chip icon using a unit d of 8: a 32-pixel square from 8 to 40, a 16-pixel inner
     * square, and three short pins on each side at 16, 24 and 32.
     */
    protected class CPUPane extends DrawPane {
        /**
         * Shared pin style: #3088d8 at width 2.
         */
        private void setLineProperties(CommonLine line) {
            line.setLineColor("#3088d8");
            line.setLineWidth(2);
        }

        @Override
        protected JavaScriptObject create() {
            List<DrawItem> itemList = new ArrayList<>(32);

            int d = 8;

            CommonRect rect1 = new CommonRect(false);
            rect1.setLeft(d);
            rect1.setTop(d);
            rect1.setWidth(d * 4);
            rect1.setHeight(d * 4);
            rect1.setLineWidth(2);
            rect1.setLineColor("#3088d8");
            itemList.add(rect1);

            CommonRect rect2 = new CommonRect(false);
            rect2.setLeft(rect1.getLeft() + d * 1);
            rect2.setTop(rect1.getTop() + d * 1);
            rect2.setWidth(d * 2);
            rect2.setHeight(d * 2);
            rect2.setLineWidth(2);
            rect2.setLineColor("#3088d8");
            itemList.add(rect2);

            CommonLine leftLine1 = new CommonLine();
            leftLine1.setStartPoint(new Point(0, d * 2));
            leftLine1.setEndPoint(new Point(d, d * 2));
            setLineProperties(leftLine1);
            itemList.add(leftLine1);

            CommonLine leftLine2 = new CommonLine();
            leftLine2.setStartPoint(new Point(0, d * 3));
            leftLine2.setEndPoint(new Point(d, d * 3));
            setLineProperties(leftLine2);
            itemList.add(leftLine2);

            CommonLine leftLine3 = new CommonLine();
            leftLine3.setStartPoint(new Point(0, d * 4));
            leftLine3.setEndPoint(new Point(d, d * 4));
            setLineProperties(leftLine3);
            itemList.add(leftLine3);

            CommonLine rightLine1 = new CommonLine();
            rightLine1.setStartPoint(new Point(d * 5, d * 2));
            rightLine1.setEndPoint(new Point(d * 6, d * 2));
            setLineProperties(rightLine1);
            itemList.add(rightLine1);

            CommonLine rightLine2 = new CommonLine();
            rightLine2.setStartPoint(new Point(d * 5, d * 3));
            rightLine2.setEndPoint(new Point(d * 6, d * 3));
            setLineProperties(rightLine2);
            itemList.add(rightLine2);

            CommonLine rightLine3 = new CommonLine();
            rightLine3.setStartPoint(new Point(d * 5, d * 4));
            rightLine3.setEndPoint(new Point(d * 6, d * 4));
            setLineProperties(rightLine3);
            itemList.add(rightLine3);

            CommonLine topLine1 = new CommonLine();
            topLine1.setStartPoint(new Point(d * 2, 0));
            topLine1.setEndPoint(new Point(d * 2, d));
            setLineProperties(topLine1);
            itemList.add(topLine1);

            CommonLine topLine2 = new CommonLine();
            topLine2.setStartPoint(new Point(d * 3, 0));
            topLine2.setEndPoint(new Point(d * 3, d));
            setLineProperties(topLine2);
            itemList.add(topLine2);

            CommonLine topLine3 = new CommonLine();
            topLine3.setStartPoint(new Point(d * 4, 0));
            topLine3.setEndPoint(new Point(d * 4, d));
            setLineProperties(topLine3);
            itemList.add(topLine3);

            CommonLine bottomLine1 = new CommonLine();
            bottomLine1.setStartPoint(new Point(d * 2, d * 5));
            bottomLine1.setEndPoint(new Point(d * 2, d * 6));
            setLineProperties(bottomLine1);
            itemList.add(bottomLine1);

            CommonLine bottomLine2 = new CommonLine();
            bottomLine2.setStartPoint(new Point(d * 3, d * 5));
            bottomLine2.setEndPoint(new Point(d * 3, d * 6));
            setLineProperties(bottomLine2);
            itemList.add(bottomLine2);

            CommonLine bottomLine3 = new CommonLine();
            bottomLine3.setStartPoint(new Point(d * 4, d * 5));
            bottomLine3.setEndPoint(new Point(d * 4, d * 6));
            setLineProperties(bottomLine3);
            itemList.add(bottomLine3);

            this.setDrawItems(itemList.toArray(new DrawItem[0]));

            return super.create();
        }
    }

 /**
  * 告警规则统计
  */
 public class AlertRuleStat extends BaseModel {
  private static final long serialVersionUID = 5679686125165673917L;
  
  /**
   * STATE_NOALERT and STATE_RECOVER are returned as they are; STATE_ALERT starts the text that
   * carries the count.
   */
  public static final String STATE_NOALERT = "未告警";
  public static final String STATE_ALERT = "已告警";
  public static final String STATE_RECOVER = "已恢复";
  
  public String resId;  // 资源名称,实例名称
  public String ruleLevel;  // 规则级别
  
  public int alertCount;  // 告警次数
  public long alertTs;  // 告警时间
  public String alertMessage;  // 告警信息
  public String alertLevel;  // 告警级别
  
  /**
   * Zero alerts takes priority. Otherwise a level equal to the recovery literal means recovered,
   * and anything else gives STATE_ALERT, one HTML space, the count and a suffix. Example: 3 alerts
   * give STATE_ALERT, a space, 3 and the suffix.
   */
  public String getAlertState() {
   if (alertCount == 0) {
    return STATE_NOALERT;
   }
   if (CStringUtil.equals(alertLevel, "恢复")) {
    return STATE_RECOVER;
   }
   return new StringBuilder(STATE_ALERT).append(CStringUtil.getHtmlBlankSpace(1)).append(alertCount).append("次").toString();
  }
  
  /**
   * Checks in the same order as getAlertState: #969696 with no alerts, #82B366 when recovered,
   * #B85450 otherwise.
   */
  public String getAlertStateColor() {
   if (alertCount == 0) {
    return "#969696";
   }
   if (CStringUtil.equals(alertLevel, "恢复")) {
    return "#82B366";
   }
   return "#B85450";
  }
  
  /**
   * #969696 for zero alerts and #B85450 for any other count.
   */
  public String getAlertCountColor() {
   if (alertCount == 0) {
    return "#969696";
   } else {
    return "#B85450";
   }
  }
 }
 
 /**
  * Draws a memory module icon as two outlined paths and three small chips, all in #3088d8.
  */
 protected class MemPane extends DrawPane {
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>(32);
   
   // 外框
   int d = 4;
   // Points p1 to p82 trace the upper body from y 12 to 26 across x 1 to 47, with 2-pixel notches
   // in both sides between y 16 and 20.
   Point p2 = new Point(1, 12);
   Point p1 = new Point(1, p2.getY() + d);
   
   Point p3 = new Point(48 - 1, p2.getY());
   Point p4 = new Point(48 - 1, p1.getY());
   
   Point p41 = new Point(p4.getX() - 2, p4.getY());
   Point p42 = new Point(p41.getX(), p41.getY() + d);
   Point p5 = new Point(p4.getX(), p42.getY());
   
   Point p6 = new Point(p5.getX(), p5.getY() + 6);
   Point p7 = new Point(p1.getX(), p6.getY());
   
   Point p8 = new Point(p7.getX(), p5.getY());
   Point p81 = new Point(p8.getX() + 2, p8.getY());
   Point p82 = new Point(p81.getX(), p81.getY() - d);
   
   DrawPath path1 = new DrawPath();
   path1.setPoints(new Point[]{p1, p2, p3, p4, p41, p42, p5, p6, p7, p8, p81, p82, p1});
   path1.setLineWidth(2);
   path1.setLineColor("#3088d8");
   itemList.add(path1);
   
   // 头3个Memory
   CommonRect rect3 = new CommonRect(false);
   // Three 4 by 6 chips at y 16, the first at x 14 and each next one 4 pixels after the previous
   // one's right edge.
   rect3.setLeft(d + 10);
   rect3.setTop(p1.getY());
   rect3.setWidth(d);
   rect3.setHeight(6);
   rect3.setLineWidth(2);
   rect3.setLineColor("#3088d8");
   itemList.add(rect3);
   
   CommonRect rect4 = new CommonRect(false);
   rect4.setLeft(rect3.getRight() + 4);
   rect4.setTop(rect3.getTop());
   rect4.setWidth(rect3.getWidth());
   rect4.setHeight(rect3.getHeight());
   rect4.setLineWidth(2);
   rect4.setLineColor("#3088d8");
   itemList.add(rect4);
   
   CommonRect rect5 = new CommonRect(false);
   rect5.setLeft(rect4.getRight() + 4);
   rect5.setTop(rect4.getTop());
   rect5.setWidth(rect4.getWidth());
   rect5.setHeight(rect4.getHeight());
   rect5.setLineWidth(2);
   rect5.setLineColor("#3088d8");
   itemList.add(rect5);
   
   // 尾部4个Memory
   int d1 = 3;
   int d2 = d;
   // The lower edge has four 3-pixel teeth, with d3 = (48 - 8 - 12) / 3 = 9 pixels between them.
   int d3 = (48 - d2 * 2 - d1 * 4) / 3;
   
   // The lower path starts 3 pixels below the upper body, at y 29, and is 6 pixels tall.
   Point p9 = new Point(0, p7.getY() + d1);
   Point p10 = new Point(0, p9.getY() + 6);
   Point p11 = new Point(d2, p10.getY());
   Point p12 = new Point(p11.getX(), p11.getY() - d1);
   Point p13 = new Point(p12.getX() + d1, p12.getY());
   Point p14 = new Point(p13.getX(), p11.getY());
   
   Point p15 = new Point(p14.getX() + d3, p14.getY());
   Point p16 = new Point(p15.getX(), p13.getY());
   Point p17 = new Point(p16.getX() + d1, p16.getY());
   Point p18 = new Point(p17.getX(), p15.getY());
   
   Point p19 = new Point(p18.getX() + d3, p18.getY());
   Point p20 = new Point(p19.getX(), p17.getY());
   Point p21 = new Point(p20.getX() + d1, p20.getY());
   Point p22 = new Point(p21.getX(), p19.getY());
   
   Point p23 = new Point(p22.getX() + d3, p22.getY());
   Point p24 = new Point(p23.getX(), p21.getY());
   Point p25 = new Point(p24.getX() + d1, p24.getY());
   Point p26 = new Point(p25.getX(), p23.getY());
   
   Point p27 = new Point(48 - 1, p10.getY());
   Point p28 = new Point(p27.getX(), p9.getY());
   
   DrawPath path3 = new DrawPath();
   path3.setPoints(new Point[]{p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27, p28, p9});
   path3.setLineWidth(2);
   path3.setLineColor("#3088d8");
   itemList.add(path3);
   
   setDrawItems(itemList.toArray(new DrawItem[0]));
   
   return super.create();
  }
 }
 
 /**
  * Draws a monitor icon: a 46 by 32 frame with a bold OS label, a vertical stand from y 40 to 48
  * and a base line at y 47.
  */
 protected class OsPane extends DrawPane {
  
  private void setLineProperties(CommonLine line) {
   line.setLineColor("#3088d8");
   line.setLineWidth(2);
  }
  
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   int d = 8;
   
   CommonRect rect1 = new CommonRect(false);
   rect1.setLeft(1);
   rect1.setTop(d / 2);
   rect1.setWidth(d * 6 - 2);
   rect1.setHeight(d * 4);
   rect1.setLineWidth(2);
   rect1.setLineColor("#3088d8");
   itemList.add(rect1);
   
   // The label is centred horizontally on the frame, 5 pixels below its top.
   CommonLabel label = new CommonLabel();
   label.setLeft(rect1.getLeft() + (rect1.getWidth()) / 2);
   label.setTop(rect1.getTop() + 5);
   label.setLineWidth(2);
   label.setLineColor("#3088d8");
   label.setAlignment(LabelAlignment.CENTER);
   label.setFontWeight("bolder");
   label.setFontSize(20);
   label.setContents("OS");
   itemList.add(label);
   
   CommonLine line1 = new CommonLine();
   line1.setStartPoint(new Point(d * 3, d * 5));
   line1.setEndPoint(new Point(d * 3, d * 6));
   setLineProperties(line1);
   itemList.add(line1);
   
   CommonLine line21 = new CommonLine();
   line21.setStartPoint(new Point(d * 2, d * 6 - 1));
   line21.setEndPoint(new Point(d * 4, d * 6 - 1));
   setLineProperties(line21);
   itemList.add(line21);
   
   setDrawItems(itemList.toArray(new DrawItem[0]));
   
   return super.create();
  }
  
 }
 
 /**
  * Draws a tower icon: a 24 by 46 case at x 12, two 16 by 3 slots 8 pixels apart near the top, and
  * a 4-pixel square lower down at y 37.
  */
 protected class HostPane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<>();
   
   CommonRect rect1 = new CommonRect(false);
   rect1.setLeft(12);
   rect1.setTop(1);
   rect1.setWidth(24);
   rect1.setHeight(46);
   setLineProperties(rect1);
   itemList.add(rect1);
   
   CommonRect rect21 = new CommonRect(false);
   rect21.setLeft(rect1.getLeft() + 4);
   rect21.setTop(rect1.getTop() + 8);
   rect21.setWidth(16);
   rect21.setHeight(3);
   setLineProperties(rect21);
   itemList.add(rect21);
   
   CommonRect rect31 = new CommonRect(false);
   rect31.setLeft(rect21.getLeft());
   rect31.setTop(rect21.getTop() + 8);
   rect31.setWidth(rect21.getWidth());
   rect31.setHeight(rect21.getHeight());
   setLineProperties(rect31);
   itemList.add(rect31);
   
   CommonRect rect41 = new CommonRect(false);
   rect41.setLeft(rect1.getLeft() + 10);
   rect41.setTop(rect21.getTop() + 28);
   rect41.setWidth(4);
   rect41.setHeight(4);
   setLineProperties(rect41);
   itemList.add(rect41);

   setDrawItems(itemList.toArray(new DrawItem[]{}));
   
   return super.create();
  }
  
 }
 
 /**
  * Draws three stacked 36 by 10 rectangles at x 6, starting at y 5, each 4 pixels below the
  * previous one's bottom.
  */
 protected class InstancePane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   //上中下三层矩形
   CommonRect rect1 = new CommonRect(false);
   rect1.setLeft(6);
   rect1.setTop(5);
   rect1.setWidth(36);
   rect1.setHeight(10);
   setLineProperties(rect1);
   itemList.add(rect1);
   
   CommonRect rect21 = new CommonRect(false);
   rect21.setLeft(rect1.getLeft());
   rect21.setTop(rect1.getBottom() + 4);
   rect21.setWidth(rect1.getWidth());
   rect21.setHeight(rect1.getHeight());;
   setLineProperties(rect21);
   itemList.add(rect21);
   
   CommonRect rect31 = new CommonRect(false);
   rect31.setLeft(rect21.getLeft());
   rect31.setTop(rect21.getBottom() + 4);
   rect31.setWidth(rect21.getWidth());
   rect31.setHeight(rect21.getHeight());;
   setLineProperties(rect31);
   itemList.add(rect31);
   
   setDrawItems(itemList.toArray(new DrawItem[]{}));
   
   return super.create();
  }
  
 }
 
 /**
  * Draws a circle of radius 20 centred at (24, 24), a vertical bar from 6 pixels above the centre
  * downward, and a dot of radius 1 above the bar.
  */
 protected class VerPane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   Point centerPoint = new Point(24, 24);
   CommonOval oval1 = new CommonOval();
   oval1.setCenterPoint(centerPoint);
   oval1.setRadius(20);
   setLineProperties(oval1);
   itemList.add(oval1);
   
   CommonLine line = new CommonLine();
   line.setStartLeft(centerPoint.getX());
   line.setStartTop(centerPoint.getY() - 6);
   line.setEndLeft(line.getStartLeft());
   line.setEndTop(centerPoint.getY() + oval1.getRadiusY() - 8);
   setLineProperties(line);
   itemList.add(line);
  
   CommonOval oval21 = new CommonOval();
   oval21.setCenterPoint(line.getStartLeft(), line.getStartTop() - 6);
   oval21.setRadius(1);
   setLineProperties(oval21);
   itemList.add(oval21);
   
   setDrawItems(itemList.toArray(new DrawItem[]{}));
   
   
   return super.create();
  }
  
 }
 
 /**
  * Draws a clock-like icon: an open arc of radius 20 around (24, 24) from -280 to 10 degrees, a
  * small circle of radius 8, and two hands inside that circle.
  */
 protected class TimeZonePane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   Point centerPoint = new Point(24, 24);
   int radius = 20;
   //圆心，半径，起始角度，结束角度
   CircleToCommand circleToCommand = new CircleToCommand(centerPoint, radius, -280.0  , 10.0); 
   
   DrawShape shape = new DrawShape();
   shape.setCommands(new DrawShapeCommand[]{circleToCommand});
   setLineProperties(shape);
   itemList.add(shape);
   
   CommonOval oval = new CommonOval();
   // 0.707 approximates sin 45 degrees, placing the small circle's centre at (int) (24 + 14.14) =
   // 38 on both axes.
   oval.setCenterPoint((int)(centerPoint.getX() + radius * 0.707), (int)(centerPoint.getY() + radius * 0.707));
   oval.setRadius(8);
   setLineProperties(oval);
   itemList.add(oval);
   
   // One hand goes straight up from the small circle's centre to 2 pixels short of its rim; the
   // other goes down and right along the diagonal to about (41, 41).
   CommonLine line1 = new CommonLine();
   line1.setEndLeft(oval.getCenterPoint().getX());
   line1.setEndTop(oval.getCenterPoint().getY());
   line1.setStartLeft(line1.getEndLeft());
   line1.setStartTop(line1.getEndTop() - oval.getRadiusY() + 2);
   setLineProperties(line1);
   itemList.add(line1);
   
   CommonLine line21 = new CommonLine();
   line21.setStartLeft(oval.getCenterPoint().getX());
   line21.setStartTop(oval.getCenterPoint().getY());
   line21.setEndLeft((int)(line21.getStartLeft() + oval.getRadiusX() * 0.707 - 2));
   line21.setEndTop((int)(line21.getStartTop() + oval.getRadiusY() * 0.707 - 2));
   setLineProperties(line21);
   itemList.add(line21);
   
   setDrawItems(itemList.toArray(new DrawItem[]{}));

   return super.create();
  }
  
 }
 
 /**
  * Draws a bold 40-pixel A with a smaller 18-pixel a to its lower right.
  */
 protected class CharsetPane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
  
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   CommonLabel label1 = new CommonLabel();
   label1.setLeft(20);
   label1.setTop(0);
   label1.setFontSize(40);
   label1.setAlignment(LabelAlignment.CENTER);
   label1.setFontWeight("bolder");
   label1.setContents("A");
   setLineProperties(label1);
   itemList.add(label1);
   
   CommonLabel label21 = new CommonLabel();
   label21.setLeft(34);
   label21.setTop(18);
   label21.setFontSize(18);
   label21.setAlignment(LabelAlignment.CENTER);
   label21.setFontWeight("bolder");
   label21.setContents("a");
   setLineProperties(label21);
   itemList.add(label21);
   
   setDrawItems(itemList.toArray(new DrawItem[]{}));
   
   
   return super.create();
  }
  
 }
 
 protected class PagePane extends DrawPane {
  
  private void setLineProperties(DrawItem item) {
   item.setLineColor("#3088d8");
   item.setLineWidth(2);
  }
    
  @Override
  protected JavaScriptObject create() {
   List<DrawItem> itemList = new ArrayList<DrawItem>();
   
   //三个横线
  
   CommonRect rect1 = new CommonRect(false);
   rect1.setLeft(6);
   rect1.setTop(5);
   rect1.setWidth(36);
   rect1.setHeight(38);
   setLineProperties(rect1);
   itemList.add(rect1);
   
   CommonLine line1 = new CommonLine();
   line1.setStartLeft(rect1.getLeft() + 8);
   line1.setStartTop(rect1.getTop() + 9);
   line1.setEndLeft(line1.getStartLeft() + 20);
   line1.setEndTop(line1.getStartTop());
   setLineProperties(line1);
   itemList.add(line1);
   
   CommonLine line21 = new CommonLine();
   line21.setStartLeft(line1.getStartLeft());
   line21.setStartTop(line1.getStartTop() + 9);
   line21.setEndLeft(line1.getEndLeft());
   line21.setEndTop(line21.getStartTop());
   setLineProperties(line21);
   itemList.add(line21);
   
   CommonLine line31 = new CommonLine();
   line31.setStartLeft(line21.getStartLeft());
   line31.setStartTop(line21.getStartTop() + 9);
   line31.setEndLeft(line21.getEndLeft());
   line31.setEndTop(line31.getStartTop());
   setLineProperties(line31);
   itemList.add(line31);
   
  
   setDrawItems(itemList.toArray(new DrawItem[]{}));

   return super.create();
  }
  
 }
 
 
 /**
  * Dialog that connects every data source of the dashboard in turn and shows per-source
  * progress. Behaviour is driven by controlState, 0 to 9: 0, 3 and 6 are running, 1, 4 and 7
  * are paused, 2 and 9 are success, 5 and 8 are failure. A pause state is always its running
  * state plus one.
  */
 // 依次测试仪表盘的数据源，并记录每个数据源的测试状态
 protected class DsChangeDialog extends BaseDialog {
  
  /**
   * Row state of one data source in the dialog. The values are ordered so that sorting by state
   * descending lists successes first, then failures, then started and waiting sources.
   */
  private class StateDashboardDatasource {
            public static final int stateWait = 0; 
   public static final int stateStart = 1; // 启动
   public static final int stateFail = 2; 
   public static final int stateSucc = 3; 
   
   public int state;
   /**
    * Message shown in the third column when the row state is failure.
    */
   public String failMsg;
   public DashboardDatasource ds;
   
   public StateDashboardDatasource(int state, DashboardDatasource ds) {
    this.state = state;
    this.ds = ds;
   }
   
  }
  
  /**
   * Status line beside the control button, rewritten by setProgress.
   */
  private StaticTextItem infoItem; 
  
  // 控制按钮标题, 按控制状态取值
  private String[] titles = { 
   "暂停", "继续", "连接", "暂停", "继续", "连接",
   "暂停", "继续", "连接", "连接",
  };;
  
  /**
   * Named control states. The click handler and testDs use the bare numbers, which match these
   * constants.
   */
  public static final int runCheck = 0;
  public static final int stopCheck = 1;
  public static final int succCheck = 2;
  public static final int runFind = 3;
  public static final int stopFind = 4;
  public static final int failFind = 5;
  public static final int runChange = 6;
  public static final int stopChange = 7;
  public static final int failChange = 8;
  public static final int succChange = 9;
  /**
   * Current control state, also set by the panel through restart.
   */
  public int controlState = runCheck;
  /**
   * State to return to when a paused run resumes. Results that arrive during a pause are recorded
   * here, so they apply on resume.
   */
  private int beforeStopControlState = runCheck;
  
  /**
   * Set while a single-source test (state 0) or a connect (state 6) is outstanding, so the
   * one-second timer does not send another; state 3 sends without this guard.
   */
  private boolean running;
  
  /**
   * progressbar1 is the bar itself; progressbar2 is a 100-pixel block slid across it while work is
   * running.
   */
  private Progressbar progressbar1;
  private Canvas progressbar2;
  private ButtonItem controlButton;
        // 数据源列表
        private CommonTable dsTable;
  /**
   * timer calls testDs every second and progressbarTimer animates every 80 ms. Both are created
   * together in start and dropped together.
   */
  private Timer timer;
  private Timer progressbarTimer;
  // stateWait 的数据源index列表
  // task列表
  private List<Integer> taskList;
  /**
   * taskSendIdx is the next position in taskList to send. taskFinishIdx counts received results
   * and is the row that the table scrolls to.
   */
  private int taskSendIdx;
  private int taskFinishIdx; // taskSendIdx == taskFinishIdx 表示加载完了, taskFinishIdx 完成得到结果状态
  /**
   * stateDsMap finds a row by data source name, and stateDsList holds the same objects in table
   * order. With duplicate names, the map keeps only the last one.
   */
  private Map<String, StateDashboardDatasource> stateDsMap;
  private List<StateDashboardDatasource> stateDsList;
        // 全部结束后的等待次数
        private int stopTime;

        /**
         * Index in dashboard.dsList where the search order begins.
         */
        private int startDsIndex;
  
  /**
   * Stores the starting state and index; the run begins when initDialog calls start.
   */
  public DsChangeDialog(int controlState, int startDsIndex) {
   super(BaseDashboardPanel.this, 0);
   
   this.controlState = controlState;
   this.startDsIndex = startDsIndex;
  }
 
  @Override
  protected int getDialogMMCButton() {
   return 5;
  }
  
  /**
   * Non-modal; the panel masks itself separately through showMask and hideMask.
   */
  @Override
  protected boolean isModal() {
   return false;
  }
  
  @Override
  protected boolean suportButton() {
   return false;
  }
  
  @Override
  protected int getDialogSize() {
   return 1;
  }
  
  @Override
  protected Overflow getLayoutOverFlow() {
   return Overflow.VISIBLE;
  }
 
  @Override
  protected String getDialogTitle() {
   // The title and icon come from the panel's connection button, which must exist when the dialog
   // is built.
   return BaseDashboardPanel.this.dsChangeButton.getTooltip();
  }
 
  @Override
  protected String getDialogImg() {
   return BaseDashboardPanel.this.dsChangeButton.getIcon();
  }
  
  /**
   * Destroying also removes the mask and stops both timers; progressbarTimer exists whenever timer
   * does, since they are created together.
   */
  @Override
  public void destroy() {
   super.destroy();
   
   BaseDashboardPanel.this.hideMask();
   
   if (timer != null) {
    timer.cancel();
    progressbarTimer.cancel();
   }
  }
  
  /**
   * Closing only hides the dialog. The timers stop only if the run has ended; otherwise the search
   * goes on in the background. A close in success state 9 makes the panel refresh. testDs also
   * calls this, with a null event, after a successful connect.
   */
  @Override
  protected void onCloseDialog(CloseClickEvent event) {
   BaseDashboardPanel.this.dsChangeDialog.setVisible(false);
   
   BaseDashboardPanel.this.hideMask();
   
   if (timer != null && isEnd()) {
    timer.cancel();
    timer = null;
    
    progressbarTimer.cancel();
    progressbarTimer = null;
   }
   
   if (BaseDashboardPanel.this.dsChangeDialog.controlState == DsChangeDialog.succChange) {
    BaseDashboardPanel.this.refresh();
   }
  }

        @Override
        protected void createDialogArea(VLayout mainPanel) {
            // Centres itself in the panel's content area before sizing to its content.
            setLeft((contentLayout.getWidth() - getWidth()) / 2);
            setTop((contentLayout.getHeight() - getHeight()) / 2);

            setHeight(20);
            setAutoSize(true);
            mainPanel.setLayoutMargin(5);

            DynamicForm infoForm = new DynamicForm();
            infoForm.setWidth100();
            infoForm.setHeight(1);
            infoForm.setTitleAlign(Alignment.LEFT);
            infoForm.setNumCols(2);
            infoForm.setColWidths(new Object[] { "*", "60" });
            mainPanel.addMember(infoForm);

            // The bar's config is edited directly through JSOHelper before the bar is drawn.
            progressbar1 = new Progressbar();
            com.smartgwt.client.util.JSOHelper.setAttribute(progressbar1.getConfig(), "length", "*");
            com.smartgwt.client.util.JSOHelper.setAttribute(progressbar1.getConfig(), "progressStyle", (String) null);
            progressbar1.setOverflow(Overflow.HIDDEN);

            // A 100-pixel coloured block inside the bar, moved by setProgress.
            progressbar2 = new Canvas();
            progressbar2.setWidth(100);
            progressbar2.setBackgroundColor("#3088d8");
            progressbar1.addChild(progressbar2);
            CanvasItem progressbarItem = new CanvasItem();
            progressbarItem.setShowTitle(false);
            progressbarItem.setWidth("*");
            progressbarItem.setCanvas(progressbar1);

            controlButton = new ButtonItem();
            controlButton.setWidth("*");
            controlButton.setStartRow(false);

            // Pauses, resumes or restarts according to the current state. Running states 0, 3 and
            // 6 save themselves and move to the paused state one above. Paused states restore the
            // saved state. Ended states 2, 5, 8 and 9 return to state 0 and start a new run with a
            // fresh task list.
            controlButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
                @Override
                public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
                    switch (controlState) {
                    case 0:
                        beforeStopControlState = controlState;
                        controlState = 1;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 1:
                        controlState = beforeStopControlState;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 2:
                        controlState = 0;
                        controlButton.setTitle(getControlTitle());
                        start();
                        break;
                    case 3:
                        beforeStopControlState = controlState;
                        controlState = 4;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 4:
                        controlState = beforeStopControlState;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 5:
                        controlState = 0;
                        // titles[controlState] is the same value that getControlTitle returns.
                        controlButton.setTitle(titles[controlState]);
                        start();
                        break;
                    case 6:
                        beforeStopControlState = controlState;
                        controlState = 7;
                        controlButton.setTitle(getControlTitle());
                        break;
                    case 7:
                        controlState = beforeStopControlState;
                        controlButton.setTitle(titles[controlState]);
                        break;
                    case 8:
                        controlState = 0;
                        controlButton.setTitle(getControlTitle());
                        start();
                        break;
                    case 9:
                        controlState = 0;
                        controlButton.setTitle(getControlTitle());
                        start();
                        break;
                    default:
                        break;
                    }
                }
            });
            controlButton.setTitle(getControlTitle());

            infoItem = new StaticTextItem();
            infoItem.setShowTitle(false);
            infoItem.setColSpan(2);
            infoItem.setWidth("*");

            infoForm.setItems(new FormItem[] { progressbarItem, controlButton, infoItem });

            // Three columns: status icon, data source name and message. Headers are hidden and
            // rows are 24 pixels high.
            dsTable = new CommonTable() {
                @Override
                protected String[] getColumnHeaders() {
                    return new String[] { "", "数据库", "错误消息" };
                }

                @Override
                protected boolean showColumnHeader() {
                    return false;
                }

                @Override
                protected int getCellHeightCommon() {
                    return 24;
                }

                @Override
                protected Alignment getColumnAlign(int columnIndex) {
                    return Alignment.LEFT;
                }

                // The icon and name columns are not escaped, so the img HTML renders.
                @Override
                protected boolean getColumnEscapeHTML(int columnIndex) {
                    if (columnIndex == 0 || columnIndex == 1) {
                        return false;
                    }
                    return super.getColumnEscapeHTML(columnIndex);
                }

                @Override
                protected Object getColumnText(Object element, int columnIndex) {
                    StateDashboardDatasource stateDs = (StateDashboardDatasource) element;
                    switch (columnIndex) {
                    case 0:
                        // Icon for each row state. A row still marked started once the dialog is
                        // in success state 9 shows a cancel icon, and its message reads as
                        // cancelled.
                        switch (stateDs.state) {
                        case StateDashboardDatasource.stateWait:
                            return Canvas.imgHTML(Images.WAITING, 16, 16);
                        case StateDashboardDatasource.stateStart:
                            if (controlState == 9) {
                                return Canvas.imgHTML(Images.CANCEL, 16, 16);
                            }
                            return Canvas.imgHTML(Images.RUN, 16, 16);
                        case StateDashboardDatasource.stateFail:
                            return Canvas.imgHTML(Images.NODE_FAIL, 16, 16);
                        case StateDashboardDatasource.stateSucc:
                            return Canvas.imgHTML(Images.NODE_SUCC, 16, 16);
                        default:
                            return stateDs.ds.getName();
                        }
                    case 1:
                        return stateDs.ds.getName();
                    case 2:
                        switch (stateDs.state) {
                        case StateDashboardDatasource.stateWait:
                            return "未开始连接.";
                        case StateDashboardDatasource.stateStart:
                            if (controlState == 9) {
                                return "已取消连接";
                            }
                            return "正在连接...";
                        case StateDashboardDatasource.stateFail:
                            return stateDs.failMsg;
                        case StateDashboardDatasource.stateSucc:
                            return "连接成功.";
                        default:
                            return super.getColumnText(element, columnIndex);
                        }
                    default:
                        break;
                    }
                    return super.getColumnText(element, columnIndex);
                }

                // The icon column is 20 pixels and the message column 100; the name takes the
                // rest.
                @Override
                protected Object getColumnWidthCommon(int columnIndex) {
                    switch (columnIndex) {
                    case 0:
                        return 20;
                    case 1:
                        return "*";
                    case 2:
                        return 100;
                    }
                    return super.getColumnWidthCommon(columnIndex);
                }

            };

            dsTable.setWidth100();
            dsTable.setHeight100();
            dsTable.setBorder("0px");
            dsTable.setAutoFitData(Autofit.VERTICAL);
            // The table grows to show up to five rows.
            dsTable.setAutoFitMaxRecords(5);
            mainPanel.addMember(dsTable);
        }

        // 根据控制状态获得控制按钮标题
        private String getControlTitle() {
            // controlState indexes titles, so it must stay within 0 to 9.
            return titles[controlState];
        }

        @Override
        protected boolean getShowMaskLoading() {
            return false;
        }

        /**
         * Starting here means the search runs as soon as the dialog is first built.
         */
        @Override
        protected void initDialog() {
            start();
        }

        // 初始化连接任务，task列表
        private void initTask() {
            // Resets the task list and both indexes, moves the progress block back to 0, and
            // rebuilds one waiting row per data source. The order is rotated to begin at
            // startDsIndex. Example: 3 sources with start 1 give the order 1, 2, 0.
            taskList = new ArrayList<Integer>();
            taskSendIdx = 0;
            taskFinishIdx = 0;
            progressbar2.moveTo(0, 0);

            stateDsMap = new HashMap<String, DsChangeDialog.StateDashboardDatasource>();
            StateDashboardDatasource stateDs = null;
            stateDsList = new ArrayList<DsChangeDialog.StateDashboardDatasource>();
            for (int i = 0; i < dashboard.dsList.size(); i++) {
                taskList.add((startDsIndex + i) % dashboard.dsList.size());
                stateDs = new StateDashboardDatasource(StateDashboardDatasource.stateWait,
                        dashboard.dsList.get(taskList.get(taskList.size() - 1)));
                stateDsMap.put(stateDs.ds.getName(), stateDs);
                stateDsList.add(stateDs);
            }

            dsTable.setElements(stateDsList.toArray(new Object[0]));
        }

        // 重新连接
        public void restart(int controlState, int startDsIndex) {
            // Ignored while a run is in progress. Otherwise the dialog is shown again if hidden,
            // takes the new state and index, and starts a fresh run.
            if (!isEnd()) {
                return;
            }
            if (!isVisible()) {
                BaseDashboardPanel.this.showMask(false);
                setVisible(true);
            }
            this.controlState = controlState;
            this.startDsIndex = startDsIndex;
            start();
        }

        // 开始全部连接
        public void start() {

            // Rows are rebuilt and the first step runs at once, rather than after the first timer
            // tick.
            initTask();
            testDs();
            // 进度条timer
            if (timer == null) {
                // Timers are created only when none exist, so a restart while they still tick
                // reuses them.
                progressbarTimer = new Timer() {
                    @Override
                    public void run() {
                        setProgress();
                    }

                };
                progressbarTimer.scheduleRepeating(80);

                // testDs
                timer = new Timer() {
                    @Override
                    public void run() {
                        testDs();
                    }
                };
                timer.scheduleRepeating(1000);
            }

        }

        // 是否失败
        public boolean isFail() {
            // Failure states are 5 and 8.
            if (controlState == 5 || controlState == 8) {
                return true;
            }
            return false;
        }

        // 是否成功
        public boolean isSucc() {
            // Success states are 2 and 9.
            if (controlState == 2 || controlState == 9) {
                return true;
            }
            return false;
        }

        // 是否结束 包括成功和失败
        public boolean isEnd() {
            // Ended means failed or succeeded; restart and onCloseDialog depend on this.
            if (isFail() || isSucc()) {
                return true;
            }
            return false;
        }

        // 设置连接信息
        private void setInfo() {
            // Skips the update when a timer exists but is no longer scheduled.
            if (timer != null && !timer.isRunning()) {
                return;
            }

            setInfo3();
            setProgress();

        }

        /**
         * Sorts the rows by state, highest first, then checks for total failure, refreshes the
         * table and scrolls to row taskFinishIdx of the sorted list.
         */
        private void setInfo3() {
            Collections.sort(stateDsList, new Comparator<StateDashboardDatasource>() {
                @Override
                public int compare(StateDashboardDatasource o1, StateDashboardDatasource o2) {
                    return o2.state - o1.state;
                }
            });
            // If the lowest state after sorting is failure and the highest is not success, every
            // source has ended and none passed, so the dialog enters failure state 5 and the
            // panel's session is cleared.
            // This reads the last element and so assumes the list is not empty.
            if (stateDsList.get(stateDsList.size() - 1).state == StateDashboardDatasource.stateFail
                    && stateDsList.get(0).state != StateDashboardDatasource.stateSucc) {
                controlState = 5;
                BaseDashboardPanel.this.httpSession = null;
            }
            dsTable.refreshAllElements();
            dsTable.scrollToRow(taskFinishIdx);
        }

        /**
         * Updates the bar and status text for the current state. While running, the block moves 10
         * pixels per call and wraps to 0 past the bar's length; while paused, it stays. When
         * ended, the bar is full in #82B366 or #B85450 and stopTime counts calls; after five such
         * calls, both timers are cancelled and cleared.
         */
        private void setProgress() {
            switch (controlState) {
            case 0:
            case 3:
            case 6:
                int newLeft = progressbar2.getLeft() + 10;
                if (newLeft > progressbar1.getLength()) {
                    newLeft = 0;
                }
                progressbar2.show();
                progressbar2.moveTo(newLeft, 0);
                progressbar1.setPercentDone(0);
                stopTime = 0;
                break;
            case 1:
            case 4:
            case 7:
                progressbar2.show();
                progressbar1.setPercentDone(0);
                stopTime = 0;
                break;
            case 2:
            case 9:
                progressbar2.hide();
                progressbar1.setPercentDone(100);
                progressbar1.setBackgroundColor("#82B366");
                stopTime++;
                break;
            case 5:
            case 8:
                progressbar2.hide();
                progressbar1.setPercentDone(100);
                progressbar1.setBackgroundColor("#B85450");
                stopTime++;
                break;
            default:
                break;
            }
            // Both timers stop once stopTime reaches 5. setInfo also calls this method, so those
            // calls count too.
            if (stopTime >= 5) {
                timer.cancel();
                timer = null;
                progressbarTimer.cancel();
                progressbarTimer = null;
            }

            // Status text chosen by state: connecting, paused, succeeded or failed.
            StringBuilder builder = new StringBuilder();
            switch (controlState) {
            case 0:
                builder.append("正在连接...");
                break;
            case 1:
                builder.append("暂停中");
                break;
            case 2:
                builder.append("连接成功.");
                break;
            case 3:
                builder.append("正在连接...");
                break;
            case 4:
                builder.append("暂停中");
                break;
            case 5:
                builder.append("连接失败!");
                break;
            case 6:
                builder.append("正在连接...");
                break;
            case 7:
                builder.append("暂停中");
                break;
            case 8:
                builder.append("连接失败!");
                break;
            case 9:
                builder.append("连接成功.");
                break;
            default:
                break;
            }
            infoItem.setValue(builder.toString());
            // The button title follows the state on every update.
            controlButton.setTitle(getControlTitle());
        }

        /**
         * One step of the search, run by the one-second timer and chained directly after results.
         * State 9 closes the dialog, state 0 tests the source at dsIndex, state 3 sends the next
         * source in the rotated order, and state 6 connects through the panel's connect method.
         * Paused and ended states do nothing here.
         */
        private void testDs() {
            setInfo();
            if (controlState == 9) {
                // 连接成功，关闭对话框
                onCloseDialog(null);
                return;
            }
            if (controlState == 0) {
                if (running) {
                    return;
                }
                running = true;
                // Without a session there is nothing to re-check, so the run moves to state 3 and
                // starts sending at once, unless it has been paused.
                if (httpSession == null) {
                    int state = 3;
                    if (controlState != 1) {
                        controlState = state;
                    } else {
                        beforeStopControlState = state;
                    }
                    running = false;
                    setInfo();

                    if (controlState != 1) {
                        testDs();
                    }
                    return;
                }
                // State 0 tests only the source at dashboard.dsIndex, not the rotated task list.
                DashboardDatasource ds = dashboard.dsList.get(dashboard.dsIndex);

                dashboardDataService.testDashboard(dashboard.type, ds, new AsyncCallback<DashboardDatasource>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        running = false;
                        testOnFailure(caught);
                    }

                    @Override
                    public void onSuccess(DashboardDatasource result) {
                        running = false;
                        int state = 3;
                        StateDashboardDatasource stateDs = stateDsMap.get(result.getName());
                        // A success status must also pass a type check. MPP, MCOPY, RW, DW and DSC
                        // reject a standby node, and DPC rejects nodes of type MP or BP. Only a
                        // source that passes both ends the run in state 2; anything else continues
                        // in state 3.
                        if (result.aliveStatus == "成功") {
                            stateDs.state = StateDashboardDatasource.stateSucc;
                            switch (dashboard.type) {
                            case "MPP":
                            case "MCOPY":
                            case "RW":
                            case "DW":
                            case "DSC":
                                if (result.isStandby) {
                                    stateDs.state = StateDashboardDatasource.stateFail;
                                    stateDs.failMsg = "不是主库节点!";
                                }
                                break;
                            case "DPC":
                                if (CStringUtil.equals(result.type, "MP") || CStringUtil.equals(result.type, "BP")) {
                                    stateDs.state = StateDashboardDatasource.stateFail;
                                    stateDs.failMsg = "不是SP节点!";
                                }
                                break;
                            default:
                                break;
                            }
                            if (stateDs.state == StateDashboardDatasource.stateSucc) {
                                state = 2;
                            }
                        } else {
                            stateDs.state = StateDashboardDatasource.stateFail;
                            stateDs.failMsg = "测试失败!";
                        }
                        // A result that arrives while paused is stored in beforeStopControlState,
                        // so it takes effect when the user resumes.
                        if (controlState != 1) {
                            controlState = state;
                        } else {
                            beforeStopControlState = state;
                        }
                        setInfo();

                        // Chains straight into the next step, so state 3 starts sending without
                        // waiting a second.
                        if (controlState != 1) {
                            testDs();
                        }
                    }
                });
            } else if (controlState == 6) {
                if (running) {
                    return;
                }
                running = true;
                // Connects to the chosen source. A null session gives failure state 8; anything
                // else gives success state 9, which closes the dialog and so refreshes the panel.
                connect(new AsyncCallback<HttpSession>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        running = false;
                        testOnFailure(caught);
                    }

                    @Override
                    public void onSuccess(HttpSession result) {
                        running = false;
                        int state = 9;
                        if (result == null) {
                            state = 8;
                            httpSession = null;
                        } 
                        // While paused in state 7, the outcome is saved for resume.
                        if (controlState != 7) {
                            controlState = state;
                        } else {
                            beforeStopControlState = state;
                        }
                        setInfo();
                        if (controlState == 9) {
                            onCloseDialog(null);
                        }
                    }
                });

            } else if (controlState == 3) {
                // 发送任务
                if (taskSendIdx >= taskList.size()) {
                    // Every source has been sent; the timer keeps calling in while the outstanding
                    // results come back.
                    return;
                }
                // Each call sends one source, so requests go out one per timer tick and several
                // can be outstanding at once.
                DashboardDatasource ds = dashboard.dsList.get(taskList.get(taskSendIdx));
                dashboardDataService.testDashboard(dashboard.type, ds, new AsyncCallback<DashboardDatasource>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        testOnFailure(caught);
                    }

                    @Override
                    public void onSuccess(DashboardDatasource result) {
                        // Counted for every result, including results that arrive after another
                        // source has already won.
                        taskFinishIdx++;
                        // Once a usable source has moved the run to state 6 or beyond, later
                        // results are dropped without touching their rows.
                        if (controlState >= 6) {
                            return;
                        }
                        int state = 3;
                        // Rows are found by the name the server returns in the result.
                        StateDashboardDatasource stateDs = stateDsMap.get(result.getName());
                        if (result.aliveStatus == "成功") {
                            stateDs.state = StateDashboardDatasource.stateSucc;
                            switch (dashboard.type) {
                            case "MPP":
                            case "MCOPY":
                            case "RW":
                            case "DW":
                            case "DSC":
                                if (result.isStandby) {
                                    stateDs.state = StateDashboardDatasource.stateFail;
                                    stateDs.failMsg = "不是主库节点!";
                                }
                                break;
                            case "DPC":
                                if (CStringUtil.equals(result.type, "MP") || CStringUtil.equals(result.type, "BP")) {
                                    stateDs.state = StateDashboardDatasource.stateFail;
                                    stateDs.failMsg = "不是SP节点!";
                                }
                                break;
                            default:
                                break;
                            }
                            if (stateDs.state == StateDashboardDatasource.stateSucc) {
                                state = 6;
                                // The winning source becomes dashboard.dsIndex, matched by name;
                                // with duplicate names, the last match is taken.
                                for (int i = 0; i < dashboard.dsList.size(); i++) {
                                    DashboardDatasource ds = dashboard.dsList.get(i);
                                    if (CStringUtil.equals(ds.getName(), result.getName())) {
                                        dashboard.dsIndex = i;
                                    }
                                }
                                
                                // 找到可用节点后进入连接状态
                                if (running) {
                                    return;
                                }
                                // Moves to state 6 and chains into testDs, which starts the
                                // connect. While paused in state 4, the target is saved for
                                // resume.
                                if (controlState != 4) {
                                    controlState = state;
                                } else {
                                    beforeStopControlState = state;
                                }
                                setInfo();

                                if (controlState != 4) {
                                    testDs();
                                }
                                return;
                            }
                        } else {
                            // A failed test marks the row. setInfo3 then switches the run to state
                            // 5 once no row is waiting, started or successful.
                            stateDs.state = StateDashboardDatasource.stateFail;
                            stateDs.failMsg = "测试失败!";
                        }
                        if (controlState != 4) {
                            controlState = state;
                        } else {
                            beforeStopControlState = state;
                        }
                        setInfo();
                    }
                });
                // The row is marked started after the request is sent, and the send index
                // advances.
                stateDsMap.get(ds.getName()).state = StateDashboardDatasource.stateStart;
                taskSendIdx++;
            }
        }
        
        /**
         * Called when a test or connect request itself fails. The run goes to failure state 5, or
         * stores 5 for resume when paused in state 1, and every row is marked failed with a
         * server-not-responding message.
         */
        private void testOnFailure(Throwable caught) {
            if (controlState != 1) {
                controlState = 5;
            } else {
                beforeStopControlState = 5;
            }
            for (StateDashboardDatasource stateDs : stateDsList) {
                stateDs.state = StateDashboardDatasource.stateFail;
                stateDs.failMsg = "DEM服务器无响应!";
            }
            setInfo();
        }
  
 }
}
