/*
 * Supplies hover text for the check table. It looks up the grade item behind the hovered row and
 * reuses the table's column 1 text, so any hovered column shows the description, suggestion and
 * deduction.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;

class DashboardCheckHoverCustomizer implements HoverCustomizer {

	@Override
	public String hoverHTML(Object value, ListGridRecord record, int rowNum,
			int colNum) {
		Grade.GradeItem<?> g = (Grade.GradeItem<?>) table.getElement(record);
		return table.getColumnText(g, 1).toString();
	}

	final DashboardCheckTable table;

	DashboardCheckHoverCustomizer(DashboardCheckTable table) {
		this.table = table;
	}

}
