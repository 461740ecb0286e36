/*
 * Shows one result row turned sideways: a table with one line per column, each pairing a header
 * name with that row's value, under a heading with the 1-based row number.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.smartgwt.client.widgets.layout.VLayout;

/***
 * 
* <p>Title: ToggleRowDialog</p>
*
*/
public class ToggleRowDialog extends BaseDialog {
	
	private String[] dataHeadNames;
	private int rowIndex;//行号
	private CSQLRow sqlRow;
	/**
	 * Leaves rowIndex at 0 and the headers and row null. Only the headers and the index have
	 * setters, and they must be called before createDialogArea builds the table.
	 */
	public ToggleRowDialog() {
		super(3);		
	}

	@Override
	protected String getDialogTitle() {
		return "行数据";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}
	
	public ToggleRowDialog(int rowIndex, String[] dataHeadNames, CSQLRow sqlRow) {
		super(3);
		this.rowIndex = rowIndex;
		this.dataHeadNames = dataHeadNames;
		this.sqlRow = sqlRow;
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		//添加横纵表格
		CommonTable dataTable = new CommonTable(){

			@Override
			protected String[] getColumnHeaders() {
				// rowIndex is zero-based, so row 0 is shown as row 1.
				return new String[]{"第" + (rowIndex+1) + "行", "字段值"};
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String[] strArr = (String[]) element;
				return strArr[columnIndex];
			}

			
			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex){
				return "100%";
			}
			
		};
		dataTable.setElements(getToggleRowData());
		layout.addMember(dataTable);
	}
	
	private String[][] getToggleRowData() {
		// Pairs header i with value i of sqlRow, so the row's values must follow the header order.
		// The result has one name-and-value array per header.
		String[][] toggleRowData = new String[dataHeadNames.length][2];
		for(int i = 0; i < dataHeadNames.length; i++) {
			toggleRowData[i] = new String[] {
					dataHeadNames[i], sqlRow.getValue(i)};
			
		}
		return toggleRowData;
	}
	
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	public void setDataHeadNames(String[] dataHeadNames) {
		this.dataHeadNames = dataHeadNames;
	}
	
	@Override
	protected void okPressed() {
		// There is nothing to save, so OK just closes the dialog.
		destroy();
	}
}
