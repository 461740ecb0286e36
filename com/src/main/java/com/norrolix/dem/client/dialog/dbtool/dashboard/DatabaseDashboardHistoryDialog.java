/*
 * Shows three line charts of one resource metric for the database group behind a dashboard:
 * per-point maximum, average and cumulative values. The constructor picks a stat filter subclass
 * from the dashboard's group kind, and refreshGroupStatData uses the same kind to choose the
 * matching service call. The time-range filter buttons store their choice in fields and call
 * refresh. refresh first resolves the group id through getDatabases when the filter has none,
 * caches it on the shared filter, and then queries the stats. Each chart reads its points through
 * getElementValue: facet 0 is the timestamp, and facets 1 to 3 are series (three for DPC groups,
 * one otherwise).
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupStatFilter;
import com.norrolix.dem.client.panel.dma.BaseDmaPanel;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fills in BaseDialog's overridable hooks for title, icon, size, buttons, content and
 * initialization.
 */
public class DatabaseDashboardHistoryDialog extends BaseDialog {

	/**
	 * Indexes for statType. Each one picks a slot in titles, in every chart-title array and in
	 * chartValueFormatters, and selects the field the value getters read.
	 */
	public static final int STAT_CPU = 0;
	public static final int STAT_MEM = 1;
	public static final int STAT_FI = 2;
	public static final int STAT_FO = 3;
	public static final int STAT_NI = 4;
	public static final int STAT_NO = 5;
	/**
	 * Fixed at construction and expected to be 0 to 5, because every title and formatter array
	 * below has exactly six entries.
	 */
	public int statType;
	/**
	 * Supplies the group-kind tests, plus the data source list, its selected index and the type
	 * used to look up the group id.
	 */
	public Dashboard dashboard;

	/**
	 * These hold the last filter choice copied in by doFilter. refreshGroupStatData writes them
	 * into the filter on every call, so a refresh with no new choice reuses the previous range.
	 */
	private long lastValue;
	private String startDateValue;
	private String endDateValue;
	
	/**
	 * Async RPC proxy created by GWT; every server call in this dialog goes through it.
	 */
	private IDashboardServiceAsync dashboardService = GWT.create(IDashboardService.class);

	/**
	 * Holds one concrete subclass chosen in the constructor and is reused across refreshes. Its
	 * resource id, once set, caches the resolved group id so the database lookup runs only once.
	 */
	private DatabaseGroupStatFilter groupStatFilter;
	private BaseDmaPanel.FilterButtonGroup filterButtonGroup;
	/**
	 * These are built in createDialogArea, and the service callbacks assume that has already
	 * happened.
	 */
	private CommonChart maxChart;
	private CommonChart avgChart;
	private CommonChart sumChart;
	
	/**
	 * Indexed by statType. Used for the dialog title and therefore also for the export file name.
	 */
	public static final String[] titles = { "CPU使用率", "内存使用率", "磁盘读速率", "磁盘写速率", "网络读速率", "网络写速率" };
	public static final String[] maxChartTitles = { "CPU使用率(最大值)", "内存使用率(最大值)", "磁盘读速率(最大值)", "磁盘写速率(最大值)", "网络读速率(最大值)", "网络写速率(最大值)" };
	public static final String[] avgChartTitles = { "CPU使用率(平均值)", "内存使用率(平均值)", "磁盘读速率(平均值)", "磁盘写速率(平均值)", "网络读速率(平均值)", "网络写速率(平均值)" };
	public static final String[] sumChartTitles = { "CPU使用率(累计值)", "内存使用率(累计值)", "磁盘读速率(累计值)", "磁盘写速率(累计值)", "网络读速率(累计值)", "网络写速率(累计值)" };

