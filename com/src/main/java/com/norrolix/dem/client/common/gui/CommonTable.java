/*
 * Table whose page size comes from the DEM config, with row height fixed at 30. Double-clicking a
 * cell that cannot be edited but holds text opens a dialog with the cell's content. getColumnSql
 * lets a subclass supply SQL text to show in place of the column text.
 */
package com.norrolix.dem.client.common.gui;

import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.dem.shared.DEM;
import com.smartgwt.client.types.ListGridFieldType;

public class CommonTable extends com.norrolix.common.gwt.gui.CommonTable {

	@Override
	protected long getPageSize() {
		return DEM.config.dem_page_size.value.intValue();
	}

	@Override
	protected int getCellHeightCommon() {
		return 30;
	}

	@Override
	protected void onDoubleClick(Object element, int rowNum, int columnNum) {
		boolean doubleCellEditable = canModify(element, columnNum); // 本cell可编辑，则双击是直接编辑cell
		boolean doubleCellTextable = getColumnType(columnNum) == ListGridFieldType.TEXT; // 本cell可显示长文本，则双击显示长文本
		// Editable cells are left to inline editing, so only non-editable text cells open the
		// dialog.
		if (!doubleCellEditable && doubleCellTextable) {
			String columnSql = getColumnSql(element, columnNum);
			// SQL text wins whenever getColumnSql returns non-null, and the last dialog argument
			// tells the dialog which of the two it received.
			Object objectText = columnSql != null ? columnSql : getColumnText(element, columnNum);
			String valueText = (objectText != null) ? objectText.toString() : "";
			ValueViewDialog dialog = new ValueViewDialog(null, "内容", valueText, columnSql != null);
			dialog.draw();
		}
	}

	/**
	 * Returns null here, so the dialog shows the column text unless a subclass overrides this.
	 */
	public String getColumnSql(Object element, int columnNum) {
		return null;
	}
}
