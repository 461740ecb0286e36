/*
 * Shows a CSQLTable in a dialog. Headers come from the table's column names, and each row is a
 * CSQLRow read by column index. createDialogArea builds the table widget and initDialog fills it,
 * so createDialogArea must run first or table is still null.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 执行信息
 */
public class EtDialog extends BaseDialog {
	private CommonTable table;

	private CSQLTable sqlTable;

	public EtDialog(CSQLTable sqlTable) {
		this.sqlTable = sqlTable;

	}

	@Override
	protected String getDialogImg() {
		return null;
	}

	@Override
	protected String getDialogTitle() {
		return "执行信息";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected int getOCButton() {
		return 1;
	}

	@Override
	protected void createDialogArea(VLayout topParent) {
		table = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return sqlTable.getColumnNames();
			}

			@Override
			protected Object getColumnWidthCommon(int i) {
				// Every column gets the same "*" width, so the columns share the dialog's width.
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				CSQLRow row = (CSQLRow) element;
				// Cells are read by position, so the values in each row must follow the order of
				// getColumnNames.
				return row.getValue(columnIndex);
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// Only the first column is left aligned; every other column is right aligned.
				return columnIndex == 0 ? Alignment.LEFT : Alignment.RIGHT;
			}
		};
		table.setWidth100();
		table.setHeight100();
		topParent.addMember(table);
	}

	@Override
	protected void initDialog() {
		// Rows are supplied only here; the constructor stores the table but never reads it.
		table.setElements(sqlTable.getRows());
	}
}
