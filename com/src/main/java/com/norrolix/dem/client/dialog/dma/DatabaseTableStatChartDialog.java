/*
 * Plots a table's row count over time as a line chart, with a filter button group above it that
 * picks the time range. The constructor builds a filter object keyed by the table id. Each filter
 * choice writes its range into that object and calls refresh, which fetches stats from the
 * database service asynchronously and redraws the chart. initDialog starts the first load by
 * clicking the first filter button.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.filter.DatabaseTableStatFilter;
import com.norrolix.dem.client.panel.dma.BaseDmaPanel;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Date;
import java.util.List;

public class DatabaseTableStatChartDialog extends BaseDmaDataDialog {

	private String title = "表数据行数曲线图";

	private DatabaseTableStat dbTableStat;

	private BaseDmaPanel.FilterButtonGroup filterButtonGroup;

	private CommonChart chart;

	private DatabaseTableStatFilter filter;

	private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);

	public DatabaseTableStatChartDialog(BaseDmaPanel parent, DatabaseTableStat dbTableStat) {
		super(parent);
		this.dbTableStat = dbTableStat;
		this.filter = new DatabaseTableStatFilter();
		// Pins every later query to the table of the stat the dialog was opened from.
		filter.setTabId(String.valueOf(dbTableStat.getTabId()));
	}

	@Override
	protected String getDialogImg() {
		return Images.TABLE;
	}

	@Override
	protected String getDialogTitle() {
		// A table named S.T, for example, gives the base title followed by " - (S.T)".
		return title + " - (" + dbTableStat.getTabFullName() + ")";
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		super.createDialogArea(parent);
		filterButtonGroup = new BaseDmaPanel.FilterButtonGroup() {

			@Override
			protected String getCssStyleName() {
				return "0px";
			}

			@Override
			public void doFilter(long last, String startDate, String endDate) {
				// The chained setters replace last, start and end on every filter choice before
				// the fetch starts.
				DatabaseTableStatChartDialog.this.filter.setLast(last).setStartDate(startDate).setEndDate(endDate);
				DatabaseTableStatChartDialog.this.refresh();
			}
		};
		filterButtonGroup.setExportCanvas(this);

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setHeight(30);
		toolStrip.addMember(filterButtonGroup);
		parent.addMember(toolStrip);

		chart = new CommonChart(ChartType.LINE, title, "时间", "表数据行数") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseTableStat stat = (DatabaseTableStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getRowCount();
				default:
					return null;
				}
			}
		};
		chart.setValueTitles("表数据行数");
		chart.setWidth100();
		chart.setHeight100();
		chart.setBorder("1px solid var(--theme_border_color_default)");
		parent.addMember(chart);
	}

	@Override
	protected void initDialog() {
		super.initDialog();
		// Firing a click instead of calling refresh directly sends the first load through the same
		// button handling as a user's choice, using the first button's range.
		CommonButton button = filterButtonGroup.selectButton(0);
		button.fireEvent(new ClickEvent(button.getJsObj()));
	}

	private void refresh() {
		dbService.getDatabaseTableStats(filter, new AsyncCallback<List<DatabaseTableStat>>() {
			public void onSuccess(List<DatabaseTableStat> result) {
				// A null or empty result clears the old points, so the previous range's curve does
				// not stay on screen.
				if (result == null || result.size() == 0) {
					chart.clearElements();
					return;
				}
				// Relabels the series with the table's full name, replacing the generic label set
				// in createDialogArea.
				chart.setValueTitles(dbTableStat.getTabFullName());
				chart.setElements(result);
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取表数据信息失败!", caught);
			}
		});
	}
}
