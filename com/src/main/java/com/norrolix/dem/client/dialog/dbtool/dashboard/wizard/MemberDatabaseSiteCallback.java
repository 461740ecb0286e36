/*
 * Receives one database-site sample for a dashboard member and draws it into the member's content
 * canvas according to the block's visualization type. Line and area charts append it as a capped
 * point, a pie chart is replaced by it, a table gets it as a new top row, and an indicator pane
 * shows one formatted metric chosen by the data source's dataType. The canvas casts assume the
 * member already holds a canvas that matches the visualization type.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;

class MemberDatabaseSiteCallback implements AsyncCallback<DatabaseSite> {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberDatabaseSiteCallback(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onFailure(Throwable caught) {
		// The refreshData flag is cleared on both failure and success, before any early return, so
		// it is never left set once a reply arrives.
		this.member.refreshData = false;
		this.member.notifyError(caught);
	}

	@Override
	public void onSuccess(DatabaseSite result) {
		this.member.refreshData = false;
		// A null reply leaves the canvas untouched.
		if (result == null) {
			return;
		}
		// Chart types append the sample with chartMaxPoint as the cap, while "饼图" replaces all
		// elements with a one-item list.
		if (CStringUtil.equals("折线图", this.member.block.visualization.type)
				|| CStringUtil.equals("面积图", this.member.block.visualization.type)) {
			((CommonChart) this.member.contentCanvas).addElement(result,
					this.member.block.visualization.chartMaxPoint);
		} else if (CStringUtil.equals("饼图", this.member.block.visualization.type)) {
			((CommonChart) this.member.contentCanvas).setElements(Arrays.asList(result));
		} else if (CStringUtil.equals("表格", this.member.block.visualization.type)) {
			((CommonTable) this.member.contentCanvas).addElement(0, result,
					this.member.block.visualization.tableMaxRow);
		} else if (CStringUtil.equals("指标值", this.member.block.visualization.type)) {
			// 数据库CPU使用率
			if (CStringUtil.equals("数据库CPU使用率", this.member.block.ds.dataType)) {
				// Each dataType check is separate, but the labels all differ, so at most one pane
				// update runs per reply, and an unknown dataType leaves the pane unchanged.
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				statData.value = CUnitUtil.format(result.getCpuDbUseRate(), "%");
				statData.valueColor = BaseDashboardPanel.getPercentColor(result.getCpuDbUseRate());
				((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
			}
			// 数据库内存使用率
			if (CStringUtil.equals("数据库内存使用率", this.member.block.ds.dataType)) {
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				statData.value = CUnitUtil.format(result.getMemDbUseRate(), "%");
				statData.valueColor = BaseDashboardPanel.getPercentColor(result.getMemDbUseRate());
				((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
			}
			// 数据库磁盘读写速率
			if (CStringUtil.equals("数据库磁盘读写速率", this.member.block.ds.dataType)) {
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				// Disk and network rates use the "Bps" unit and the I/O colour scale instead of
				// the percentage scale.
				statData.value = CUnitUtil.format(result.getFi(), "Bps");
				statData.valueColor = BaseDashboardPanel.getIoColor(result.getFi());
				((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
			}
			// 数据库网络读写速率
			if (CStringUtil.equals("数据库网络读写速率", this.member.block.ds.dataType)) {
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				statData.value = CUnitUtil.format(result.getNi(), "Bps");
				statData.valueColor = BaseDashboardPanel.getIoColor(result.getNi());
				((CommonSingleStatPane) this.member.contentCanvas).setData(statData);
			}
		}
	}
}
