/*
 * Shows monitor readings as name/value rows, each element a String[] with the name at index 0 and
 * the raw value at index 1. getColumnText returns these raw strings, and
 * DashboardMonitorCellFormatter adds units to column 1 for display. getCellCSSText colours column
 * 1 by threshold using the panel's shared cell colours. The header is hidden and escaping is off
 * for every column.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;

class DashboardMonitorTable extends CommonTable {
	final BaseDashboardPanel owner;

	DashboardMonitorTable(BaseDashboardPanel owner) {
		this.owner = owner;
	}

	@Override
	protected boolean showColumnHeader() {
		return false;
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[] { "监控项", "监控值" };
	}

	@Override
	protected boolean getColumnEscapeHTML(int columnIndex) {
		return false;
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		switch (columnIndex) {
		case 0:
			// The name column has a fixed width of 80, and the value column, like any other index,
			// takes the rest.
			return 80;
		case 1:
			return "*";
		default:
			return "*";
		}
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.LEFT;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return ((String[]) element)[0];
		case 1:
			return ((String[]) element)[1];
		default:
			return null;
		}
	}

	@Override
	protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
		return new DashboardMonitorHoverCustomizer(this);
	}

	@Override
	protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {

		// Only the value column is ever coloured; the name column keeps the inherited style.
		if (colNum == 0)
			return super.getCellCSSText(record, rowNum, colNum);
		String[] record1 = (String[]) getElement(record);
		// A "--" value skips parsing entirely. Any other non-numeric value would make
		// Double.valueOf throw.
		if (CStringUtil.equals(record1[1], "--"))
			return super.getCellCSSText(record, rowNum, colNum);
		if (CStringUtil.equalsIgnoreCase("CPU", record1[0])
				|| CStringUtil.equalsIgnoreCase("内存", record1[0])) {

			// The value is parsed as a double and then truncated, so "70.9" becomes 70 and stays
			// in the lower band. Above 70 uses colour 1, above 40 uses colour 0, and 40 or less
			// falls through to the default style.
			int percent = Double.valueOf(record1[1]).intValue();
			if(percent > 70) {
				return "background: "+ BaseDashboardPanel.getTableCellBColor(1)+";";
			} else if (percent > 40) {
				return "background: "+ BaseDashboardPanel.getTableCellBColor(0)+";";
			}
			
		} else if (CStringUtil.equalsIgnoreCase("磁盘读", record1[0])
				|| CStringUtil.equalsIgnoreCase("磁盘写", record1[0])
				|| CStringUtil.equalsIgnoreCase("网络读", record1[0])
				|| CStringUtil.equalsIgnoreCase("网络写", record1[0])) {

			int speed = Double.valueOf(record1[1]).intValue();
			// Thresholds are in bytes: above 10,485,760 uses colour 1 and above 1,048,576 uses
			// colour 0. For example, 2,000,000 gets colour 0.
			if(speed > 10 * 1024 * 1024) {
				return "background: "+ BaseDashboardPanel.getTableCellBColor(1)+";";
			} else if (speed > 1 * 1024 * 1024) {
				return "background: "+ BaseDashboardPanel.getTableCellBColor(0)+";";
			}
			
		}
		
		// Other names, and values at or under the lower threshold, keep the inherited style.
		return super.getCellCSSText(record, rowNum, colNum);
	}

	@Override
	protected CellFormatter getCellFormatter(int colNum) {
		switch (colNum) {
		case 1:
			// Only the value column gets a formatter; every other column gets null.
			return new DashboardMonitorCellFormatter(this);
		default:
			return null;
		}
	}

}