	/**
	 * The SP, BP and MP title sets are used only for DPC groups. They are passed in that order so
	 * they line up with facets 1, 2 and 3 of the DPC value getters.
	 */
	public static final String[] maxChartTitlesSp = { "SP CPU使用率(最大值)", "SP 内存使用率(最大值)", "SP 磁盘读速率(最大值)", "SP 磁盘写速率(最大值)", "SP 网络读速率(最大值)", "SP 网络写速率(最大值)" };
	public static final String[] avgChartTitlesSp = { "SP CPU使用率(平均值)", "SP 内存使用率(平均值)", "SP 磁盘读速率(平均值)", "SP 磁盘写速率(平均值)", "SP 网络读速率(平均值)", "SP 网络写速率(平均值)" };
	public static final String[] sumChartTitlesSp = { "SP CPU使用率(累计值)", "SP 内存使用率(累计值)", "SP 磁盘读速率(累计值)", "SP 磁盘写速率(累计值)", "SP 网络读速率(累计值)", "SP 网络写速率(累计值)" };

	public static final String[] maxChartTitlesBp = { "BP CPU使用率(最大值)", "BP 内存使用率(最大值)", "BP 磁盘读速率(最大值)", "BP 磁盘写速率(最大值)", "BP 网络读速率(最大值)", "BP 网络写速率(最大值)" };
	public static final String[] avgChartTitlesBp = { "BP CPU使用率(平均值)", "BP 内存使用率(平均值)", "BP 磁盘读速率(平均值)", "BP 磁盘写速率(平均值)", "BP 网络读速率(平均值)", "BP 网络写速率(平均值)" };
	public static final String[] sumChartTitlesBp = { "BP CPU使用率(累计值)", "BP 内存使用率(累计值)", "BP 磁盘读速率(累计值)", "BP 磁盘写速率(累计值)", "BP 网络读速率(累计值)", "BP 网络写速率(累计值)" };

	public static final String[] maxChartTitlesMp = { "MP CPU使用率(最大值)", "MP 内存使用率(最大值)", "MP 磁盘读速率(最大值)", "MP 磁盘写速率(最大值)", "MP 网络读速率(最大值)", "MP 网络写速率(最大值)" };
	public static final String[] avgChartTitlesMp = { "MP CPU使用率(平均值)", "MP 内存使用率(平均值)", "MP 磁盘读速率(平均值)", "MP 磁盘写速率(平均值)", "MP 网络读速率(平均值)", "MP 网络写速率(平均值)" };
	public static final String[] sumChartTitlesMp = { "MP CPU使用率(累计值)", "MP 内存使用率(累计值)", "MP 磁盘读速率(累计值)", "MP 磁盘写速率(累计值)", "MP 网络读速率(累计值)", "MP 网络写速率(累计值)" };

	/**
	 * Percent formatting for indexes 0 and 1 (CPU, memory) and bps formatting for the four disk
	 * and network rates, in statType order.
	 */
	private ValueFormatter[] chartValueFormatters = {
		CommonChart.percentValueFormatter,
		CommonChart.percentValueFormatter,
		CommonChart.bpsValueFormatter,
		CommonChart.bpsValueFormatter,
		CommonChart.bpsValueFormatter,
		CommonChart.bpsValueFormatter,
	};

	public DatabaseDashboardHistoryDialog(Dashboard dashboard, int statType) {
		this.dashboard = dashboard;
		this.statType = statType;

		// The first matching test wins. refreshGroupStatData checks in the same order, so its
		// casts always match the subclass created here.
		if (dashboard.isDatabaseGroupDpc()) {
			groupStatFilter = new DatabaseGroupDpcStatFilter();
		} else if (dashboard.isDatabaseGroupMpp()) {
			groupStatFilter = new DatabaseGroupMppStatFilter();
		} else if (dashboard.isDatabaseGroupDsc()) {
			groupStatFilter = new DatabaseGroupDscStatFilter();
		} else if (dashboard.isDatabaseGroupDw()) {
			groupStatFilter = new DatabaseGroupDwStatFilter();
		} else if (dashboard.isDatabaseGroupRw()) {
			groupStatFilter = new DatabaseGroupRwStatFilter();
		}
		// Compression is requested on whichever filter was chosen, before any query runs.
		groupStatFilter.setCompress(true);
	}
	
	@Override
	protected String getDialogTitle() {
		// For example, statType 0 yields the CPU title wrapped in the view-history prefix and
		// suffix.
		return "查看" + titles[statType] + "历史";
	}

