/*
 * Takes one host network sample from an asynchronous call and puts it into the member's content
 * widget. The block's visualization type decides how: a chart gets a point, a table gets a row,
 * and a stat pane gets a single value. The refreshData flag is cleared on both outcomes, and
 * failures go to the member's notifyError.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.util.system.NetData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.google.gwt.user.client.rpc.AsyncCallback;

class NetDataCallback implements AsyncCallback<NetData> {

	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	NetDataCallback(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onFailure(Throwable caught) {
		// Reset first, so the error path leaves the member free to request again.
		this.member.refreshData = false;
		this.member.notifyError(caught);
	}

	@Override
	public void onSuccess(NetData result) {
		// Cleared before the null check, so an empty reply still resets the flag.
		this.member.refreshData = false;
		if (result == null) {
			return;
		}
		// Charts take the block's chartMaxPoint limit and tables take position 0 with the block's
		// tableMaxRow limit. Any other type drops the sample.
		if (CStringUtil.equals("折线图", this.member.block.visualization.type)
				|| CStringUtil.equals("面积图", this.member.block.visualization.type)) {
			((CommonChart) this.member.contentCanvas).addElement(result, this.member.block.visualization.chartMaxPoint);
		}
		else if (CStringUtil.equals("表格", this.member.block.visualization.type)) {
			((CommonTable) this.member.contentCanvas).addElement(0, result, this.member.block.visualization.tableMaxRow);
		}
		else if (CStringUtil.equals("指标值", this.member.block.visualization.type)) {
			final CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
			// The pane's text is the total outbound speed, formatted in bytes per second.
			statData.value = CUnitUtil.format(result.getTotalOspeed(), "Bps");
			statData.valueColor = BaseDashboardPanel.getIoColor(result.getTotalIspeed());
			((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
		}
	}
}
