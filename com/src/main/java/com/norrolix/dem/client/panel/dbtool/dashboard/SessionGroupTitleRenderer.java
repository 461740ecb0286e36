/*
 * Builds each group header for the session table from the group value and the count of sessions in
 * that group. The table's formatGroupTitle lays these out as two cells of equal width.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.gwt.gui.CommonTable;

import java.util.List;

class SessionGroupTitleRenderer extends CommonTable.CommonGroupTitleRenderer {

	@Override
	public String getGroupTitle(Object groupValue, List<Object> elementList, CommonTable commonTable) {
		// Uses integer division: a table width of 780 gives (780 - 180) / 6 = 100 for each cell.
		int colWidth = (commonTable.getWidth() - 180) / 6;

		String[] rowData = { groupValue.toString(), "会话数: " + elementList.size() };
		String[] colSizes = { String.valueOf(colWidth), String.valueOf(colWidth) };
		return table.formatGroupTitle(rowData, colSizes);
	}

	final SessionTable table;

	SessionGroupTitleRenderer(SessionTable table) {
		this.table = table;
	}

}
