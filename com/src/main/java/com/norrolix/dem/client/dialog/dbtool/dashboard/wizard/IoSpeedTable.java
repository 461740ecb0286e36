/*
 * Shows one block's I/O samples as three columns: time, read speed and write speed, all in bytes
 * per second. The block's data source type picks the headers, the element class and the pair of
 * getters. Elements are DiskData, NetData, ProcessData or DatabaseSite and must match that type,
 * or the casts throw. Read and write cells are coloured separately once they pass 1 MiB or 10 MiB.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dashboard.CustomDashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;

class IoSpeedTable extends CommonTable {

	/**
	 * Kept for callers in this package; this class does not read it.
	 */
	final CustomDashboardDatasourcePage.CustomLayout layout;
	/**
	 * Its ds.dataType drives every branch below, so it must not change once rows exist.
	 */
	private final CustomDashboard.CustomDashboardBlock block;

	IoSpeedTable(CustomDashboardDatasourcePage.CustomLayout layout, CustomDashboard.CustomDashboardBlock block) {
		super();
		this.layout = layout;
		this.block = block;
	}

	@Override
	protected String[] getColumnHeaders() {
		// Each known type gives a read title and a write title after the time column.
		if (CStringUtil.equals("主机磁盘读写速率", this.block.ds.dataType)) {
			return new String[] { "时间", "主机磁盘读速率", "主机磁盘写速率" };
		}
		else if (CStringUtil.equals("主机网络读写速率", this.block.ds.dataType)) {
			return new String[] { "时间", "主机网络读速率", "主机网络写速率" };
		}
		else if (CStringUtil.equals("进程磁盘读写速率", this.block.ds.dataType)) {
			return new String[] { "时间", "进程磁盘读速率", "进程磁盘写速率" };
		}
		else if (CStringUtil.equals("数据库磁盘读写速率", this.block.ds.dataType)) {
			return new String[] { "时间", "数据库磁盘读速率", "数据库磁盘写速率" };
		}
		else if (CStringUtil.equals("数据库网络读写速率", this.block.ds.dataType)) {
			return new String[] { "时间", "数据库网络读速率", "数据库网络写速率" };
		}
		// An unmatched type gets only two headers, so no write column is built.
		return new String[] { "时间", "主机CPU使用率" };
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// All indexes get "*", so in SmartGWT the three columns share the width equally.
		switch (columnIndex) {
		case 0: {
			return "*";
		}
		case 1: {
			return "*";
		}
		case 2: {
			return "*";
		}
		default: {
			return "*";
		}
		}
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		// All three columns are right-aligned; only an index beyond them is left-aligned.
		switch (columnIndex) {
		case 0: {
			return Alignment.RIGHT;
		}
		case 1: {
			return Alignment.RIGHT;
		}
		case 2: {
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
			// The text is made from the current clock, not from any time carried in the element.
			return CDateUtil.getDateString(new Date(), 2);
		}
		// A type with no branch here falls into case 2. Its checks fail the same way, so the cell
		// ends at default with "".
		case 1: {
			if (CStringUtil.equals("主机磁盘读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((DiskData) element).getTotalReadSpeed(), "Bps");
			}
			else if (CStringUtil.equals("主机网络读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((NetData) element).getTotalIspeed(), "Bps");
			}
			else if (CStringUtil.equals("进程磁盘读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((ProcessData) element).getBytesRead(), "Bps");
			}
			else if (CStringUtil.equals("数据库磁盘读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((DatabaseSite) element).getFi(), "Bps");
			}
			else if (CStringUtil.equals("数据库网络读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((DatabaseSite) element).getNi(), "Bps");
			}
		}
		// Same type order as case 1, but with the write-side getter of each element class.
		case 2: {
			if (CStringUtil.equals("主机磁盘读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((DiskData) element).getTotalWriteSpeed(), "Bps");
			}
			else if (CStringUtil.equals("主机网络读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((NetData) element).getTotalOspeed(), "Bps");
			}
			else if (CStringUtil.equals("进程磁盘读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((ProcessData) element).getBytesWritten(), "Bps");
			}
			else if (CStringUtil.equals("数据库磁盘读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((DatabaseSite) element).getFo(), "Bps");
			}
			else if (CStringUtil.equals("数据库网络读写速率", this.block.ds.dataType)) {
				return CUnitUtil.format(((DatabaseSite) element).getNo(), "Bps");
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
		// Both start at 0, so an unknown type leaves both cells without a highlight.
		double read = 0D;
		double write = 0D;
		if (CStringUtil.equals("主机磁盘读写速率", this.block.ds.dataType)) {
			read = ((DiskData) getElement(record)).getTotalReadSpeed();
			write = ((DiskData) getElement(record)).getTotalWriteSpeed();
		}
		else if (CStringUtil.equals("主机网络读写速率", this.block.ds.dataType)) {
			read = ((NetData) getElement(record)).getTotalIspeed();
			write = ((NetData) getElement(record)).getTotalOspeed();
		}
		else if (CStringUtil.equals("进程磁盘读写速率", this.block.ds.dataType)) {
			read = ((ProcessData) getElement(record)).getBytesRead();
			write = ((ProcessData) getElement(record)).getBytesWritten();
		}
		// Plain ifs, not else-if, yet at most one branch assigns because the type strings differ.
		if (CStringUtil.equals("数据库磁盘读写速率", this.block.ds.dataType)) {
			read = ((DatabaseSite) getElement(record)).getFi();
			write = ((DatabaseSite) getElement(record)).getFo();
		}
		if (CStringUtil.equals("数据库网络读写速率", this.block.ds.dataType)) {
			read = ((DatabaseSite) getElement(record)).getNi();
			write = ((DatabaseSite) getElement(record)).getNo();
		}

		// The thresholds are 1 MiB (1,048,576) and 10 MiB (10,485,760). For example, a read of
		// 5,242,880 gives colour 0 and 20 MiB gives colour 1. Exactly 1,048,576 gets no highlight,
		// because the test is strict.
		switch (colNum) {
		case 1: {
			if (read > 10D * 1024D * 1024D) {
				return "background: " + BaseDashboardPanel.getTableCellBColor(1) + ";";
			}
			else if (read > 1D * 1024D * 1024D) {
				return "background: " + BaseDashboardPanel.getTableCellBColor(0) + ";";
			}
			// Stops a read cell under 1 MiB from falling into the write column's tests.
			break;
		}
		// Falls into default when below 1 MiB, and the base styling is used.
		case 2: {
			if (write > 10D * 1024D * 1024D) {
				return "background: " + BaseDashboardPanel.getTableCellBColor(1) + ";";
			}
			else if (write > 1D * 1024D * 1024D) {
				return "background: " + BaseDashboardPanel.getTableCellBColor(0) + ";";
			}
		}
		default: {
			break;
		}
		}
		// The time column, and any cell under the thresholds, gets the base table's styling.
		return super.getCellCSSText(record, rowNum, colNum);
	}
}
