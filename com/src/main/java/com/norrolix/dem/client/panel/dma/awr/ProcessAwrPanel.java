/*
 * Displays the load history of one process as a set of charts: CPU and memory percentage area
 * charts, resident/virtual memory and file read/write line charts, and, for processes of type
 * "DEM", extra charts for requests per second, response time and session pool size. createPanel
 * builds a toolstrip holding a filter button group, then a scrolling vertical layout of chart
 * rows. initPanel simulates a click on the first filter button. The group's doFilter stores the
 * chosen time window and calls refresh. refresh fetches the server's current time, resolves the
 * window to start and end date strings, then loads the process statistics and hands the same list
 * to every chart.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Process;
import com.norrolix.dem.client.model.dma.filter.ProcessStatFilter;
import com.norrolix.dem.client.panel.dma.BaseDmaPanel;
import com.norrolix.dem.client.service.dma.IProcessService;
import com.norrolix.dem.client.service.dma.IProcessServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Date;
import java.util.List;

public class ProcessAwrPanel extends BaseDmaPanel {
	/**
	 * Minimum height in pixels of each horizontal row of charts.
	 */
	private static final int CHART_HIGHT = 240;

	private FilterButtonGroup filterButtonGroup;
	
	private VLayout generalLayout;

	private Label resourceLabel;
	private CommonChart cpuChart;
	private CommonChart memChart;
	private CommonChart memOccupyChart;
	private CommonChart fioChart;
	private CommonChart rpsChart;
	private CommonChart rtChart;
	private CommonChart sessionPoolSizeChart;
	private final IProcessServiceAsync processService = (IProcessServiceAsync) GWT.create(IProcessService.class);
	private Process process;
	/**
	 * The constructor replaces this default with a filter built from the process id, so every
	 * query is scoped to that process.
	 */
	private ProcessStatFilter filter = new ProcessStatFilter();
	/**
	 * Length of a relative time window in milliseconds. When it is greater than zero, refresh
	 * recomputes startDate and endDate from the server time. Otherwise the dates passed to
	 * doFilter are used as given.
	 */
	private long last;
	private String startDate;
	private String endDate;

	/**
	 * The process must not be null: its id is read here and in getPanelId, and createResourcePane
	 * calls isType on it.
	 */
	public ProcessAwrPanel(Process process) {
		this.process = process;
		this.filter = new ProcessStatFilter(process.getId());
	}

	public String getPanelName() {
		return "负载分析";
	}

	public String getPanelImage() {
		return Images.CHART_LINE;
	}

	@Override
	public String getPanelId() {
		// The process id is appended so that panels opened for different processes get different
		// ids.
		return super.getPanelId() + process.getId();
	}

	@Override
	protected void createPanel() {
		createToolStrip();
		createContent();
	}

	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		addMember(toolStrip);
		toolStrip.addSpacer(5);

		Label awr = new Label();
		awr.setContents("总览");
		toolStrip.addMember(awr);
		toolStrip.addFill();
		filterButtonGroup = new FilterButtonGroup() {

			@Override
			protected String getCssStyleName() {
				return 0 + "px";
			}

			@Override
			public void doFilter(long last, String startDate, String endDate) {
				// All three values are stored before refresh runs, because refresh and
				// refreshResourcePane read these fields rather than taking parameters.
				ProcessAwrPanel.this.last = last;
				ProcessAwrPanel.this.startDate = startDate;
				ProcessAwrPanel.this.endDate = endDate;
				ProcessAwrPanel.this.refresh();
			}
		};
		filterButtonGroup.setExportCanvas(this);
		toolStrip.addMember(filterButtonGroup);
	}

	private void createContent() {
		generalLayout = new VLayout();
		generalLayout.setWidth100();
		generalLayout.setHeight100();
		generalLayout.setMembersMargin(5);
		generalLayout.setOverflow(Overflow.AUTO);
		addMember(generalLayout);
		createResourcePane();
	}

	private void createResourcePane() {
		resourceLabel = getTopLevelLabel("资源");
		generalLayout.addMember(resourceLabel);

		Line line = new Line(1);
		line.setWidth100();
		generalLayout.addMember(line);

		HLayout layout = new HLayout();
		layout.setMembersMargin(3);
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(CHART_HIGHT);
		generalLayout.addMember(layout);
		// Facet 0 is the time axis, built from the ts timestamp, and facet 1 is the plotted value;
		// any other index yields null. Elements are cast to ProcessStat, so only ProcessStat lists
		// may be passed to setElements.
		cpuChart = new CommonChart(ChartType.AREA, "CPU USAGE") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				ProcessStat item = (ProcessStat) element;

				switch (facetIndex) {
				case 0:
					return new Date(item.ts);
				case 1:
					return item.cpuPercent;
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示进程CPU使用率的历史数据，数据由agent获取";
			}
		};
		cpuChart.setValueTitles("CPU USAGE");
		cpuChart.setValueFormatter(CommonChart.percentValueFormatter);
		cpuChart.setBorder("1px solid var(--theme_border_color_default)");
		cpuChart.setWidth100();
		cpuChart.setHeight100();
		layout.addMember(cpuChart);
		memChart = new CommonChart(ChartType.AREA, "MEM USAGE") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				ProcessStat item = (ProcessStat) element;

				switch (facetIndex) {
				case 0:
					return new Date(item.ts);
				case 1:
					return item.memPercent;
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示进程内存使用率的历史数据，数据由agent获取";
			}
		};
		memChart.setValueTitles("MEM USAGE");
		memChart.setValueFormatter(CommonChart.percentValueFormatter);
		memChart.setBorder("1px solid var(--theme_border_color_default)");
		memChart.setWidth100();
		memChart.setHeight100();
		layout.addMember(memChart);
		
		layout = new HLayout();
		layout.setMembersMargin(3);
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(CHART_HIGHT);
		generalLayout.addMember(layout);
		// Two series are plotted: facet 1 is rss and facet 2 is vsz, in the same order as the
		// value titles set below.
		memOccupyChart = new CommonChart(ChartType.LINE, "MEM OCCUPY") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				ProcessStat item = (ProcessStat) element;

				switch (facetIndex) {
				case 0:
					return new Date(item.ts);
				case 1:
					return item.rss;
				case 2:
					return item.vsz;
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示进程实存和虚存使用大小的历史数据，数据由agent获取";
			}
		};
		memOccupyChart.setValueTitles("实存","虚存");
		memOccupyChart.setValueFormatter(CommonChart.bValueFormatter);
		memOccupyChart.setBorder("1px solid var(--theme_border_color_default)");
		memOccupyChart.setWidth100();
		memOccupyChart.setHeight100();
		layout.addMember(memOccupyChart);
		// Facet 1 is fioIps, shown as FILE READ, and facet 2 is fioOps, shown as FILE WRITE,
		// matching the title order.
		fioChart = new CommonChart(ChartType.LINE, "FIO") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				ProcessStat item = (ProcessStat) element;

				switch (facetIndex) {
				case 0:
					return new Date(item.ts);
				case 1:
					return item.fioIps;
				case 2:
					return item.fioOps;
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示进程磁盘读写速率的历史数据，数据由agent获取";
			}
		};
		fioChart.setValueTitles("FILE READ","FILE WRITE");
		fioChart.setValueFormatter(CommonChart.bpsValueFormatter);
		fioChart.setBorder("1px solid var(--theme_border_color_default)");
		fioChart.setWidth100();
		fioChart.setHeight100();
		layout.addMember(fioChart);
		
		// The last three charts are created only for this process type. For any other type their
		// fields stay null, which is why refreshResourcePane checks each one before use.
		if (process.isType("DEM")) {
			layout = new HLayout();
			layout.setMembersMargin(3);
			layout.setWidth100();
			layout.setHeight100();
			layout.setMinHeight(CHART_HIGHT);
			generalLayout.addMember(layout);
			rpsChart = new CommonChart(ChartType.LINE, "Request Per Second") {
				@Override
				protected Object getElementValue(Object element, int facetIndex) {
					ProcessStat item = (ProcessStat) element;

					switch (facetIndex) {
					case 0:
						return new Date(item.ts);
					case 1:
						return item.rps;
					default:
						// Unlike the resource charts above, indices other than 0 and 1 fall
						// through to CommonChart's own getElementValue.
						return super.getElementValue(element, facetIndex);
					}
				}

				@Override
				protected String getHeaderHelpContent() {
					return "系统吞吐量，每秒处理的请求数";
				}
			};
			rpsChart.setWidth100();
			rpsChart.setHeight100();
			rpsChart.setBorder("1px solid var(--theme_border_color_default)");
			// No value formatter is set here, whereas the response time chart below uses the
			// millisecond formatter.
			rpsChart.setValueTitles("RPS");
			layout.addMember(rpsChart);

			rtChart = new CommonChart(ChartType.LINE, "Response Time") {
				@Override
				protected Object getElementValue(Object element, int facetIndex) {
					ProcessStat item = (ProcessStat) element;

					switch (facetIndex) {
					case 0:
						return new Date(item.ts);
					case 1:
						return item.rt;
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
			layout.addMember(rtChart);

			layout = new HLayout();
			layout.setMembersMargin(3);
			layout.setWidth100();
			layout.setHeight100();
			layout.setMinHeight(CHART_HIGHT);
			generalLayout.addMember(layout);
			sessionPoolSizeChart = new CommonChart(ChartType.LINE, "Session Pool Size") {
				@Override
				protected Object getElementValue(Object element, int facetIndex) {
					ProcessStat item = (ProcessStat) element;

					switch (facetIndex) {
					case 0:
						return new Date(item.ts);
					case 1:
						return item.sessionPoolSize;
					default:
						return super.getElementValue(element, facetIndex);
					}
				}

				@Override
				protected String getHeaderHelpContent() {
					return "联机工具数据库连接数";
				}
			};
			sessionPoolSizeChart.setWidth100();
			sessionPoolSizeChart.setHeight100();
			sessionPoolSizeChart.setBorder("1px solid var(--theme_border_color_default)");
			sessionPoolSizeChart.setValueTitles("Session Pool Size");
			layout.addMember(sessionPoolSizeChart);
		}
	}

	@Override
	protected void initPanel() {
		// Firing a real click event sends the first load through the same doFilter path a user
		// click takes. This relies on createToolStrip having already assigned filterButtonGroup.
		CommonButton button = filterButtonGroup.selectButton(0);
		button.fireEvent(new ClickEvent(button.getJsObj()));
	}

	@Override
	public void refresh() {
		// The server clock, not the browser clock, anchors relative windows, so the range matches
		// the server's view of time.
		processService.currentTimeMillis(new AsyncCallback<Long>() {

			@Override
			public void onSuccess(Long result) {
				// For example, with last = 3600000 and a server time T, startDate becomes T -
				// 3600000 and endDate becomes T, both formatted by CDateUtil.getDateString with
				// argument 2. The results are copied back into the filter group so it shows the
				// resolved range.
				if (last > 0) {
					startDate = CDateUtil.getDateString(result - last, 2);
					endDate = CDateUtil.getDateString(result, 2);
					filterButtonGroup.startDateValue = startDate;
					filterButtonGroup.endDateValue = endDate;
				}

				refreshContent();
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure the statistics query is never issued, so the charts keep whatever
				// they showed before.
				SimpleMessageDialog.openError("系统时间获取失败!", caught);
			}
		});
	}

	/**
	 * The resource pane is the only section refreshed here.
	 */
	private void refreshContent() {
		refreshResourcePane();
	}

	private void refreshResourcePane() {
		// The same filter object is reused on every refresh. Only its dates change, while the
		// process id set in the constructor stays. Chaining works because setStartDate returns the
		// filter.
		filter.setStartDate(startDate).setEndDate(endDate);
		processService.getProcessStats(filter, new AsyncCallback<List<ProcessStat>>() {

			@Override
			public void onFailure(Throwable caught) {
				// On failure the charts are left unchanged and still show the previous window's
				// data.
				SimpleMessageDialog.openError("进程负载信息获取失败!", caught);
			}

			@Override
			public void onSuccess(List<ProcessStat> result) {
				// A null or empty result clears every chart instead of leaving the previous
				// window's data on screen. The optional charts are skipped when they were never
				// created.
				if (result == null || result.size() == 0) {
					cpuChart.clearElements();
					memChart.clearElements();
					memOccupyChart.clearElements();
					fioChart.clearElements();
					if (rpsChart != null) {
						rpsChart.clearElements();
					}

					if (rtChart != null) {
						rtChart.clearElements();
					}

					if (sessionPoolSizeChart != null) {
						sessionPoolSizeChart.clearElements();
					}
					
				} else {
					// Every chart receives the same list and picks its own fields through its
					// getElementValue override, so a single query feeds all of them.
					cpuChart.setElements(result);
					memChart.setElements(result);
					memOccupyChart.setElements(result);
					fioChart.setElements(result);
					if (rpsChart != null) {
						rpsChart.setElements(result);
					}

					if (rtChart != null) {
						rtChart.setElements(result);
					}

					if (sessionPoolSizeChart != null) {
						sessionPoolSizeChart.setElements(result);
					}
				}
			}

		});
	}
}
