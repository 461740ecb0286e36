/*
 * Builds the hover text for a monitor row from the owning table's own column text, so the hover
 * matches what the cells already show.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * Hover text for a monitor row, shown as "name: value".
 */
class DashboardMonitorHoverCustomizer implements HoverCustomizer {
	final DashboardMonitorTable table;

	DashboardMonitorHoverCustomizer(DashboardMonitorTable table) {
		this.table = table;
	}

	@Override
	public String hoverHTML(Object value, ListGridRecord record, int rowNum,
			int colNum) {
		Object g = table.getElement(record);
		// Columns 0 and 1 are used whatever colNum is, so every cell in a row shows the same
		// hover.
		return table.getColumnText(g, 0).toString() + ": "
				+ table.getColumnText(g, 1).toString();
	}
}
