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
	 * QPS chart, the counterpart of tpsChart.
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
	 * File read, file write, network receive and network send charts, matching fiTitle, foTitle,
	 * niTitle and noTitle.
	 */
	protected CommonChart fiChart;
	
	protected CommonChart foChart;
	
	protected CommonChart niChart;
	
	protected CommonChart noChart;
	
	/**
	 * CPU统计
	 */
	protected CommonChartStatPane cpuStatPane;
	
	/**
	 * 内存统计
	 */
	protected CommonChartStatPane memStatPane;
	
	/**
	 * Stat panes for the same four metrics.
	 */
	protected CommonChartStatPane fiStatPane;
	
	protected CommonChartStatPane foStatPane;
	
	protected CommonChartStatPane niStatPane;
	
	protected CommonChartStatPane noStatPane;
	
	/**
	 * 仪表板远程访问方法
	 */
	protected IDashboardDataServiceAsync  dashboardDataService =
			GWT.create(IDashboardDataService.class);
	
	/**
	 * 主机远程访问方法
	 */
	protected IMainframeServiceAsync mfService = 
			GWT.create(IMainframeService.class);
	
	/**
	 * 定时刷新间隔
	 */
	protected int scheduleRepeating = (Integer)DEM.config.dashboard_refresh_freq.value;
	
	/**
	 * 数据库仪表板最大点数
	 */
	protected int chartMaxPoint = (Integer)DEM.config.dashboard_points.value;
	
	/**
	 * 配置
	 */
	public Dashboard dashboard;
	
	/**
	 * 指标：总览
	 */
	protected String overviewTitle = "总览";
	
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
	protected SelectItem zoomSelectItem;
	
	/**
	 * 拓扑图缩放：放大按钮
	 */
	protected CommonButton zoomUpButton;
	
	/**
	 * 拓扑图缩放：缩小按钮
	 */
	protected CommonButton zoomDownButton;
	
	/**
	 * 拓扑图：全部撤销
	 */
	protected CommonButton revertAllButton;
	
	/**
	 * 拓扑图：撤销
	 */
	protected CommonButton revertButton;
	
	/**
	 * 拓扑图：重做
	 */
	protected CommonButton redoButton;
	
	/**
	 * 拓扑图：视图选择
	 */
	protected SelectItem topoViewSelectItem;
	
	/**
	 * 拓扑图节点视图选择
	 */
	protected SelectItem topoNodeViewSelectItem;
	
	/**
	 * 拓扑图缩放容器
	 */
	protected DynamicForm topoZoomForm;
	
	/**
	 * 拓扑图视图工具条
	 */
	protected DynamicForm topoViewForm;
	
	/**
	 * 拓扑图内容容器
	 */
	protected VLayout topoContentVLayout;
	
	/**
	 * 拓扑图节点列表
	 */
	protected CommonTable topoNodeTable;
	
	/**
	 * 当前集群下的所有主机节点列表
	 */
	protected List<String[]> mfHostList;
	
	/**
	 * Spacers and separators around the topology zoom, revert and view controls.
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
	protected CommonButton outlineButton;
	
	/**
	 * 切换拓扑图布局
	 */
	protected CommonButton switchTopoLayoutLabel;
	
	/**
	 * 任务列表
	 */
	protected CommonTable taskTable;
	
	/**
	 * 会话列表
	 */
	protected CommonTable sessTable;
	
	/**
	 * 实例列表
	 */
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
	 * Shows the time of the last refresh; it starts as "--:--:--" until the first refresh.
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
	 * Help texts shown for the charts; each names the system view its data comes from.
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
	 * Colour codes used as plain ints.
	 */
	public static final int COLOR_ORANGE = 0;
	public static final int COLOR_RED = 1;
	
	public BaseDashboardPanel(HttpSession httpSession, Dashboard dashboard) {
		super(httpSession);
		this.dashboard = dashboard;
	}
	
	public String getPanelImage() {
		return Images.DASHBOARD;
	}
	
	/**
	 * When the tab closes, the panel also disconnects its own session, if one was ever created.
	 */
	public void onPanelClose(TabCloseClickEvent event, boolean byCodeInvoke) {
		super.onPanelClose(event, byCodeInvoke);
		
		if (httpSession != null) {
			httpSession.disconnect(null);
		}
	}
	
	public AbstractAction[] getPanelTabContextMenuActions() {
		return new AbstractAction[] {
				new MainTabSet.CloseAction(this),
				new MainTabSet.CloseOtherAction(this),
				new MainTabSet.CloseAllAction(this),
		};
	}
	
	public void reAdd() {
		
	}
	
	/**
	 * Order matters here. The toolstrip is added first, so it sits above the content.
	 * contentLayout must exist before createContent and before any resize, because getContentWidth
	 * and getContentHeight read it.
	 */
	protected void createPanel() {
		addResizedHandler(new ResizedHandler() {
			public void onResized(ResizedEvent event) {
				// Keeps the datasource dialog centred in the content area. For example, 800 px of
				// content and a 400 px dialog give left = 200.
				if (dsChangeDialog != null) {
					dsChangeDialog.setLeft((getContentWidth() - dsChangeDialog.getWidth()) / 2);
					dsChangeDialog.setTop((getContentHeight() - dsChangeDialog.getHeight()) / 2);
				}
			}
		});
		
		createToolstrip();
		
		contentLayout = new VLayout();
		contentLayout.setWidth100();
		contentLayout.setHeight100();
		addMember(contentLayout);
		
		createContent();
	}
	
	protected int getContentWidth() {
		return contentLayout.getWidth();
	}
	
	protected int getContentHeight() {
		return contentLayout.getHeight();
	}
	
	/**
	 * The group buttons come from getButtonGroupTitles. With no titles, createOverviewToolStrip
	 * fills the right side instead, and only then is the filler added. With titles,
	 * createToolStripRight is called once per title, after the filler, so those controls stay
	 * right-aligned.
	 */
	protected void createToolstrip() {
		toolStrip = new ToolStrip();
		toolStrip.setHeight(30);
		addMember(toolStrip);
		
		String[] titles = getButtonGroupTitles();
		if (titles != null && titles.length != 0) {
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
			
			toolStrip.addFill();
			for (int index = 0; index < titles.length; index++) {
				createToolStripRight(index);
			}
		} else {
			toolStrip.addFill();
			
			createOverviewToolStrip();
		}
		
		// Custom dashboards stop here, so they get no datasource switch, no countdown and no
		// refresh-time label. countdownLabel then stays null, which turns off the automatic
		// refresh in initPanel.
		if (this instanceof CustomDashboardPanel) {
			return ;
		}
		
		createDsChangeButton();
		toolStrip.addMember(dsChangeButton);
		
		toolStrip.addSeparator();
		toolStrip.addMember(getToolStripSpaceCanvas());
		
		// Counts down from the configured refresh interval in 1-second (1000 ms) steps and calls
		// refresh each time the countdown ends.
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
		simpleTimeLabel.setContents("刷新时间: <span style=\"font-family:Consolas;\">--:--:--</span>"); 
		toolStrip.addMember(simpleTimeLabel);
		toolStrip.addSpacer(5);
	}
	
	protected String[] getButtonGroupTitles() {
		return null;
	}
	
	protected void onButtonGroupClick(int index) {
		
	}
	
	/**
	 * 在工具条的右边部分
	 * 
	 * @param index
	 */
	protected void createToolStripRight(int index) {
		
	}
	
	protected void createContent() {
		
	}
	
	protected int getHoverLabelWidth() {
		return 300;
	}
	
	/**
	 * Creates the hover label once, hidden, as a child of contentLayout, so it is shared by all
	 * charts. createPanel must run first, because it builds contentLayout.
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
	 * Places the shared hover label near the point under the pointer. By default it sits to the
	 * right of and above the point, with POINT_SIZE plus a 2 px margin between them. It flips to
	 * the left if it would cross the right edge. It drops below the point if it would go above the
	 * top, and it is centred vertically on the point if it would then overflow the bottom.
	 * hoverLabel must already exist, created through getHoverLabel.
	 */
	protected void showHoverLabel() {
		int hoverMargin = 2;
		int left = contentLayout.getOffsetX();
		int top = contentLayout.getOffsetY();
		
		int labelLeft = left + CommonChart.POINT_SIZE + hoverMargin;
		int labelTop = top - hoverLabel.getHeight() - hoverMargin;
		if (labelLeft + hoverLabel.getWidth() >= getWidth()) {
			labelLeft = left - CommonChart.POINT_SIZE - hoverLabel.getWidth() - hoverMargin;
		}
		if (labelTop <= 0) {
			labelTop = top + hoverMargin;
			if (labelTop + hoverLabel.getHeight() >= getHeight()) {
				labelTop = top - hoverLabel.getHeight() / 2;
			}
		}
		
		hoverLabel.moveTo(labelLeft, labelTop);
		hoverLabel.show();
	}
	
	protected void hideHoverLabel() {
		hoverLabel.hide();
	}
	
	/**
	 * Returns a sign for ordering two sites by the metric chosen with top, which must be one of
	 * the topCpu..topDelay codes; any other code returns 0, so the two sites compare as equal. The
	 * long file and network values are subtracted first and then cast to int, so a gap wider than
	 * the int range wraps and can give the wrong sign. Fractional gaps are cut toward zero, e.g.
	 * 0.7 versus 0.2 gives 0 (equal) if these are floating values.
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
			// The delay ordering casts both sites to DatabaseGroupDwSite, so top may be topDelay
			// only when every compared site is of that subclass; otherwise a ClassCastException is
			// thrown.
			return (int)(((DatabaseGroupDwSite)o1).delay - ((DatabaseGroupDwSite)o2).delay);
		}
		
		return 0;
	}
	
	/**
	 * Clicks and selects the first group button so the first view is built before the first
	 * refresh. The immediate refresh runs only when a countdown exists, so custom dashboards,
	 * which have no countdown, never refresh here.
	 */
	protected void initPanel() {
		if (buttonGroup != null) {
			CommonButton overviewButton = buttonGroup.getButton(0); 
			overviewButton.fireEvent(new ClickEvent(overviewButton.getJsObj()));
			overviewButton.select();
		}
		
		if (countdownLabel != null) {
			refresh();
			countdownLabel.start();
		}
	}
	
	/**
	 * Opens the change-connection dialog with 3 and the current datasource index the first time,
	 * and after that restarts the same dialog instead of creating another one.
	 */
	protected void connect() {
		if (dsChangeDialog == null) {
			createDsChangeDialog(3, dashboard.dsIndex);
		} else {
			dsChangeDialog.restart(3, dashboard.dsIndex);
		}
	}
	
	/**
	 * Builds the session this panel uses. The "MF" and "Process" dashboard types get an empty
	 * HttpSession at once, without connecting, and callback is used without a null check here.
	 * Every other type connects with the datasource at dashboard.dsIndex, so that index must be
	 * valid for dsList.
	 */
	protected void connect(AsyncCallback<HttpSession> callback) {
		if (CStringUtil.equals(dashboard.type, "MF")
				|| CStringUtil.equals(dashboard.type, "Process")
		) {
			httpSession = new HttpSession();
			callback.onSuccess(httpSession);
		} else {
			
			DashboardDatasource ds = dashboard.dsList.get(dashboard.dsIndex);
			HttpSession hs = new HttpSession();
			hs.setDbSessionHost(ds.ip);
			hs.setDbSessionPort(ds.port);
			hs.setDbSessionParams(ds.connParams);
			hs.setDbSessionUserName(ds.userName);
			hs.setDbSessionPassword(ds.password);
			
			hs.connect(new AsyncCallback<HttpSession>() {
				
				public void onSuccess(HttpSession result) {
					// A null result leaves httpSession unchanged and never calls the callback, so
					// the caller gets neither success nor failure.
					if (result == null) {
						return;
					}
					httpSession = result;
					
					if (callback != null) {
						callback.onSuccess(result);
					}
				}
				
				public void onFailure(Throwable caught) {
					if (callback != null) {
						// The failure cause is not passed on, so callers get onFailure(null) and
						// cannot inspect the exception.
						callback.onFailure(null);
					}
				}
				
			}, false);
		}
	}
}
