/*
 * Builds a database summary monitor panel: a form of twelve checkboxes above a portal layout of
 * twelve line charts, each chart wrapped in its own Portlet and placed two per row. Each
 * checkbox's changed handler calls resetChartPortlet, which rebuilds the whole portal grid with
 * that chart's Portlet added at the front or taken out. On each refreshPanel call the performance
 * service returns a Statistic. Memory, CPU, thread and session charts are plotted straight from
 * it. The other charts plot per-second rates from the difference between this sample and the
 * previous one, kept in orgStatistic and orgTimeMill.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.monitor.SummaryNode;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceService;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceServiceAsync;
import com.norrolix.monitor.model.Statistic;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.PortalLayout;
import com.smartgwt.client.widgets.layout.Portlet;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Monitor panel over a SummaryNode; createContentArea must run before refreshPanel or setVisible,
 * since both dereference the chart fields it assigns.
 */
public class SummaryPanel extends BaseMonitorPanel {

	/**
	 * 过滤表单
	 */
	private DynamicForm filterForm;
	
	/**
	 * Each checkbox is bound to the Portlet with the same prefix and starts checked, matching
	 * createChart, which adds every Portlet at first.
	 */
	private CheckboxItem memCB;
	private CheckboxItem cpuCB;
	private CheckboxItem threadCB;
	private CheckboxItem sessionCB;
	private CheckboxItem netCB;
	private CheckboxItem fileCB;
	
	/**
	 * Rate charts are toggled like the others; their checkbox state does not affect whether rates
	 * are computed in refreshPanel.
	 */
	private CheckboxItem tpsCB;
	private CheckboxItem qpsCB;
	private CheckboxItem ipsCB;
	private CheckboxItem dpsCB;
	private CheckboxItem upsCB;
	private CheckboxItem ddlpsCB;
	
	/**
	 * 图表面板
	 */
	private PortalLayout chartPortalLayout;
	
	/**
	 * 图表
	 */
	private CommonChart memChart;
	/**
	 * The Portlet is kept beside its chart because resetChartPortlet moves Portlets, not charts,
	 * in and out of the layout.
	 */
	private Portlet memPortlet;
	private CommonChart cpuChart;
	private Portlet cpuPortlet;
	private CommonChart threadChart;
	private Portlet threadPortlet;
	private CommonChart sessionChart;
	private Portlet sessionPortlet;
	
	private CommonChart tpsChart;
	private Portlet tpsPortlet;
	private CommonChart qpsChart;
	private Portlet qpsPortlet;
	private CommonChart ipsChart;
	private Portlet ipsPortlet;
	private CommonChart dpsChart;
	private Portlet dpsPortlet;
	private CommonChart upsChart;
	private Portlet upsPortlet;
	private CommonChart ddlpsChart;
	private Portlet ddlpsPortlet;
	private CommonChart netChart;
	private Portlet netPortlet;
	private CommonChart fileChart;
	private Portlet filePortlet;

	/**
	 * 记录原始的监控采集信息
	 */
	private Statistic orgStatistic;
	
	/**
	 * 记录原始采集时间
	 */
	private Long orgTimeMill;
	
	/**
	 * Passes null as the second base-class argument; the node is forwarded unchanged.
	 */
	public SummaryPanel(SummaryNode node) {
		super(node, null);
	}

	@Override
	protected void createToolbar(ToolStrip toolStrip) {
		super.createToolbar(toolStrip);
	}
	
	/**
	 * Returns false, so the base panel is told this panel offers no filter of its own; the
	 * checkbox form below only shows or hides charts.
	 */
	protected boolean supportFilter() {
		return false;
	}

	/**
	 * The form is added to mainLayout before the portal layout, so it sits above the charts.
	 */
	@Override
	protected void createContentArea(VLayout mainLayout) {
		// 过滤条件
		createFilterForm(mainLayout);
		
		// 监控图表
		createChart(mainLayout);
	}

