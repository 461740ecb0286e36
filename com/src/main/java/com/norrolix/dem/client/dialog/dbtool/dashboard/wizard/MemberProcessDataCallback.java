/*
 * Receives a list of process samples for a dashboard member and draws only the first one into the
 * member's content canvas according to the visualization type. Line and area charts append it with
 * chartMaxPoint as the cap, a pie chart is reset to that one sample, a table gets it at row 0 with
 * tableMaxRow as the cap, and an indicator pane shows one metric chosen by dataType. The casts
 * require the content canvas to match the visualization type already.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.List;

class MemberProcessDataCallback implements AsyncCallback<List<ProcessData>> {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberProcessDataCallback(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onFailure(Throwable caught) {
		// Clearing refreshData first in both paths means it is reset even when the reply fails or
		// is empty.
		this.member.refreshData = false;
		this.member.notifyError(caught);
	}

	@Override
	public void onSuccess(List<ProcessData> result) {
		this.member.refreshData = false;
		// A null or empty list leaves the canvas as it was; otherwise every element after the
		// first is ignored.
		if (result == null || result.size() == 0) {
			return;
		}
		ProcessData data = result.get(0);
		if (CStringUtil.equals("折线图", this.member.block.visualization.type)
				|| CStringUtil.equals("面积图", this.member.block.visualization.type)) {
			((CommonChart) this.member.contentCanvas).addElement(data, this.member.block.visualization.chartMaxPoint);
		} else if (CStringUtil.equals("饼图", this.member.block.visualization.type)) {
			((CommonChart) this.member.contentCanvas).setElements(Arrays.asList(data));
		} else if (CStringUtil.equals("表格", this.member.block.visualization.type)) {
			((CommonTable) this.member.contentCanvas).addElement(0, data,
					this.member.block.visualization.tableMaxRow);
		} else if (CStringUtil.equals("指标值", this.member.block.visualization.type)) {
			// 进程CPU使用率
			if (CStringUtil.equals("进程CPU使用率", this.member.block.ds.dataType)) {
				// At most one dataType label can match, so each reply sets the pane at most once;
				// CPU and memory use the percentage colour scale.
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				statData.value = CUnitUtil.format(data.getCpuPercent(), "%");
				statData.valueColor = BaseDashboardPanel.getPercentColor(data.getCpuPercent());
				((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
			}
			// 进程内存使用率
			if (CStringUtil.equals("进程内存使用率", this.member.block.ds.dataType)) {
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				statData.value = CUnitUtil.format(data.getMemPercent(), "%");
				statData.valueColor = BaseDashboardPanel.getPercentColor(data.getMemPercent());
				((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
			}
			// 进程虚存使用
			if (CStringUtil.equals("进程虚存使用", this.member.block.ds.dataType)) {
				// Virtual memory size is formatted in "B", a size rather than a rate, but it is
				// still coloured with the I/O scale.
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				statData.value = CUnitUtil.format(data.getVsz(), "B");
				statData.valueColor = BaseDashboardPanel.getIoColor(data.getVsz());
				((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
			}
			// 进程磁盘读写速率
			if (CStringUtil.equals("进程磁盘读写速率", this.member.block.ds.dataType)) {
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				statData.value = CUnitUtil.format(data.getBytesRead(), "Bps");
				// The byte rate is cast to long only for the colour lookup; the displayed text
				// uses the uncast value.
				statData.valueColor = BaseDashboardPanel.getIoColor((long) data.getBytesRead());
				((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
			}
		}
	}
}
