/*
 * Shows one dashboard block's samples as a two-column table of time and one measure. The block's
 * data source type string picks the value column's title, the class each element is cast to, and
 * the getter read from it. Each element must be a CpuData, MemData, ProcessData or DatabaseSite
 * that matches that type, or the casts throw ClassCastException. Value cells get a background
 * colour from BaseDashboardPanel when the figure is above 40 or above 70.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dashboard.CustomDashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;

/**
 * Table of timestamped usage percentages (or process virtual memory size) for one dashboard block;
 * the block's data source type picks both the header text and which getter on the element is read.
 */
class CpuMemUsageTable extends CommonTable {

	/**
	 * Read on every call to pick headers, texts and colours, so its ds.dataType must stay fixed
	 * for the table's life.
	 */
	private final CustomDashboard.CustomDashboardBlock block;
	/**
	 * Stored here but not read by this class.
	 */
	final CustomDashboardDatasourcePage.CustomLayout layout;

	CpuMemUsageTable(CustomDashboardDatasourcePage.CustomLayout layout, CustomDashboard.CustomDashboardBlock block) {
		super();
		this.layout = layout;
		this.block = block;
	}

	@Override
	protected String[] getColumnHeaders() {
		// Each known type returns its own label as the value column's title.
		if (CStringUtil.equals("主机CPU使用率", this.block.ds.dataType)) {
			return new String[] { "时间", "主机CPU使用率" };
		}
		else if (CStringUtil.equals("主机内存使用率", this.block.ds.dataType)) {
			return new String[] { "时间", "主机内存使用率" };
		}
		else if (CStringUtil.equals("进程CPU使用率", this.block.ds.dataType)) {
			return new String[] { "时间", "进程CPU使用率" };
		}
		else if (CStringUtil.equals("进程内存使用率", this.block.ds.dataType)) {
			return new String[] { "时间", "进程内存使用率" };
		}
		else if (CStringUtil.equals("进程虚存使用", this.block.ds.dataType)) {
			return new String[] { "时间", "进程虚存使用" };
		}
		else if (CStringUtil.equals("数据库CPU使用率", this.block.ds.dataType)) {
			return new String[] { "时间", "数据库CPU使用率" };
		}
		else if (CStringUtil.equals("数据库内存使用率", this.block.ds.dataType)) {
			return new String[] { "时间", "数据库内存使用率" };
		}
		// A type that matches no branch gets the same headers as the first branch.
		return new String[] { "时间", "主机CPU使用率" };
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// Every index gets "*", so in SmartGWT the columns share the grid's width equally.
		switch (columnIndex) {
		case 0: {
			return "*";
		}
		case 1: {
			return "*";
		}
		default: {
			return "*";
		}
		}
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		// Both real columns are right-aligned; any other index falls to left.
		switch (columnIndex) {
		case 0: {
			return Alignment.RIGHT;
		}
		case 1: {
			return Alignment.RIGHT;
		}
		default: {
			return Alignment.LEFT;
		}
		}
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0: {
			// The time column shows when the row is added, as the row's texts are made once then
			// and the sample carries no time of its own.
			return CDateUtil.getDateString(new Date(), 2);
		}
		// Percent types are formatted by CUnitUtil with the "%" unit. A type with no branch here
		// falls through to default and ends with "".
		case 1: {
			if (CStringUtil.equals("主机CPU使用率", this.block.ds.dataType)) {
				final CpuData data = (CpuData) element;
				return CUnitUtil.format(data.getCpuUsedPercent(), "%");
			}
			else if (CStringUtil.equals("主机内存使用率", this.block.ds.dataType)) {
				final MemData data = (MemData) element;
				return CUnitUtil.format(data.getMemUsedPercent(), "%");
			}
			else if (CStringUtil.equals("进程CPU使用率", this.block.ds.dataType)) {
				final ProcessData data = (ProcessData) element;
				return CUnitUtil.format(data.getCpuPercent(), "%");
			}
			else if (CStringUtil.equals("进程内存使用率", this.block.ds.dataType)) {
				final ProcessData data = (ProcessData) element;
				return CUnitUtil.format(data.getMemPercent(), "%");
			}
			else if (CStringUtil.equals("进程虚存使用", this.block.ds.dataType)) {
				// Virtual memory is a size, so it takes the "B" unit instead of "%".
				final ProcessData data = (ProcessData) element;
				return CUnitUtil.format(data.getVsz(), "B");
			}
			else if (CStringUtil.equals("数据库CPU使用率", this.block.ds.dataType)) {
				final DatabaseSite data = (DatabaseSite) element;
				return CUnitUtil.format(data.getCpuDbUseRate(), "%");
			}
			else if (CStringUtil.equals("数据库内存使用率", this.block.ds.dataType)) {
				final DatabaseSite data = (DatabaseSite) element;
				return CUnitUtil.format(data.getMemDbUseRate(), "%");
			}
		}
		default: {
			break;
		}
		}

		return "";
	}

	@Override
	protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
		// Starts at 0, so the virtual memory type, which has no branch below, and any unknown type
		// are never highlighted. The type strings differ, so at most one of these separate ifs
		// assigns.
		double used = 0D;
		if (CStringUtil.equals("主机CPU使用率", this.block.ds.dataType)) {
			used = ((CpuData) getElement(record)).getCpuUsedPercent();
		}
		if (CStringUtil.equals("主机内存使用率", this.block.ds.dataType)) {
			used = ((MemData) getElement(record)).getMemUsedPercent();
		}
		if (CStringUtil.equals("进程CPU使用率", this.block.ds.dataType)) {
			used = ((ProcessData) getElement(record)).getCpuPercent();
		}
		if (CStringUtil.equals("进程内存使用率", this.block.ds.dataType)) {
			used = ((ProcessData) getElement(record)).getMemPercent();
		}
		if (CStringUtil.equals("数据库CPU使用率", this.block.ds.dataType)) {
			used = ((DatabaseSite) getElement(record)).getCpuDbUseRate();
		}
		if (CStringUtil.equals("数据库内存使用率", this.block.ds.dataType)) {
			used = ((DatabaseSite) getElement(record)).getMemDbUseRate();
		}

		// Only the value column is coloured. For example, 85 gives colour 1 and 55 gives colour 0.
		// Exactly 70 gives colour 0 because the test is strict, and 40 or less gets no highlight
		// here.
		switch (colNum) {
		case 1: {
			if (used > 70) {
				return "background: " + BaseDashboardPanel.getTableCellBColor(1) + ";";
			}
			else if (used > 40) {
				return "background: " + BaseDashboardPanel.getTableCellBColor(0) + ";";
			}
		}
		default: {
			break;
		}
		}
		// Column 0, and value cells at 40 or below, keep the base table's styling.
		return super.getCellCSSText(record, rowNum, colNum);
	}
}
