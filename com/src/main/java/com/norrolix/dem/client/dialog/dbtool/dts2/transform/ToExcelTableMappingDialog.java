/*
 * Table-to-Excel mapping dialog that allows editing only in columns 0, 1, 2 and 12 of the mapping
 * table.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

/**
 * 把表迁移到Excel文件
 *
 */
public class ToExcelTableMappingDialog extends ToFileTableMappingDialog {

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		if (columnIndex == 0 || columnIndex == 1 || columnIndex == 2 || columnIndex == 12) {
			return true;
		}
		return false;
	}
}
