/*
 * Formats the value column of the monitor table from the row's backing String[], which holds the
 * name at index 0 and the raw value at index 1. CPU and memory values get a "%" unit, disk and
 * network read and write values get "Bps", and any other name shows the value unchanged.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;

class DashboardMonitorCellFormatter implements CellFormatter {
	@Override
	public String format(Object value, ListGridRecord record, int rowNum,
			int colNum) {
		String[] record1 = (String[]) table.getElement(record);
		// A value of "--" is returned as is and is never passed to unit formatting.
		if (CStringUtil.equals(record1[1], "--"))
			return value.toString();
		if (CStringUtil.equalsIgnoreCase("CPU", record1[0])
				|| CStringUtil.equalsIgnoreCase("内存", record1[0]))
			return CUnitUtil.format(record1[1], "%");
		else if (CStringUtil.equalsIgnoreCase("磁盘读", record1[0])
				|| CStringUtil.equalsIgnoreCase("磁盘写", record1[0])
				|| CStringUtil.equalsIgnoreCase("网络读", record1[0])
				|| CStringUtil.equalsIgnoreCase("网络写", record1[0]))
			return CUnitUtil.format(record1[1], "Bps");
		else
			return value.toString();
	}

	final DashboardMonitorTable table;

	DashboardMonitorCellFormatter(DashboardMonitorTable table) {
		this.table = table;
	}
}