	/**
	 * 创建过滤表单
	 * @param mainLayout
	 */
	private void createFilterForm(VLayout mainLayout) {
		// Twelve columns alternating a 16-pixel cell and a flexible cell; each checkbox spans two,
		// so six boxes fill a row and the twelve boxes make two rows.
		filterForm = new DynamicForm();
		filterForm.setBorder("1px solid var(--theme_border_color_default)");
		filterForm.setWidth100();
		filterForm.setHeight(50);
		filterForm.setNumCols(12);
		filterForm.setColWidths(16, "*", 16, "*", 16, "*", 16, "*", 16, "*", 16, "*");
		filterForm.setAutoFocus(false);
		filterForm.setPadding(3);
		mainLayout.addMember(filterForm);
		
		memCB = new CheckboxItem();
		memCB.setTitle("内存");
		memCB.setShowTitle(false);
		memCB.setColSpan(2);
		// Starts true because every Portlet is already in the layout; toggling then keeps box
		// state and Portlet presence in step.
		memCB.setValue(true);
		memCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The handler reads the new value, so unchecking removes the Portlet and checking
				// puts it back at the top of the grid, not at its first spot.
				resetChartPortlet(memPortlet, memCB.getValueAsBoolean());
			}
		});
		
		cpuCB = new CheckboxItem();
		cpuCB.setTitle("CPU");
		cpuCB.setShowTitle(false);
		cpuCB.setColSpan(2);
		cpuCB.setValue(true);
		cpuCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(cpuPortlet, cpuCB.getValueAsBoolean());
			}
		});
		
		threadCB = new CheckboxItem();
		threadCB.setTitle("线程");
		threadCB.setShowTitle(false);
		threadCB.setColSpan(2);
		threadCB.setValue(true);
		threadCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(threadPortlet, threadCB.getValueAsBoolean());
			}
		});
		
		sessionCB = new CheckboxItem();
		sessionCB.setTitle("会话");
		sessionCB.setShowTitle(false);
		sessionCB.setColSpan(2);
		sessionCB.setValue(true);
		sessionCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(sessionPortlet, sessionCB.getValueAsBoolean());
			}
		});
		
		netCB = new CheckboxItem();
		netCB.setTitle("网络I/O");
		netCB.setShowTitle(false);
		netCB.setColSpan(2);
		netCB.setValue(true);
		netCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(netPortlet, netCB.getValueAsBoolean());
			}
		});
		
		fileCB = new CheckboxItem();
		fileCB.setTitle("文件I/O");
		fileCB.setShowTitle(false);
		fileCB.setColSpan(2);
		fileCB.setValue(true);
		fileCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(filePortlet, fileCB.getValueAsBoolean());
			}
		});
		
		tpsCB = new CheckboxItem();
		tpsCB.setTitle("TPS");
		tpsCB.setShowTitle(false);
		tpsCB.setColSpan(2);
		tpsCB.setValue(true);
		tpsCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(tpsPortlet, tpsCB.getValueAsBoolean());
			}
		});
		
		qpsCB = new CheckboxItem();
		qpsCB.setTitle("QPS");
		qpsCB.setShowTitle(false);
		qpsCB.setColSpan(2);
		qpsCB.setValue(true);
		qpsCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(qpsPortlet, qpsCB.getValueAsBoolean());
			}
		});
		
		ipsCB = new CheckboxItem();
		ipsCB.setTitle("插入每秒");
		ipsCB.setShowTitle(false);
		ipsCB.setColSpan(2);
		ipsCB.setValue(true);
		ipsCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(ipsPortlet, ipsCB.getValueAsBoolean());
			}
		});
		
		dpsCB = new CheckboxItem();
		dpsCB.setTitle("删除每秒");
		dpsCB.setShowTitle(false);
		dpsCB.setColSpan(2);
		dpsCB.setValue(true);
		dpsCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(dpsPortlet, dpsCB.getValueAsBoolean());
			}
		});
		
		upsCB = new CheckboxItem();
		upsCB.setTitle("更新每秒");
		upsCB.setShowTitle(false);
		upsCB.setColSpan(2);
		upsCB.setValue(true);
		upsCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(upsPortlet, upsCB.getValueAsBoolean());
			}
		});
		
		ddlpsCB = new CheckboxItem();
		ddlpsCB.setTitle("DDL每秒");
		ddlpsCB.setShowTitle(false);
		ddlpsCB.setColSpan(2);
		ddlpsCB.setValue(true);
		ddlpsCB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				resetChartPortlet(ddlpsPortlet, ddlpsCB.getValueAsBoolean());
			}
		});
		
		// Item order here sets each box's grid cell: memory through file I/O in the first row, the
		// six rate boxes in the second.
		filterForm.setItems(memCB, cpuCB, threadCB, sessionCB, netCB, 
				fileCB, tpsCB, qpsCB, ipsCB, dpsCB, upsCB, ddlpsCB);
	}
	
	/**
	 * Rebuilds the grid rather than inserting one Portlet, because addPortlet takes an explicit
	 * row and offset and every later Portlet would shift.
	 */
	private void resetChartPortlet(Portlet portlet, boolean add) {
		List<Portlet> portletList = new ArrayList<Portlet>();
		int column = 0, row = 0, offset = 0;
		Portlet[] portlets = chartPortalLayout.getPortlets();
		
		// With add true the Portlet goes in front of all current ones; the checkbox flow means it
		// is absent at that point, so it appears once.
		if (add) {
			portletList.add(portlet);
			portletList.addAll(Arrays.asList(portlets));
		} else {
			portletList.addAll(Arrays.asList(portlets));
			// List.remove(Object) drops the first equal element; if the Portlet is not present the
			// list is left as it was.
			portletList.remove(portlet);
		}
		
		// Iterates the array taken before any change, so every Portlet now in the layout is
		// detached before re-adding.
		for (Portlet tempPortlet : portlets) {
			chartPortalLayout.removePortlet(tempPortlet);
		}
		
		// Places Portlets two per row in list order; with three Portlets they land at row 0 offset
		// 0, row 0 offset 1, then row 1 offset 0.
		for (Portlet tempPortlet : portletList) {
			chartPortalLayout.addPortlet(tempPortlet, column, row, offset);
			
			offset ++;
			// After the second Portlet in a row the offset wraps to zero and the row advances.
			if (offset % 2 == 0) {
				row ++;
				offset = 0;
			}
		}
	}

	/**
	 * 创建监控图表
	 * @param mainLayout
	 */
	private void createChart(VLayout mainLayout) {
		// A single column holds all rows; each row takes two Portlets side by side at 50% width
		// each.
		chartPortalLayout = new PortalLayout();  
		chartPortalLayout.setLayoutMargin(0);  
		chartPortalLayout.setPadding(0);  
		chartPortalLayout.setMargin(0);  
		chartPortalLayout.setBorder("1px solid var(--theme_border_color_default)");  
		chartPortalLayout.setNumColumns(1);  
		chartPortalLayout.setWidth100();  
		chartPortalLayout.setHeight100();  
		// Dragging is off so the grid order is set only by createChart and resetChartPortlet.
		chartPortalLayout.setCanDrag(false);
		chartPortalLayout.setShowColumnMenus(false);
		chartPortalLayout.setColumnBorder("0");  
		// These three underflow flags are written straight into the widget's config object rather
		// than through typed setters.
		com.smartgwt.client.util.JSOHelper.setAttribute(chartPortalLayout.getConfig(), "preventUnderflow", false);  
		com.smartgwt.client.util.JSOHelper.setAttribute(chartPortalLayout.getConfig(), "preventRowUnderflow", false);  
		com.smartgwt.client.util.JSOHelper.setAttribute(chartPortalLayout.getConfig(), "preventColumnUnderflow", false);  
		// AUTO overflow lets the column scroll when six rows of 260-pixel Portlets exceed the
		// available height.
		chartPortalLayout.setOverflow(Overflow.AUTO);  
		mainLayout.addMember(chartPortalLayout); 
		
		// 内存
		memChart = new CommonChart(ChartType.LINE, "DB消耗内存") {
			// Each sample arrives as a single Double; facet 0 returns a fresh Date when called,
			// facet 1 the sample, and any other facet returns null.
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		memChart.setValueTitles("内存使用(MB)");
		memChart.setValueFormatter(new ValueFormatter() {
			public String format(Object value) {
				return CUnitUtil.format(value, "%");
			}
		});
		// Rows 0 to 5 with offsets 0 and 1 give the starting grid; this order matches what
		// resetChartPortlet would build from the same list.
		memPortlet = getChartPortlet(memChart);
		chartPortalLayout.addPortlet(memPortlet, 0, 0, 0);
		
		// CPU
		cpuChart = new CommonChart(ChartType.LINE, "DB消耗CPU") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		cpuChart.setValueTitles("CPU使用率(%)");
		cpuChart.setValueFormatter(new ValueFormatter() {
			public String format(Object value) {
				return CUnitUtil.format(value, "%");
			}
		});
		cpuPortlet = getChartPortlet(cpuChart);
		chartPortalLayout.addPortlet(cpuPortlet, 0, 0, 1);
		
		// 线程
		threadChart = new CommonChart(ChartType.LINE, "DB线程数", "时间", "线程数") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		threadChart.setValueTitles("线程数");
		threadPortlet = getChartPortlet(threadChart);
		chartPortalLayout.addPortlet(threadPortlet, 0, 1, 0);
		
		// 会话
		sessionChart = new CommonChart(ChartType.LINE, "DB会话数") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		sessionChart.setValueTitles("会话数");
		sessionPortlet = getChartPortlet(sessionChart);
		chartPortalLayout.addPortlet(sessionPortlet, 0, 1, 1);
		
		// 网络
		netChart = new CommonChart(ChartType.LINE, "网络(I/O)每秒") {
			// Network samples are two-element Number arrays: facet 1 reads index 0, facet 2 reads
			// index 1, in the same order as the two value titles.
			public Object getElementValue(Object element, int facetIndex) {
				Number[] values = (Number[]) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return values[0];
					case 2:
						return values[1];
				}
				
				return null;
			}
		};
		netChart.setValueTitles("NET RECEIVE", "NET SEND");
		netChart.setValueFormatter(new ValueFormatter() {
			public String format(Object value) {
				// Values are passed to CUnitUtil.format with the unit "B" for display.
				return CUnitUtil.format(value, "B");
			}
		});
		netPortlet = getChartPortlet(netChart);
		chartPortalLayout.addPortlet(netPortlet, 0, 2, 0);
		
		// 文件
		fileChart = new CommonChart(ChartType.LINE, "文件(I/O)每秒") {
			// Same two-element layout as the network chart; index 0 is read and index 1 is write,
			// as built in refreshPanel.
			public Object getElementValue(Object element, int facetIndex) {
				Number[] values = (Number[]) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return values[0];
					case 2:
						return values[1];
				}
				
				return null;
			}
		};
		fileChart.setValueTitles("DISK READ", "DISK WRITE");
		fileChart.setValueFormatter(new ValueFormatter() {
			public String format(Object value) {
				return CUnitUtil.format(value, "B");
			}
		});
		filePortlet = getChartPortlet(fileChart);
		chartPortalLayout.addPortlet(filePortlet, 0, 2, 1);
		
		// TPS
		tpsChart = new CommonChart(ChartType.LINE, "事务每秒(TPS)", "时间", "每秒事务数") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		tpsChart.setValueTitles("每秒事务数");
		tpsPortlet = getChartPortlet(tpsChart);
		chartPortalLayout.addPortlet(tpsPortlet, 0, 3, 0);
		
		// QPS
		qpsChart = new CommonChart(ChartType.LINE, "查询每秒(QPS)", "时间", "每秒查询次数") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		qpsChart.setValueTitles("每秒查询次数");
		qpsPortlet = getChartPortlet(qpsChart);
		chartPortalLayout.addPortlet(qpsPortlet, 0, 3, 1);
		
		// IPS
		ipsChart = new CommonChart(ChartType.LINE, "插入每秒", "时间", "每秒插入次数") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		ipsChart.setValueTitles("每秒插入次数");
		ipsPortlet = getChartPortlet(ipsChart);
		chartPortalLayout.addPortlet(ipsPortlet, 0, 4, 0);
		
		// DPS
		dpsChart = new CommonChart(ChartType.LINE, "删除每秒", "时间", "每秒删除次数") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		dpsChart.setValueTitles("每秒删除次数");
		dpsPortlet = getChartPortlet(dpsChart);
		chartPortalLayout.addPortlet(dpsPortlet, 0, 4, 1);
		
		// UPS
		upsChart = new CommonChart(ChartType.LINE, "更新每秒", "时间", "每秒更新次数") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		upsChart.setValueTitles("每秒更新次数");
		upsPortlet = getChartPortlet(upsChart);
		chartPortalLayout.addPortlet(upsPortlet, 0, 5, 0);
		
		// DDLPS
		ddlpsChart = new CommonChart(ChartType.LINE, "DDL每秒", "时间", "每秒DDL次数") {
			public Object getElementValue(Object element, int facetIndex) {
				double value = (Double) element;
				
				switch (facetIndex) {
					case 0:
						return new Date();
					case 1:
						return value;
				}
				
				return null;
			}
		};
		ddlpsPortlet = getChartPortlet(ddlpsChart);
		chartPortalLayout.addPortlet(ddlpsPortlet, 0, 5, 1);
	}
	
	/**
	 * Wraps one chart in a headerless, footerless Portlet 260 pixels high and half the width, so
	 * two fill a grid row.
	 */
	private Portlet getChartPortlet(CommonChart chart) {
		Portlet portlet = new Portlet();
		portlet.setHeight(260);
		portlet.setWidth("50%");
		portlet.setShowTitle(false);
		portlet.setShowHeader(false);
		portlet.setShowFooter(false);
		portlet.setShowEdges(false);
		portlet.setAnimateMembers(true);
        // Every drag and drop option is turned off so the user cannot move Portlets out of the
        // order resetChartPortlet sets.
        portlet.setCanDrag(false);
        portlet.setCanAcceptDrop(false);
        portlet.setCanDragReposition(false);
        portlet.setCanDrop(false);
        portlet.setCanDragScroll(false);
        portlet.setCanDropBefore(false);
        portlet.setCanDropBefore(false);
        portlet.setBodyStyle("border_null");
        portlet.setStyleName("border_null");
		
		// The chart fills the Portlet, so the Portlet's 260-pixel height and 50% width set the
		// chart's size.
		chart.setWidth100();
		chart.setHeight100();
		chart.setBorder("1px solid var(--theme_border_color_default)");
		portlet.addItem(chart);
		
		return portlet;
	}

	@Override
	protected void initPanel() {
		super.initPanel();
	}

	@Override
	protected boolean autoRefreshOnInit() {
		return true;
	}

	@Override
	public void refreshPanel() {
		// The async service proxy is created on every refresh call.
		IPerformanceServiceAsync performanceService = GWT
				.create(IPerformanceService.class);
		
		performanceService.getSummary(httpSession, new AsyncCallback<Statistic>() {
			public void onFailure(Throwable caught) {
				// Shows the error, then calls stopRefreshPanel so failing calls are not repeated.
				SimpleMessageDialog.openError("获取状态信息失败!", caught);
				
				stopRefreshPanel();
			}

			public void onSuccess(Statistic result) {
				// 获取内存(MB)、CPU(%)、线程(个)、会话(个)
				Double[] mcts = result.getMcts();
				memChart.addElement(mcts[0]);
				cpuChart.addElement(mcts[1]);
				threadChart.addElement(mcts[2]);
				sessionChart.addElement(mcts[3]);
				
				// Rates need a previous sample, so on the first reply this block is skipped and
				// only the baseline is stored.
				if (orgStatistic != null && orgTimeMill != null) {
					// Elapsed time is taken from the client clock at this reply and the last one,
					// not from server sampling times; 5000 ms gives 5.0 seconds.
					Double intervalSecond = (System.currentTimeMillis() - orgTimeMill) / 1000.0D;
					
					// 每秒事务数量
					tpsChart.addElement(
							(result.getTrxCount() - orgStatistic.getTrxCount()) / intervalSecond);
					
					// 每秒查询数量
					qpsChart.addElement(
							(result.getSelectCount() - orgStatistic.getSelectCount()) / intervalSecond);
					
					// 每秒插入数量
					ipsChart.addElement(
							(result.getInsertCount() - orgStatistic.getInsertCount())  / intervalSecond);
					
					// 每秒删除数量
					dpsChart.addElement(
							(result.getDeleteCount() - orgStatistic.getDeleteCount())  / intervalSecond);
					
					// 每秒更新数量
					upsChart.addElement(
							(result.getUpdateCount() - orgStatistic.getUpdateCount())  / intervalSecond);
					
					// 每秒DDL数量
					ddlpsChart.addElement(
							(result.getDdlCount() - orgStatistic.getDdlCount())  / intervalSecond);
					
					// 每秒网络I/O
					netChart.addElement(new Number[] {
							(result.getNetInByte() - orgStatistic.getNetInByte()) / intervalSecond,
							(result.getNetOutByte() - orgStatistic.getNetOutByte()) / intervalSecond
					});
					
					// 每秒文件I/O
					fileChart.addElement(new Number[] {
							(result.getPhyReadCount() - orgStatistic.getPhyReadCount()) / intervalSecond,
							(result.getPhyWriteCount() - orgStatistic.getPhyWriteCount()) / intervalSecond
					});
				}
				
				// The baseline is replaced after every successful reply, so each rate covers only
				// the gap since the previous reply.
				orgStatistic = result;
				// Recorded after the charts are updated, so the next interval is measured from the
				// end of this handler.
				orgTimeMill = System.currentTimeMillis();
			}
			
		});
	}
	
	/**
	 * Passes the visibility flag down to each of the twelve charts directly, as well as to the
	 * panel itself.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		memChart.setVisible(visible);
		cpuChart.setVisible(visible);
		threadChart.setVisible(visible);
		sessionChart.setVisible(visible);
		tpsChart.setVisible(visible);
		qpsChart.setVisible(visible);
		ipsChart.setVisible(visible);
		dpsChart.setVisible(visible);
		upsChart.setVisible(visible);
		ddlpsChart.setVisible(visible);
		netChart.setVisible(visible);
		fileChart.setVisible(visible);
	}
}
