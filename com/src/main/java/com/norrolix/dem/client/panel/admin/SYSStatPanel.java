/*
 * Builds a system-status dashboard panel that polls the server for a DemStat snapshot and shows it
 * as four single-value panes and seven charts. createPanel first builds a toolstrip holding a
 * title, a PDF export button, a countdown and a last-refresh label, then builds a scrolling
 * vertical layout of five rows. initPanel runs one refresh and then starts the countdown, whose
 * expiry calls refresh again. Each refresh makes one asynchronous service call; on success it
 * replaces the pane values, appends the snapshot to six time-series charts, replaces the session
 * pool chart's data and stamps the refresh time. refresh uses fields assigned in createPanel, so
 * it must not run before createPanel.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CountdownLabel;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.service.admin.ISYSStatService;
import com.norrolix.dem.client.service.admin.ISYSStatServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.DemStat;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Date;

public class SYSStatPanel extends BaseAdminPanel {

	/**
	 * Asynchronous service proxy obtained through GWT deferred binding; refresh is its only caller
	 * here.
	 */
	private ISYSStatServiceAsync configService = (ISYSStatServiceAsync) GWT.create(ISYSStatService.class);

	private VLayout generalLayout;
	private CommonSingleStatPane runtimeStatPane;
	private CommonSingleStatPane requestCountStatPane;
	private CommonSingleStatPane responseTimeStatPane;
	private CommonSingleStatPane sessionCountStatPane;

	/**
	 * Chart fields are created in createGeneral and fed by every successful refresh.
	 */
	private CommonChart cpuChart, memChart;
	private CommonChart memOccupyChart;
	private CommonChart fioChart;
	private CommonChart rpsChart, rtChart;
	private CommonChart sessionPoolChart;

	private CountdownLabel countdownLabel;
	private Label simpleTimeLabel;

	/**
	 * Pixel heights: the stat-pane row is fixed at this height, while chart rows use CHART_HIGHT
	 * as a minimum.
	 */
	private static final int STAT_PANE_HIGHT = 80;
	private static final int CHART_HIGHT = 240;

	public SYSStatPanel() {
		// Delegates with a null tree node, which is passed straight to the base constructor.
		this(null);
	}

	public SYSStatPanel(NavigateTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getPanelImage() {
		return Images.getModuleImage(DemModule.SYSSTAT);
	}

	@Override
	public String getPanelName() {
		return DemModule.SYSSTAT.title;
	}

	@Override
	public void onPanelClose(TabCloseClickEvent event, boolean byCodeInvoke) {
		super.onPanelClose(event, byCodeInvoke);
	}

	@Override
	protected void createPanel() {
		// The toolstrip is added to this panel before the dashboard layout, because both go in
		// through addMember in this order.
		createToolStrip();
		createGeneral();
	}

	private void createToolStrip() {
		// Items are added left to right as title, fill, export, separator, countdown, time label;
		// the numbered comments below count down along that sequence.
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		addMember(toolStrip);
		
		// <3> generalLayout title
		toolStrip.addSpacer(5);
		// Declared final because the export click handler reads its contents to build the file
		// name.
		final Label generalTitleLabel = new Label();
		generalTitleLabel.setContents("总览");
		toolStrip.addMember(generalTitleLabel);
		
		toolStrip.addFill();

		// <2> export
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTooltip("导出");
		exportButton.setIcon(Images.EXPORT);
		toolStrip.addMember(exportButton);

		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The name is "export-", then the panel name with characters that are invalid in
				// file names replaced by "-", then "-", the current date in format 1, "-" and the
				// title text "总览".
				String pdfName = new StringBuilder("export-").append(CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-")).append("-").append(CDateUtil.getDateString(new Date(), 1)).append("-").append(generalTitleLabel.getContents()).toString();
				// Only generalLayout is exported, so the toolstrip itself never appears in the
				// PDF.
				ExportUtil.exportPdf(generalLayout, pdfName);
			}
		});

		// <1> countdown
		toolStrip.addSeparator();
		// The first argument is the configured dashboard refresh frequency; each time the
		// countdown ends, doCountover sends a fresh stats request through refresh.
		countdownLabel = new CountdownLabel(DEM.config.dashboard_refresh_freq.value, 1, 1000, true) {
			@Override
			protected void doCountover() {
				refresh();
			}
		};
		countdownLabel.setWidth(30);
		countdownLabel.setHeight100();
		toolStrip.addMember(countdownLabel);
		toolStrip.addSpacer(3);

		// <0> simple time
		simpleTimeLabel = new Label();
		simpleTimeLabel.setWrap(false);
		simpleTimeLabel.setAutoFit(true);
		simpleTimeLabel.setAlign(Alignment.CENTER);
		simpleTimeLabel.setWidth(150);
		// Placeholder shown until the first successful refresh replaces it with a real time.
		simpleTimeLabel.setContents("刷新时间: <span style=\"font-family:Consolas;\">--:--:--</span>");
		toolStrip.addMember(simpleTimeLabel);
	}

	private void createGeneral() {
		generalLayout = new VLayout();
		generalLayout.setWidth100();
		generalLayout.setHeight100();
		generalLayout.setLayoutMargin(0);
		generalLayout.setMembersMargin(5);
		// AUTO overflow lets the five rows scroll when the panel is shorter than their total
		// minimum height, and the scrollbar gap keeps the width the same whether or not a
		// scrollbar is showing.
		generalLayout.setOverflow(Overflow.AUTO);
		generalLayout.setLeaveScrollbarGap(true);
		addMember(generalLayout);

		// 第一排
		HLayout rowLayout = new HLayout();
		rowLayout.setLayoutMargin(0);
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight(STAT_PANE_HIGHT);
		generalLayout.addMember(rowLayout);

		runtimeStatPane = new CommonSingleStatPane(rowLayout);
		runtimeStatPane.setWidth100();
		runtimeStatPane.setHeight100();
		runtimeStatPane.setBorder("1px solid var(--theme_border_color_default)");
		rowLayout.addMember(runtimeStatPane);

		requestCountStatPane = new CommonSingleStatPane(rowLayout);
		requestCountStatPane.setWidth100();
		requestCountStatPane.setHeight100();
		requestCountStatPane.setBorder("1px solid var(--theme_border_color_default)");
		rowLayout.addMember(requestCountStatPane);

		responseTimeStatPane = new CommonSingleStatPane(rowLayout);
		responseTimeStatPane.setWidth100();
		responseTimeStatPane.setHeight100();
		responseTimeStatPane.setBorder("1px solid var(--theme_border_color_default)");
		rowLayout.addMember(responseTimeStatPane);

		sessionCountStatPane = new CommonSingleStatPane(rowLayout);
		sessionCountStatPane.setWidth100();
		sessionCountStatPane.setHeight100();
		sessionCountStatPane.setBorder("1px solid var(--theme_border_color_default)");
		rowLayout.addMember(sessionCountStatPane);

		// 第二排
		rowLayout = new HLayout();
		rowLayout.setLayoutMargin(0);
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight100();
		rowLayout.setMinHeight(CHART_HIGHT);
		generalLayout.addMember(rowLayout);

		cpuChart = new CommonChart(ChartType.LINE, "CPU Usage") {
			@Override
			protected Object getElementValue(Object element, int facetIndex) {
				// Facet 0 is the x-axis value and is the client's current time when the element is
				// read, not a timestamp from the stat; facet 1 is the plotted value.
				DemStat stat = (DemStat) element;
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return stat.cpuPercent;
				default:
					return super.getElementValue(element, facetIndex);
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "系统CPU使用占比";
			}
		};
		cpuChart.setWidth100();
		cpuChart.setHeight100();
		cpuChart.setBorder("1px solid var(--theme_border_color_default)");
		// A single value title matches the single value facet, index 1.
		cpuChart.setValueTitles("CPU");
		cpuChart.setValueFormatter(CommonChart.percentValueFormatter);
		rowLayout.addMember(cpuChart);

		memChart = new CommonChart(ChartType.LINE, "Memory Usage") {
			@Override
			protected Object getElementValue(Object element, int facetIndex) {
				DemStat stat = (DemStat) element;
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return stat.memPercent;
				default:
					return super.getElementValue(element, facetIndex);
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "系统内存使用占比";
			}
		};
		memChart.setWidth100();
		memChart.setHeight100();
		memChart.setBorder("1px solid var(--theme_border_color_default)");
		memChart.setValueTitles("Memory");
		memChart.setValueFormatter(CommonChart.percentValueFormatter);
		rowLayout.addMember(memChart);

		// 第三排
		rowLayout = new HLayout();
		rowLayout.setLayoutMargin(0);
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight100();
		rowLayout.setMinHeight(CHART_HIGHT);
		generalLayout.addMember(rowLayout);

		// 物理内存和虚拟内存
		memOccupyChart = new CommonChart(ChartType.LINE, "Memory Occupy") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DemStat stat = (DemStat) element;
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return stat.rss;
				case 2:
					return stat.vsz;
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "实存和虚存使用大小";
			}
		};
		// Title order must follow facet order, so "实存" labels rss and "虚存" labels vsz.
		memOccupyChart.setValueTitles("实存", "虚存");
		memOccupyChart.setValueFormatter(CommonChart.bValueFormatter);
		memOccupyChart.setBorder("1px solid var(--theme_border_color_default)");
		memOccupyChart.setWidth100();
		memOccupyChart.setHeight100();
		rowLayout.addMember(memOccupyChart);

		// Also a two-series chart, with facet 1 giving fioIps and facet 2 giving fioOps; any other
		// index yields null.
		fioChart = new CommonChart(ChartType.LINE, "FIO") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DemStat stat = (DemStat) element;
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return stat.fioIps;
				case 2:
					return stat.fioOps;
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "磁盘读写速率";
			}
		};
		// "FILE READ" pairs with fioIps and "FILE WRITE" with fioOps, again by position.
		fioChart.setValueTitles("FILE READ", "FILE WRITE");
		fioChart.setValueFormatter(CommonChart.bpsValueFormatter);
		fioChart.setBorder("1px solid var(--theme_border_color_default)");
		fioChart.setWidth100();
		fioChart.setHeight100();
		rowLayout.addMember(fioChart);

		// 第四排
		rowLayout = new HLayout();
		rowLayout.setLayoutMargin(0);
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight100();
		rowLayout.setMinHeight(CHART_HIGHT);
		generalLayout.addMember(rowLayout);

		rpsChart = new CommonChart(ChartType.LINE, "Request Per Second") {
			@Override
			protected Object getElementValue(Object element, int facetIndex) {
				DemStat stat = (DemStat) element;
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return stat.rps;
				default:
					return super.getElementValue(element, facetIndex);
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "系统吞吐量，每秒处理的请求数";
			}
		};
		// No value formatter is set on this chart, unlike the others, so RPS values use whatever
		// CommonChart does by default.
		rpsChart.setWidth100();
		rpsChart.setHeight100();
		rpsChart.setBorder("1px solid var(--theme_border_color_default)");
		rpsChart.setValueTitles("RPS");
		rowLayout.addMember(rpsChart);

		rtChart = new CommonChart(ChartType.LINE, "Response Time") {
			@Override
			protected Object getElementValue(Object element, int facetIndex) {
				DemStat stat = (DemStat) element;
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return stat.rt;
				default:
					return super.getElementValue(element, facetIndex);
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "系统响应时间(ms)";
			}
		};
		rtChart.setWidth100();
		rtChart.setHeight100();
		rtChart.setBorder("1px solid var(--theme_border_color_default)");
		rtChart.setValueTitles("RT");
		rtChart.setValueFormatter(CommonChart.msValueFormatter);
		rowLayout.addMember(rtChart);

		// 第5排
		rowLayout = new HLayout();
		rowLayout.setLayoutMargin(0);
		rowLayout.setMembersMargin(3);
		rowLayout.setWidth100();
		rowLayout.setHeight100();
		rowLayout.setMinHeight(CHART_HIGHT);
		generalLayout.addMember(rowLayout);

		// A column chart whose elements are SessionPoolStat entries rather than DemStat: facet 0,
		// the pool name, is the category and facet 1, the pool size, is the bar height.
		sessionPoolChart = new CommonChart(ChartType.COLUMN, "Session Pool") {
			@Override
			protected Object getElementValue(Object element, int facetIndex) {
				DemStat.SessionPoolStat sessionPoolStat = (DemStat.SessionPoolStat) element;
				switch (facetIndex) {
				case 0:
					return sessionPoolStat.poolName;
				case 1:
					return sessionPoolStat.poolSize;
				default:
					return super.getElementValue(element, facetIndex);
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "数据库连接缓存池状态信息";
			}
		};
		sessionPoolChart.setWidth100();
		sessionPoolChart.setHeight100();
		sessionPoolChart.setBorder("1px solid var(--theme_border_color_default)");
		sessionPoolChart.setValueTitles("sessions");
		rowLayout.addMember(sessionPoolChart);
	}

	@Override
	protected void initPanel() {
		// Refreshing before the countdown starts means the first data appears at once instead of
		// after a full countdown period.
		refresh();
		countdownLabel.start();
	}

	@Override
	public void refresh() {
		// Every view update happens inside this callback; nothing on the panel changes until the
		// server answers.
		configService.getStats(new AsyncCallback<DemStat>() {
			@Override
			public void onFailure(Throwable caught) {
				// On failure only an error dialog opens; panes, charts and the time label keep
				// their previous contents, and this callback does not touch the countdown.
				SimpleMessageDialog.openError("获取系统状态信息失败!", caught);
			}

			@Override
			public void onSuccess(DemStat result) {
				CommonSingleStatPane.CommonSingleStatPaneData data;

				data = new CommonSingleStatPane.CommonSingleStatPaneData();
				data.name = "运行时间";
				// Uptime is fillTime minus startTime; for example startTime 1000 and fillTime
				// 61000 pass 60000 to formatTimeUsed with the unit "毫秒".
				data.value = CUnitUtil.formatTimeUsed(result.fillTime - result.startTime, "毫秒");
				data.valueColor = "#3088d8";
				// The tooltip repeats the displayed text.
				data.hover = data.value;
				runtimeStatPane.setData(data);

				data = new CommonSingleStatPane.CommonSingleStatPaneData();
				data.name = "总请求数";
				data.value = String.valueOf(result.requestCount);
				data.valueColor = "#3088d8";
				data.hover = data.value;
				requestCountStatPane.setData(data);

				data = new CommonSingleStatPane.CommonSingleStatPaneData();
				data.name = "总响应时间";
				data.value = CUnitUtil.formatTimeUsed(result.responseTime, "毫秒");
				data.valueColor = "#3088d8";
				data.hover = data.value;
				responseTimeStatPane.setData(data);

				data = new CommonSingleStatPane.CommonSingleStatPaneData();
				data.name = "总数据库连接数";
				data.value = String.valueOf(result.sessionCount);
				data.valueColor = "#3088d8";
				data.hover = data.value;
				sessionCountStatPane.setData(data);

				// The same snapshot object goes to all six time-series charts, each given the
				// configured dashboard_points value; each chart pulls its own fields through its
				// getElementValue override.
				rpsChart.addElement(result, DEM.config.dashboard_points.value);

				rtChart.addElement(result, DEM.config.dashboard_points.value);

				cpuChart.addElement(result, DEM.config.dashboard_points.value);

				memChart.addElement(result, DEM.config.dashboard_points.value);

				memOccupyChart.addElement(result, DEM.config.dashboard_points.value);

				fioChart.addElement(result, DEM.config.dashboard_points.value);

				// The pool list is replaced rather than appended, so this chart always shows only
				// the latest snapshot's pools.
				sessionPoolChart.setElements(result.sessionPoolStats);

				// <0> simple time
				simpleTimeLabel.setContents(new StringBuilder("刷新时间: <span style=\"font-family:Consolas;\">").append(CDateUtil.getDateString(new Date().getTime(), 3)).append("</span>").toString());
			}
		});
	}
}
