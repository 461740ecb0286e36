/*
 * Headerless single-column table whose rows are plain strings stretched to the full width, with
 * double-clicks ignored.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.common.gui.CommonTable;

class UCTable extends CommonTable {

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		return "*";
	}

	@Override
	protected boolean showColumnHeader() {
		return false;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		// Every element must be a String; any other type throws ClassCastException here.
		String columnName = (String) element;
		switch (columnIndex) {
		case 0:
			return columnName;
		default:
			return "";
		}
	}

	@Override
	protected void onDoubleClick(Object element, int rowNum, int columnNum) {
		
	}
}
