package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.util.system.MemData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;

/**
 * Receives memory data for one dashboard block and routes it to the widget matching the block's
 * visualization type.
 */
class MemDataCallback implements AsyncCallback<MemData> {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemDataCallback(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	public void onFailure(Throwable caught) {
		// The flag is cleared on both success and failure so the next refresh can start even after
		// an error.
		member.refreshData = false;
		member.notifyError(caught);
	}

	public void onSuccess(MemData data) {
		member.refreshData = false;
		// A null result leaves the current display unchanged.
		if (data == null)
			return;
		// Line and area charts append a point, keeping at most chartMaxPoint; pie charts replace
		// all elements with this single sample; tables insert at row 0, capped at tableMaxRow.
		if (CStringUtil.equals("折线图", member.block.visualization.type)
				|| CStringUtil.equals("面积图", member.block.visualization.type))
			((CommonChart) member.contentCanvas).addElement(data,
					member.block.visualization.chartMaxPoint);
		else if (CStringUtil.equals("饼图", member.block.visualization.type))
			((CommonChart) member.contentCanvas).setElements(Arrays
					.asList(new MemData[] { data }));
		else if (CStringUtil.equals("表格", member.block.visualization.type))
			((CommonTable) member.contentCanvas).addElement(0,
					data, member.block.visualization.tableMaxRow);
		else if (CStringUtil.equals("指标值", member.block.visualization.type)) {
			// Single-stat view shows the memory usage with a percent unit, colored by the same
			// percentage.
			CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
			statData.value = CUnitUtil.format(
					data.getMemUsedPercent(), "%");
			statData.valueColor = BaseDashboardPanel
					.getPercentColor(data.getMemUsedPercent());
			((CommonSingleStatPane) member.contentCanvas)
					.setData(statData);
		}
	}
}
