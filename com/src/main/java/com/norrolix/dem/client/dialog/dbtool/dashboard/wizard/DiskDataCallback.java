/*
 * Takes one host disk sample from an asynchronous call and feeds it to the member's content
 * widget. The block's visualization type decides how: a chart gets the sample as a point, a table
 * gets it as a row, and a stat pane shows its total read speed. The refreshData flag is cleared on
 * both outcomes, and failures go to the member's notifyError.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.google.gwt.user.client.rpc.AsyncCallback;

class DiskDataCallback implements AsyncCallback<DiskData> {

	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	DiskDataCallback(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onFailure(Throwable caught) {
		// Cleared before the error is reported, so the failure does not leave the flag set.
		this.member.refreshData = false;
		this.member.notifyError(caught);
	}

	@Override
	public void onSuccess(DiskData result) {
		// Cleared before the null check, so an empty reply also resets the flag.
		this.member.refreshData = false;
		if (result == null) {
			return;
		}
		// contentCanvas is cast to the class the visualization type implies. A type that matches
		// none of the three branches drops the sample.
		if (CStringUtil.equals("折线图", this.member.block.visualization.type)
				|| CStringUtil.equals("面积图", this.member.block.visualization.type)) {
			((CommonChart) this.member.contentCanvas).addElement(result, this.member.block.visualization.chartMaxPoint);
		}
		else if (CStringUtil.equals("表格", this.member.block.visualization.type)) {
			((CommonTable) this.member.contentCanvas).addElement(0, result, this.member.block.visualization.tableMaxRow);
		}
		else if (CStringUtil.equals("指标值", this.member.block.visualization.type)) {
			// A new data object is filled each time and handed to the pane whole.
			final CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
			// Total read speed in bytes per second; the value colour comes from getIoColor on the
			// same figure.
			statData.value = CUnitUtil.format(result.getTotalReadSpeed(), "Bps");
			statData.valueColor = BaseDashboardPanel.getIoColor(result.getTotalReadSpeed());
			((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
		}
	}
}