	@Override
	protected String getDialogImg() {
		return Images.CHART_LINE;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}
	
	@Override
	protected int getOCButton() {
		return 1;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setLayoutMargin(6);
		layout.setLayoutBottomMargin(0);
		layout.setMembersMargin(6);
		
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The name is "export-", then the dialog title with filename-invalid characters
				// replaced by "-", then "-" and the current date formatted with style 1.
				String pdfName = new StringBuilder()
						.append("export-").append(CSystemUtil.replaceInvalidCharOfFilename(getDialogTitle(), "-"))
						.append("-").append(CDateUtil.getDateString(new Date(), 1))
						.toString();
				// Exports the whole dialog, toolbar and all three charts, as a PDF under that
				// name.
				ExportUtil.exportPdf(DatabaseDashboardHistoryDialog.this, pdfName);
			}
		});

		// doFilter stores the chosen last-value and date range before calling refresh, because
		// refreshGroupStatData reads only the fields, not these parameters.
		filterButtonGroup = new BaseDmaPanel.FilterButtonGroup() {
			@Override
			protected String getCssStyleName() {
				return "0px";
			}
			@Override
			public void doFilter(long last, String startDate, String endDate) {
				lastValue = last;
				startDateValue = startDate;
				endDateValue = endDate;
				refresh();
			}
			@Override
			protected boolean hasCustomOption() {
				return false;
			}
		};
		// Points the filter group's export target at this dialog.
		filterButtonGroup.setExportCanvas(this);

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setHeight(30);
		toolStrip.addMember(exportButton);
		// The fill pushes the filter buttons to the right edge, leaving the export button on the
		// left.
		toolStrip.addFill();
		toolStrip.addMember(filterButtonGroup);
		layout.addMember(toolStrip);

		// Charts are stacked in this order (max, average, cumulative). Each takes 100% height, so
		// the layout splits the space among them.
		createMaxChart(layout);
		createAvgChart(layout);
		createSumChart(layout);
	}

	@Override
	protected void initDialog() {
		// Simulates a click on the first filter button, so the group's own click handling runs as
		// if the user had picked it when the dialog opens.
		CommonButton button = filterButtonGroup.selectButton(0);
		button.fireEvent(new ClickEvent(button.getJsObj()));
	}

	public void refresh() {
		// Once a group id is cached on the filter, the database lookup is skipped.
		if (CStringUtil.isNotEmpty(groupStatFilter.getResId())) {
			refreshGroupStatData();
		} else {
			// Resolve the group id from the selected data source and database type first
			List<DatabaseFilter> filterList = new ArrayList<DatabaseFilter>(4);
			{
				DatabaseFilter filter = new DatabaseFilter();
				filter.setFilterType(9);
				filter.setFilterValue(dashboard.dsList.get(dashboard.dsIndex).getName());
				filterList.add(filter);
			} {
				DatabaseFilter filter = new DatabaseFilter();
				filter.setFilterType(19);
				filter.setFilterValue(dashboard.type);
				filterList.add(filter);
			}

			// Only the first returned database matters; its group supplies the id for the stat
			// query.
			dashboardService.getDatabases(-1L, -1L, filterList, Database.PROP_NULL, new AsyncCallback<List<Database>>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取数据失败!", caught);
				}

				@Override
				public void onSuccess(List<Database> result) {
					// A null or empty list shows an error and leaves the resource id unset, so the
					// next refresh tries the lookup again.
					if (result == null || result.size() == 0) {
						SimpleMessageDialog.openError("未找到数据!");
						return;
					}

					Group dbGroup = result.get(0).getGroup();
					// A group whose type differs from the dashboard's is rejected the same way,
					// with no id cached.
					if (!dbGroup.isType(dashboard.type)) {
						SimpleMessageDialog.openError("未找到数据!");
						return;
					}

					// Caching the id here lets every later refresh go straight to
					// refreshGroupStatData.
					groupStatFilter.setResId(dbGroup.getId());
					
					refreshGroupStatData();
				}
			});
		}
	}

	private void refreshGroupStatData() {
		// Each callback below hides the mask on both success and failure, so the mask never stays
		// up after a reply.
		showMask();

		// Copies the current filter fields onto the shared filter just before each query, using
		// the filter's chained setters.
		groupStatFilter
			.setLast(lastValue)
			.setStartDate(startDateValue)
			.setEndDate(endDateValue);

		// The branch order matches the constructor, so each cast hits the filter subclass created
		// there.
		if (dashboard.isDatabaseGroupDpc()) {
			dashboardService.getDatabaseGroupDpcStatListForDashboard((DatabaseGroupDpcStatFilter) groupStatFilter,
					new AsyncCallback<List<DatabaseGroupDpcStat>>() {
				@Override
				public void onFailure(Throwable caught) {
					hideMask();
					SimpleMessageDialog.openError("获取数据失败!", caught);
				}
				@Override
				public void onSuccess(List<DatabaseGroupDpcStat> result) {
					hideMask();
		
					// An empty or null result clears all three charts so a previous range's points
					// are not left showing.
					if (result == null || result.size() == 0) {
						maxChart.clearElements();
						avgChart.clearElements();
						sumChart.clearElements();
						return;
					}
		
					// The same list goes to all three charts; each chart's getElementValue pulls a
					// different statistic from the same elements.
					maxChart.setElements(result);
					avgChart.setElements(result);
					sumChart.setElements(result);
				}
			});
		} else if (dashboard.isDatabaseGroupMpp()) {
			// Same handling as the DPC branch. These elements are not DpcStat, so the charts route
			// them to the single-series getters, which cast them to DatabaseGroupStat.
			dashboardService.getDatabaseGroupMppStatListForDashboard((DatabaseGroupMppStatFilter) groupStatFilter,
					new AsyncCallback<List<DatabaseGroupMppStat>>() {
				@Override
				public void onFailure(Throwable caught) {
					hideMask();
					SimpleMessageDialog.openError("获取数据失败!", caught);
				}
				@Override
				public void onSuccess(List<DatabaseGroupMppStat> result) {
					hideMask();
		
					if (result == null || result.size() == 0) {
						maxChart.clearElements();
						avgChart.clearElements();
						sumChart.clearElements();
						return;
					}
		
					maxChart.setElements(result);
					avgChart.setElements(result);
					sumChart.setElements(result);
				}
			});
		} else if (dashboard.isDatabaseGroupDsc()) {
			// Same pattern for DSC groups: the results feed the single-series getters.
			dashboardService.getDatabaseGroupDscStatListForDashboard((DatabaseGroupDscStatFilter) groupStatFilter,
					new AsyncCallback<List<DatabaseGroupDscStat>>() {
				@Override
				public void onFailure(Throwable caught) {
					hideMask();
					SimpleMessageDialog.openError("获取数据失败!", caught);
				}
				@Override
				public void onSuccess(List<DatabaseGroupDscStat> result) {
					hideMask();
		
					if (result == null || result.size() == 0) {
						maxChart.clearElements();
						avgChart.clearElements();
						sumChart.clearElements();
						return;
					}
		
					maxChart.setElements(result);
					avgChart.setElements(result);
					sumChart.setElements(result);
				}
			});
		} else if (dashboard.isDatabaseGroupDw()) {
			// Same pattern for DW groups.
			dashboardService.getDatabaseGroupDwStatListForDashboard((DatabaseGroupDwStatFilter) groupStatFilter,
					new AsyncCallback<List<DatabaseGroupDwStat>>() {
				@Override
				public void onFailure(Throwable caught) {
					hideMask();
					SimpleMessageDialog.openError("获取数据失败!", caught);
				}
				@Override
				public void onSuccess(List<DatabaseGroupDwStat> result) {
					hideMask();
		
					if (result == null || result.size() == 0) {
						maxChart.clearElements();
						avgChart.clearElements();
						sumChart.clearElements();
						return;
					}
		
					maxChart.setElements(result);
					avgChart.setElements(result);
					sumChart.setElements(result);
				}
			});
		} else if (dashboard.isDatabaseGroupRw()) {
			// Same pattern for RW groups. If none of the five tests match, no query is made and
			// the mask shown above stays up.
			dashboardService.getDatabaseGroupRwStatListForDashboard((DatabaseGroupRwStatFilter) groupStatFilter,
					new AsyncCallback<List<DatabaseGroupRwStat>>() {
				@Override
				public void onFailure(Throwable caught) {
					hideMask();
					SimpleMessageDialog.openError("获取数据失败!", caught);
				}
				@Override
				public void onSuccess(List<DatabaseGroupRwStat> result) {
					hideMask();
		
					if (result == null || result.size() == 0) {
						maxChart.clearElements();
						avgChart.clearElements();
						sumChart.clearElements();
						return;
					}
		
					maxChart.setElements(result);
					avgChart.setElements(result);
					sumChart.setElements(result);
				}
			});
		}
	}

	private void createMaxChart(VLayout layout) {
		// The element's runtime type decides the getter: DpcStat elements get three series, and
		// every other element is read as a single-series DatabaseGroupStat.
		maxChart = new CommonChart(ChartType.LINE, maxChartTitles[statType]) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				if (element instanceof DatabaseGroupDpcStat) {
					return getChartElementValueDpcMax(element, facetIndex);
				}
				return getChartElementValueMax(element, facetIndex);
			}
		};
		// The number of value titles matches the series the getters return: three for DPC (SP, BP,
		// MP) and one otherwise.
		if (dashboard.isDatabaseGroupDpc()) {
			maxChart.setValueTitles(maxChartTitlesSp[statType], maxChartTitlesBp[statType], maxChartTitlesMp[statType]);
		} else {
			maxChart.setValueTitles(maxChartTitles[statType]);
		}
		// The formatter follows statType, so CPU and memory show as percentages and the rates as
		// bps.
		maxChart.setValueFormatter(chartValueFormatters[statType]);
		maxChart.setWidth100();
		maxChart.setHeight100();
		// The border colour comes from a theme CSS variable, so it follows the active theme.
		maxChart.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(maxChart);
	}

	private void createAvgChart(VLayout layout) {
		// Same routing as the max chart, but to the average getters.
		avgChart = new CommonChart(ChartType.LINE, avgChartTitles[statType]) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				if (element instanceof DatabaseGroupDpcStat) {
					return getChartElementValueDpcAvg(element, facetIndex);
				}
				return getChartElementValueAvg(element, facetIndex);
			}
		};
		if (dashboard.isDatabaseGroupDpc()) {
			avgChart.setValueTitles(avgChartTitlesSp[statType], avgChartTitlesBp[statType], avgChartTitlesMp[statType]);
		} else {
			avgChart.setValueTitles(avgChartTitles[statType]);
		}
		avgChart.setValueFormatter(chartValueFormatters[statType]);
		avgChart.setWidth100();
		avgChart.setHeight100();
		avgChart.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(avgChart);
	}

	private void createSumChart(VLayout layout) {
		// Same routing as the max chart, but to the cumulative getters.
		sumChart = new CommonChart(ChartType.LINE, sumChartTitles[statType]) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				if (element instanceof DatabaseGroupDpcStat) {
					return getChartElementValueDpcSum(element, facetIndex);
				}
				return getChartElementValueSum(element, facetIndex);
			}
		};
		if (dashboard.isDatabaseGroupDpc()) {
			sumChart.setValueTitles(sumChartTitlesSp[statType], sumChartTitlesBp[statType], sumChartTitlesMp[statType]);
		} else {
			sumChart.setValueTitles(sumChartTitles[statType]);
		}
		sumChart.setValueFormatter(chartValueFormatters[statType]);
		sumChart.setWidth100();
		sumChart.setHeight100();
		sumChart.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(sumChart);
	}
	
	/**
	 * Facet 0 gives the timestamp as a Date (ts is taken as epoch milliseconds). Facets 1, 2 and 3
	 * read the max field from spStatistics, bpStatistics and mpStatistics. For example, statType
	 * STAT_FI with facet 2 returns bpStatistics.fioRMax. Every inner switch returns, so no case
	 * falls through. Any other facet gives null.
	 */
	private Object getChartElementValueDpcMax(Object element, int facetIndex) {
		DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
		switch (facetIndex) {
			case 0:
				return new Date(stat.ts);
			case 1:
				switch (statType) {
					case STAT_CPU: return stat.spStatistics.cpuUseRateMax;
					case STAT_MEM: return stat.spStatistics.memUseRateMax;
					case STAT_FI: return stat.spStatistics.fioRMax;
					case STAT_FO: return stat.spStatistics.fioWMax;
					case STAT_NI: return stat.spStatistics.nioRMax;
					case STAT_NO: return stat.spStatistics.nioSMax;
					default: return null;
				}
			case 2:
				switch (statType) {
					case STAT_CPU: return stat.bpStatistics.cpuUseRateMax;
					case STAT_MEM: return stat.bpStatistics.memUseRateMax;
					case STAT_FI: return stat.bpStatistics.fioRMax;
					case STAT_FO: return stat.bpStatistics.fioWMax;
					case STAT_NI: return stat.bpStatistics.nioRMax;
					case STAT_NO: return stat.bpStatistics.nioSMax;
					default: return null;
				}
			case 3:
				switch (statType) {
					case STAT_CPU: return stat.mpStatistics.cpuUseRateMax;
					case STAT_MEM: return stat.mpStatistics.memUseRateMax;
					case STAT_FI: return stat.mpStatistics.fioRMax;
					case STAT_FO: return stat.mpStatistics.fioWMax;
					case STAT_NI: return stat.mpStatistics.nioRMax;
					case STAT_NO: return stat.mpStatistics.nioSMax;
					default: return null;
				}
		}
		return null;
	}
	
	/**
	 * Same facet and statType mapping as the max getter, but reading the Avg fields. For example,
	 * STAT_NO with facet 3 returns mpStatistics.nioSAvg.
	 */
	private Object getChartElementValueDpcAvg(Object element, int facetIndex) {
		DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
		switch (facetIndex) {
			case 0:
				return new Date(stat.ts);
			case 1:
				switch (statType) {
					case STAT_CPU: return stat.spStatistics.cpuUseRateAvg;
					case STAT_MEM: return stat.spStatistics.memUseRateAvg;
					case STAT_FI: return stat.spStatistics.fioRAvg;
					case STAT_FO: return stat.spStatistics.fioWAvg;
					case STAT_NI: return stat.spStatistics.nioRAvg;
					case STAT_NO: return stat.spStatistics.nioSAvg;
					default: return null;
				}
			case 2:
				switch (statType) {
					case STAT_CPU: return stat.bpStatistics.cpuUseRateAvg;
					case STAT_MEM: return stat.bpStatistics.memUseRateAvg;
					case STAT_FI: return stat.bpStatistics.fioRAvg;
					case STAT_FO: return stat.bpStatistics.fioWAvg;
					case STAT_NI: return stat.bpStatistics.nioRAvg;
					case STAT_NO: return stat.bpStatistics.nioSAvg;
					default: return null;
				}
			case 3:
				switch (statType) {
					case STAT_CPU: return stat.mpStatistics.cpuUseRateAvg;
					case STAT_MEM: return stat.mpStatistics.memUseRateAvg;
					case STAT_FI: return stat.mpStatistics.fioRAvg;
					case STAT_FO: return stat.mpStatistics.fioWAvg;
					case STAT_NI: return stat.mpStatistics.nioRAvg;
					case STAT_NO: return stat.mpStatistics.nioSAvg;
					default: return null;
				}
		}
		return null;
	}
	
	/**
	 * Same mapping again, reading the Cum fields. For example, STAT_MEM with facet 1 returns
	 * spStatistics.memUseRateCum.
	 */
	private Object getChartElementValueDpcSum(Object element, int facetIndex) {
		DatabaseGroupDpcStat stat = (DatabaseGroupDpcStat) element;
		switch (facetIndex) {
			case 0:
				return new Date(stat.ts);
			case 1:
				switch (statType) {
					case STAT_CPU: return stat.spStatistics.cpuUseRateCum;
					case STAT_MEM: return stat.spStatistics.memUseRateCum;
					case STAT_FI: return stat.spStatistics.fioRCum;
					case STAT_FO: return stat.spStatistics.fioWCum;
					case STAT_NI: return stat.spStatistics.nioRCum;
					case STAT_NO: return stat.spStatistics.nioSCum;
					default: return null;
				}
			case 2:
				switch (statType) {
					case STAT_CPU: return stat.bpStatistics.cpuUseRateCum;
					case STAT_MEM: return stat.bpStatistics.memUseRateCum;
					case STAT_FI: return stat.bpStatistics.fioRCum;
					case STAT_FO: return stat.bpStatistics.fioWCum;
					case STAT_NI: return stat.bpStatistics.nioRCum;
					case STAT_NO: return stat.bpStatistics.nioSCum;
					default: return null;
				}
			case 3:
				switch (statType) {
					case STAT_CPU: return stat.mpStatistics.cpuUseRateCum;
					case STAT_MEM: return stat.mpStatistics.memUseRateCum;
					case STAT_FI: return stat.mpStatistics.fioRCum;
					case STAT_FO: return stat.mpStatistics.fioWCum;
					case STAT_NI: return stat.mpStatistics.nioRCum;
					case STAT_NO: return stat.mpStatistics.nioSCum;
					default: return null;
				}
		}
		return null;
	}
	
	/**
	 * Single-series form: facet 0 is the timestamp and facet 1 the max field of statistics chosen
	 * by statType. Facets 2 and 3 return null, which matches the single value title set for
	 * non-DPC charts.
	 */
	private Object getChartElementValueMax(Object element, int facetIndex) {
		DatabaseGroupStat stat = (DatabaseGroupStat) element;
		switch (facetIndex) {
			case 0:
				return new Date(stat.ts);
			case 1:
				switch (statType) {
					case STAT_CPU: return stat.statistics.cpuUseRateMax;
					case STAT_MEM: return stat.statistics.memUseRateMax;
					case STAT_FI: return stat.statistics.fioRMax;
					case STAT_FO: return stat.statistics.fioWMax;
					case STAT_NI: return stat.statistics.nioRMax;
					case STAT_NO: return stat.statistics.nioSMax;
					default: return null;
				}
		}
		return null;
	}
	
	/**
	 * Single-series average: facet 1 reads the Avg field. For example, STAT_CPU gives
	 * statistics.cpuUseRateAvg.
	 */
	private Object getChartElementValueAvg(Object element, int facetIndex) {
		DatabaseGroupStat stat = (DatabaseGroupStat) element;
		switch (facetIndex) {
			case 0:
				return new Date(stat.ts);
			case 1:
				switch (statType) {
					case STAT_CPU: return stat.statistics.cpuUseRateAvg;
					case STAT_MEM: return stat.statistics.memUseRateAvg;
					case STAT_FI: return stat.statistics.fioRAvg;
					case STAT_FO: return stat.statistics.fioWAvg;
					case STAT_NI: return stat.statistics.nioRAvg;
					case STAT_NO: return stat.statistics.nioSAvg;
					default: return null;
				}
		}
		return null;
	}
	
	/**
	 * Single-series cumulative: facet 1 reads the Cum field. For example, STAT_FO gives
	 * statistics.fioWCum.
	 */
	private Object getChartElementValueSum(Object element, int facetIndex) {
		DatabaseGroupStat stat = (DatabaseGroupStat) element;
		switch (facetIndex) {
			case 0:
				return new Date(stat.ts);
			case 1:
				switch (statType) {
					case STAT_CPU: return stat.statistics.cpuUseRateCum;
					case STAT_MEM: return stat.statistics.memUseRateCum;
					case STAT_FI: return stat.statistics.fioRCum;
					case STAT_FO: return stat.statistics.fioWCum;
					case STAT_NI: return stat.statistics.nioRCum;
					case STAT_NO: return stat.statistics.nioSCum;
					default: return null;
				}
		}
		return null;
	}
}
