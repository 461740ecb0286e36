/*
 * Shows a database's wait-event and danger-event history as line charts, each with a table listing
 * the events for one chosen point in time. refresh copies the time range into two shared filters
 * and starts two independent async queries, one per section. When a query succeeds, its charts are
 * filled and its table is loaded for the last returned point. Clicking a chart point reloads that
 * section's table for the clicked point. createPane must run before refresh, because every
 * callback writes into the charts, tables and labels it builds.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseDangerEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseEventFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseEventPane extends BaseDmaPane {
	// 等待事件图表和表信息
	private CommonChart eventSumTimeWaitedChart;
	/**
	 * The sum, average, maximum and minimum charts share one slot in the layout and receive the
	 * same element list and value titles. They differ only in which DatabaseEvent getter they
	 * plot, and only one is shown at a time.
	 */
	private CommonChart eventAvgTimeWaitedChart;
	private CommonChart eventMaxTimeWaitedChart;
	private CommonChart eventMinTimeWaitedChart;
	/**
	 * Assigned only inside the wait-event table's getPageToolStripExtraInfoHLayout, so it stays
	 * null until the table calls that method. It shows the timestamp of the point whose events are
	 * listed in the table.
	 */
	Label waitEventDateLabel;
	// 重要事件图表和表信息
	private CommonChart dangerEventChart;
	/**
	 * Assigned only inside the danger-event table's getPageToolStripExtraInfoHLayout. It shows the
	 * timestamp of the chart point the danger table was loaded for.
	 */
	private Label dangerEventDateLabel;
	// 表
	private CommonTable eventTable;
	private CommonTable dangerEventTable;
	// 数据库服务
	IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);

	// 数据查询特征值
	protected DatabaseEventFilter eventFilter;
	/**
	 * Both filters are shared state: refresh writes the time range into them. For the wait-event
	 * table, refreshEventTable also writes eventFilter.ts, which the table's count and page
	 * queries then read.
	 */
	protected DatabaseDangerEventFilter dangerEventFilter;
	/**
	 * Map key that holds the DatabaseEventStat itself in each per-point map built by
	 * refreshEventChart. Every other key in that map is an event name.
	 */
	private final String tsKey = "ts";// 时间戳关键字
	// VLayout
	private VLayout waitEventChartTableVLayout;
	private VLayout dangerEventChartTableVLayout;

	/**
	 * Both filters request compressed data. The resource id is set only when db is non-null;
	 * otherwise the filters carry no resource id.
	 */
	public DatabaseEventPane(Database db) {
		// 设置查询的数据库特征值
		eventFilter = new DatabaseEventFilter();
		eventFilter.setCompress(true);
		dangerEventFilter = new DatabaseDangerEventFilter();
		dangerEventFilter.setCompress(true);
		if (db != null) {
			eventFilter.setResId(db.getId());
			dangerEventFilter.setResId(db.getId());
		}
	}

	@Override
	protected void createPane() {
		// 数据库等待事件信息
		waitEventChartTableVLayout = createChartTableVLayout();
		addMember(waitEventChartTableVLayout);
		createEventSumTimeWaitedChart();
		createEventAvgTimeWaitedChart();
		createEventMaxTimeWaitedChart();
		createEventMinTimeWaitedChart();
		createEventTable();
		// 数据库重要事件信息
		dangerEventChartTableVLayout = createChartTableVLayout();
		addMember(dangerEventChartTableVLayout);
		createDangerEventChart();
		createDangerEventTable();
	}

	/**
	 * Builds the selector shown in each wait chart's header, preset to that chart's own title.
	 * Choosing an option shows the matching chart and hides the other three. event.cancel()
	 * rejects the value change, so each selector keeps showing its own chart's title, and the
	 * newly shown chart's selector already names it.
	 */
	private HLayout createEventOptHLayout(String title) {
		SelectItem selectItem = new SelectItem();
		selectItem.setShowTitle(false);
		selectItem.setValueMap(new String[] { "累计等待时间",
				"平均等待时间", "最大等待时间",
				"最小等待时间" });
		selectItem.setTextAlign(Alignment.LEFT);
		selectItem.setAttribute("vAlign", VerticalAlignment.BOTTOM);
		selectItem.setValue(title);
		selectItem.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				String value = (String) event.getValue();
				if (CStringUtil.equals("累计等待时间", value)) {
					eventSumTimeWaitedChart.show();
					eventAvgTimeWaitedChart.hide();
					eventMaxTimeWaitedChart.hide();
					eventMinTimeWaitedChart.hide();
				} else if (CStringUtil.equals("平均等待时间", value)) {
					eventSumTimeWaitedChart.hide();
					eventAvgTimeWaitedChart.show();
					eventMaxTimeWaitedChart.hide();
					eventMinTimeWaitedChart.hide();
				} else if (CStringUtil.equals("最大等待时间", value)) {
					eventSumTimeWaitedChart.hide();
					eventAvgTimeWaitedChart.hide();
					eventMaxTimeWaitedChart.show();
					eventMinTimeWaitedChart.hide();
				} else if (CStringUtil.equals("最小等待时间", value)) {
					eventSumTimeWaitedChart.hide();
					eventAvgTimeWaitedChart.hide();
					eventMaxTimeWaitedChart.hide();
					eventMinTimeWaitedChart.show();
				}
				event.cancel();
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

	@SuppressWarnings("unchecked")
	private void createEventSumTimeWaitedChart() {
		// Every point is a map from refreshEventChart. Facet 0 is the x value, taken from the
		// timestamp of the stat under tsKey. Facet n≥1 reads the series named yFacetValues[n-1],
		// whose titles are the event names set by setValueTitles. For example, with titles
		// ["A","B"], facet 2 looks up "B". An event absent at that point returns null.
		eventSumTimeWaitedChart = new CommonChart(ChartType.LINE, "累计等待时间") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				Map<String, Object> eventMap = (Map<String, Object>) element;
				if (facetIndex == 0) {
					return new Date(((DatabaseEventStat) eventMap.get(tsKey)).getTs());
				} else {
					DatabaseEvent event = (DatabaseEvent) eventMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (event == null) {
						return null;
					}
					return event.getSumTimeWaited();
				}
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 240;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}
				// 更新表
				Map<String, Object> eventMap = (Map<String, Object>) record.element;
				DatabaseEventStat stat = (DatabaseEventStat) eventMap.get(tsKey);
				refreshEventTable(stat);
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库等待事件的等待时间历史数据，数据由查询v$system_event计算获取";
			}

			@Override
			protected HLayout getHeaderOptHLayout() {
				return createEventOptHLayout("累计等待时间");
			}

			@Override
			protected int getCustomHoverWidth() {
				return 300;
			}
		};
		// Plotted values are formatted as milliseconds, matching the "ms" unit used in the table
		// columns.
		eventSumTimeWaitedChart.setValueFormatter(CommonChart.msValueFormatter);
		eventSumTimeWaitedChart.setWidth100();
		eventSumTimeWaitedChart.setHeight(DatabaseEventPane.chartMinHeight);
		eventSumTimeWaitedChart.setStyleName("unBorderBottom");
		waitEventChartTableVLayout.addMember(eventSumTimeWaitedChart);
	}

	@SuppressWarnings("unchecked")
	private void createEventAvgTimeWaitedChart() {
		eventAvgTimeWaitedChart = new CommonChart(ChartType.LINE, "平均等待时间") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				Map<String, Object> eventMap = (Map<String, Object>) element;
				if (facetIndex == 0) {
					return new Date(((DatabaseEventStat) eventMap.get(tsKey)).getTs());
				} else {
					DatabaseEvent event = (DatabaseEvent) eventMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (event == null) {
						return null;
					}
					return event.getAvgTimeWaited();
				}
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 240;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}
				// 更新表
				Map<String, Object> eventMap = (Map<String, Object>) record.element;
				DatabaseEventStat stat = (DatabaseEventStat) eventMap.get(tsKey);
				refreshEventTable(stat);
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库等待事件的等待时间历史数据，数据由查询v$system_event计算获取";
			}

			@Override
			protected HLayout getHeaderOptHLayout() {
				return createEventOptHLayout("平均等待时间");
			}

			@Override
			protected int getCustomHoverWidth() {
				return 300;
			}
		};
		eventAvgTimeWaitedChart.setValueFormatter(CommonChart.msValueFormatter);
		eventAvgTimeWaitedChart.setWidth100();
		eventAvgTimeWaitedChart.setHeight(DatabaseEventPane.chartMinHeight);
		eventAvgTimeWaitedChart.setStyleName("unBorderBottom");
		// Hidden at creation; only the header selector makes it visible.
		eventAvgTimeWaitedChart.hide();
		waitEventChartTableVLayout.addMember(eventAvgTimeWaitedChart);
	}

	@SuppressWarnings("unchecked")
	private void createEventMaxTimeWaitedChart() {
		eventMaxTimeWaitedChart = new CommonChart(ChartType.LINE, "最大等待时间") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				Map<String, Object> eventMap = (Map<String, Object>) element;
				if (facetIndex == 0) {
					return new Date(((DatabaseEventStat) eventMap.get(tsKey)).getTs());
				} else {
					DatabaseEvent event = (DatabaseEvent) eventMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (event == null) {
						return null;
					}
					return event.getMaxTimeWaited();
				}
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 240;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}
				// 更新表
				Map<String, Object> eventMap = (Map<String, Object>) record.element;
				DatabaseEventStat stat = (DatabaseEventStat) eventMap.get(tsKey);
				refreshEventTable(stat);
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库等待事件的等待时间历史数据，数据由查询v$system_event计算获取";
			}

			@Override
			protected HLayout getHeaderOptHLayout() {
				return createEventOptHLayout("最大等待时间");
			}

			@Override
			protected int getCustomHoverWidth() {
				return 300;
			}
		};
		eventMaxTimeWaitedChart.setValueFormatter(CommonChart.msValueFormatter);
		eventMaxTimeWaitedChart.setWidth100();
		eventMaxTimeWaitedChart.setHeight(DatabaseEventPane.chartMinHeight);
		eventMaxTimeWaitedChart.setStyleName("unBorderBottom");
		// Hidden at creation, like the average chart.
		eventMaxTimeWaitedChart.hide();
		waitEventChartTableVLayout.addMember(eventMaxTimeWaitedChart);
	}

	@SuppressWarnings("unchecked")
	private void createEventMinTimeWaitedChart() {
		eventMinTimeWaitedChart = new CommonChart(ChartType.LINE, "最小等待时间") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				Map<String, Object> eventMap = (Map<String, Object>) element;
				if (facetIndex == 0) {
					return new Date(((DatabaseEventStat) eventMap.get(tsKey)).getTs());
				} else {
					DatabaseEvent event = (DatabaseEvent) eventMap.get(yFacetValues[facetIndex - 1].getTitle());
					if (event == null) {
						return null;
					}
					return event.getMinTimeWaited();
				}
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 240;
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}
				// 更新表
				Map<String, Object> eventMap = (Map<String, Object>) record.element;
				DatabaseEventStat stat = (DatabaseEventStat) eventMap.get(tsKey);
				refreshEventTable(stat);
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库等待事件的等待时间历史数据，数据由查询v$system_event计算获取";
			}

			@Override
			protected HLayout getHeaderOptHLayout() {
				return createEventOptHLayout("最小等待时间");
			}

			@Override
			protected int getCustomHoverWidth() {
				return 300;
			}
		};
		eventMinTimeWaitedChart.setValueFormatter(CommonChart.msValueFormatter);
		eventMinTimeWaitedChart.setWidth100();
		eventMinTimeWaitedChart.setHeight(DatabaseEventPane.chartMinHeight);
		eventMinTimeWaitedChart.setStyleName("unBorderBottom");
		// Hidden at creation, like the average chart.
		eventMinTimeWaitedChart.hide();
		waitEventChartTableVLayout.addMember(eventMinTimeWaitedChart);
	}

	/**
	 * The table pages through the events of one timestamp. Its count and page queries both send
	 * eventFilter with TYPE_INFO, so they use whatever ts refreshEventTable last stored.
	 */
	private void createEventTable() {
		eventTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "事件编号", "事件全称", "等待次数",
						"累计等待时间", "平均等待时间",
						"最大等待时间", "最小等待时间" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The id column is fixed at 60 pixels and the name column takes the remaining
				// width ("*"). Every numeric column gets 130 pixels.
				if (columnIndex == 0) {
					return 60;
				}
				if (columnIndex == 1) {
					return "*";
				} else {
					return 130;
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// Columns 2 to 6 hold the wait count and the four wait times, so they are
				// right-aligned. Columns 0 and 1 keep the parent class's alignment.
				switch (columnIndex) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					return Alignment.RIGHT;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				DatabaseEvent event = (DatabaseEvent) element;
				switch (columnIndex) {
				case 0:
					value = event.eventId;
					break;
				case 1:
					value = event.getName();
					break;
				case 2:
					value = event.totalWaits;
					break;
				case 3:
					// The four wait-time columns pass the same getters as the charts through
					// CUnitUtil with the "ms" unit.
					value = CUnitUtil.format(event.getSumTimeWaited(), "ms");
					break;
				case 4:
					value = CUnitUtil.format(event.getAvgTimeWaited(), "ms");
					break;
				case 5:
					value = CUnitUtil.format(event.getMaxTimeWaited(), "ms");
					break;
				case 6:
					value = CUnitUtil.format(event.getMinTimeWaited(), "ms");
					break;
				}
				return value;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				eventFilter.setFilterType(DatabaseEventFilter.TYPE_INFO);
				dbService.getDatabaseEventCount(eventFilter, new AsyncCallback<Long>() {
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取数据库事件信息失败!", caught);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				eventFilter.setFilterType(DatabaseEventFilter.TYPE_INFO);
				dbService.getDatabaseEvents(eventFilter, pageSize, curPageNumber, new AsyncCallback<List<DatabaseEvent>>() {
					public void onSuccess(List<DatabaseEvent> result) {
						// A null or empty page becomes an empty array, so the table is cleared
						// instead of keeping the previous rows.
						if (result == null || result.size() == 0) {
							afterReloadData(new DatabaseEvent[0]);
						} else {
							afterReloadData(result.toArray(new Object[0]));
						}
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取数据库事件信息失败!", caught);
					}
				});
			}

			@Override
			protected HLayout getPageToolStripExtraInfoHLayout() {
				// Replaces the field each time this method is called. The label is what
				// refreshEventTable and refreshEventChart write into.
				waitEventDateLabel = new Label();
				waitEventDateLabel.setWidth(1);
				waitEventDateLabel.setHeight100();
				waitEventDateLabel.setWrap(false);
				HLayout hLayout = new HLayout();
				hLayout.setWidth(1);
				hLayout.setHeight100();
				hLayout.addMember(waitEventDateLabel);
				// A 4-pixel spacer keeps the date text from touching whatever follows it in the
				// tool strip.
				hLayout.addMember(new LayoutSpacer() {{ setWidth(4); setHeight("100%"); }});
				return hLayout;
			}
		};
		eventTable.setWidth100();
		eventTable.setHeight100();
		eventTable.setStyleName("unBorderBottom");
		Layout tableLayout = eventTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		// The table is placed below the chart slot at the base pane's minimum table height.
		tableLayout.setHeight(DatabaseEventPane.tableMinHeight);
		waitEventChartTableVLayout.addMember(tableLayout);
	}

	@SuppressWarnings("unchecked")
	private void createDangerEventChart() {
		// Each point is a DatabaseDangerEventStat used directly, with no pivot map. Facet 0 is its
		// timestamp and facet 1 its event count; any other facet yields null. That matches the
		// single value title set below.
		dangerEventChart = new CommonChart(ChartType.LINE, DatabaseDangerEvent.TITLE) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseDangerEventStat stat = (DatabaseDangerEventStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.ts);
				case 1:
					return stat.getEventCount();
				default:
					return null;
				}
			}

			@Override
			public void onValueClick(Record record, SelectedPoint selectedPoint) {
				if (record == null) {
					return;
				}
				// 更新表
				DatabaseDangerEventStat stat = (DatabaseDangerEventStat) record.element;
				refreshDangerEventTable(stat);
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库重要事件的历史数据，数据由查询v$danger_event计算获取";
			}
		};
		dangerEventChart.setWidth100();
		dangerEventChart.setHeight(DatabaseEventPane.chartMinHeight);
		dangerEventChart.setStyleName("unBorderBottom");
		dangerEventChart.setValueTitles(DatabaseDangerEvent.COUNT_TITLE);
		dangerEventChartTableVLayout.addMember(dangerEventChart);
	}

	private void createDangerEventTable() {
		dangerEventTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "发生时间", "执行用户", "发生事件" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The time column is 200 pixels and the user column 150; the event text column
				// takes the rest.
				if (columnIndex == 0) {
					return 200;
				} else if (columnIndex == 1) {
					return 150;
				} else {
					return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Column 0 formats optime with CDateUtil. Columns 1 and 2 show the executing user
				// and the operation as stored.
				Object value = null;
				DatabaseDangerEvent event = (DatabaseDangerEvent) element;
				switch (columnIndex) {
				case 0:
					value = CDateUtil.getDateString(event.optime, 5);
					break;
				case 1:
					value = event.opuser;
					break;
				case 2:
					value = event.operation;
					break;
				}
				return value;
			}

			@Override
			protected HLayout getPageToolStripExtraInfoHLayout() {
				dangerEventDateLabel = new Label();
				dangerEventDateLabel.setWidth(1);
				dangerEventDateLabel.setHeight100();
				dangerEventDateLabel.setWrap(false);
				HLayout hLayout = new HLayout();
				hLayout.setWidth(1);
				hLayout.setHeight100();
				hLayout.addMember(dangerEventDateLabel);
				hLayout.addMember(new LayoutSpacer() {{ setWidth(4); setHeight("100%"); }});
				return hLayout;
			}
		};
		dangerEventTable.setWidth100();
		dangerEventTable.setHeight100();
		dangerEventTable.setStyleName("unBorderBottom");
		Layout tableLayout = dangerEventTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight(DatabaseEventPane.tableMinHeight);
		dangerEventChartTableVLayout.addMember(tableLayout);
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		// 刷新等待事件图表和列表
		eventFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshEventChart();
		// 刷新重要事件图表和表
		dangerEventFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshDangerEventChart();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// 查询后台数据
	// ////////////////////////////////////////////////////////////////////////////
	private void refreshEventChart() {
		// Fetches the wait-event stats for the filter's time range. The reply is pivoted into
		// per-point maps shared by all four charts.
		dbService.getDatabaseEventStats(eventFilter, 0, 0, new AsyncCallback<List<DatabaseEventStat>>() {
			@Override
			public void onSuccess(List<DatabaseEventStat> result) {
				// With no data, all four charts, the date label and the table are cleared, so
				// nothing from an earlier range remains.
				if (result == null || result.size() == 0) {
					eventSumTimeWaitedChart.clearElements();
					eventAvgTimeWaitedChart.clearElements();
					eventMaxTimeWaitedChart.clearElements();
					eventMinTimeWaitedChart.clearElements();
					waitEventDateLabel.setContents("");
					eventTable.setElements(new Object[] {});
					return;
				}
				// 将查询结果转换成图表要使用的格式
				List<Map<String, Object>> eventMapList = new ArrayList<Map<String, Object>>();
				Map<String, Object> eventMap = null;
				Map<String, Boolean> titleMap = new HashMap<String, Boolean>();
				for (DatabaseEventStat stat : result) {
					if (stat.eventList == null || stat.eventList.size() == 0) {
						continue;
					}
					eventMap = new HashMap<String, Object>();
					eventMap.put(tsKey, stat);
					eventMapList.add(eventMap);
					for (DatabaseEvent event : stat.eventList) {
						eventMap.put(event.getName(), event);
						titleMap.put(event.getName(), true);
					}
				}
				// The series order follows HashMap key order, so it is not tied to the order of
				// events in the reply.
				String[] titles = titleMap.keySet().toArray(new String[] {});
				// All four charts get the same titles and the same list object, so switching
				// charts with the selector needs no new query.
				eventSumTimeWaitedChart.setValueTitles(titles);
				eventSumTimeWaitedChart.setElements(eventMapList);
				eventAvgTimeWaitedChart.setValueTitles(titles);
				eventAvgTimeWaitedChart.setElements(eventMapList);
				eventMaxTimeWaitedChart.setValueTitles(titles);
				eventMaxTimeWaitedChart.setElements(eventMapList);
				eventMinTimeWaitedChart.setValueTitles(titles);
				eventMinTimeWaitedChart.setElements(eventMapList);
				// 所有统计都没有事件时，没有可显示的最新数据
				if (eventMapList.isEmpty()) {
					waitEventDateLabel.setContents("");
					eventTable.setElements(new Object[] {});
					return;
				}
				// 更新显示最新一条数据时的表信息
				eventMap = eventMapList.get(eventMapList.size() - 1);
				DatabaseEventStat stat = ((DatabaseEventStat) eventMap.get(tsKey));
				refreshEventTable(stat);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取数据库事件信息失败!", caught);
			}
		});
	}

	/**
	 * The label shows the stat's timestamp. eventFilter.ts is written before refreshData, because
	 * the table's count and page overrides read eventFilter when they query.
	 */
	private void refreshEventTable(DatabaseEventStat stat) {
		waitEventDateLabel.setContents(CDateUtil.getDateString(stat.getTs(), 2));
		eventFilter.ts = stat.getCompressRealTime("totalCount");
		eventTable.refreshData(1);
	}

	private void refreshDangerEventChart() {
		// Fetches the danger-event counts for the same time range refresh applied to
		// dangerEventFilter.
		dbService.getDatabaseDangerEventStats(dangerEventFilter, 0, 0, new AsyncCallback<List<DatabaseDangerEventStat>>() {
			@Override
			public void onSuccess(List<DatabaseDangerEventStat> result) {
				if (result == null || result.size() == 0) {
					dangerEventChart.clearElements();
					dangerEventDateLabel.setContents("");
					dangerEventTable.setElements(new Object[] {});
					return;
				}
				// The stats go to the chart unchanged, since the single series reads its count
				// straight from each stat.
				dangerEventChart.setElements(result);
				// 更新显示最新一条数据时的表信息
				DatabaseDangerEventStat lastest = result.get(result.size() - 1);
				refreshDangerEventTable(lastest);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取数据库重要事件信息失败!", caught);
			}
		});
	}

	/**
	 * Uses a new filter so that dangerEventFilter's time range is not overwritten. The detail
	 * query carries the same resource id, TYPE_DETAIL, and the start and end times of the chosen
	 * stat's compress window.
	 */
	private void refreshDangerEventTable(DatabaseDangerEventStat stat) {
		dangerEventDateLabel.setContents(CDateUtil.getDateString(stat.ts, 2));
		DatabaseDangerEventFilter filter = new DatabaseDangerEventFilter();
		filter.setFilterType(DatabaseDangerEventFilter.TYPE_DETAIL);
		filter.setResId(dangerEventFilter.getResId());
		filter.setStartTs(stat.getCompressBeginTime());
		filter.setEndTs(stat.getCompressEndTime());
		dbService.getDatabaseDangerEventStats(filter, 0, 0, new AsyncCallback<List<DatabaseDangerEventStat>>() {
			@Override
			public void onSuccess(List<DatabaseDangerEventStat> result) {
				// Rows are removed before the result is checked, so an empty reply leaves an empty
				// table rather than the previous point's rows. A failed reply does not remove
				// them.
				dangerEventTable.removeElements();
				if (result == null || result.size() == 0) {
					return;
				}
				// All returned stats are merged through compress into one stat, whose eventList
				// fills the table. If the merged event count is zero, the table stays empty.
				DatabaseDangerEventStat sumStat = new DatabaseDangerEventStat();
				for (DatabaseDangerEventStat stat : result) {
					sumStat.compress(stat);
				}
				if (sumStat.getEventCount() == 0) {
					return;
				}

				dangerEventTable.setElements(sumStat.eventList.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取数据库重要事件信息失败!", caught);
			}
		});
	}
}
