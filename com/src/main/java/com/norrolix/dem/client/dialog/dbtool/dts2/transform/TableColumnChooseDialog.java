/*
 * Shows a checkbox table of column names and preselects the names already present in a
 * comma-separated string of double-quoted names. On OK it builds a new string of that kind and a
 * plain list of the chosen names. The constructor stores the inputs, createDialogArea builds the
 * table, and initDialog fills it and preselects rows. checkFields gathers the selection into
 * colStr and colList, and okPressed passes both to afterOk, an empty hook for subclasses to
 * override.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class TableColumnChooseDialog extends BaseDialog {
	
	private CommonTable colTv;
	
	private List<String> columnNameList;
	
	/**
	 * Trimmed to empty in the constructor, so the later checks never see null.
	 */
	private String orgColumnStr = null;
	
	/**
	 * When true, OK is refused with an error if no row is selected.
	 */
	private boolean check = true;
	
	/**
	 * colStr and colList are rebuilt by checkFields and read by okPressed, so they hold nothing
	 * until checkFields has run.
	 */
	private StringBuilder colStr;
	private List<String> colList;
	
	
	public TableColumnChooseDialog(List<String> columnNameList, String orgColumnStr, boolean check) {
		this.columnNameList = columnNameList;
		this.orgColumnStr = CStringUtil.trimToEmpty(orgColumnStr);
		this.check = check;
	}

	@Override
	protected String getDialogTitle() {
		return "选择列";
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}
	
	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(400);
		setHeight(300);
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		colTv = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { "列名" };
			}
			
			protected boolean showCheckBox() {
				return true;
			}
			
			protected Object getColumnText(Object element, int columnIndex) {
				return element.toString();
			}
				
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
		};
		
		colTv.setWidth100();
		colTv.setHeight100();
		
		layout.addMember(colTv);
	}
	

	@Override
	protected void initDialog() {
		if (columnNameList != null && columnNameList.size() != 0) {
			for (String column : columnNameList) {
				colTv.addElement(column);
			}
		}
		// Each name is quoted and escaped through CSQLUtil, then matched either at the end of the
		// string or followed by a comma. For "\"A\",\"B\"", B matches by the ending and A by
		// "\"A\",". The surrounding quotes stop "A" from matching inside "\"BA\"".
		if (CStringUtil.isNotEmpty(orgColumnStr)) {
			String colStr = null;
			for (Object element : colTv.getElements()) {
				colStr = "\"" + CSQLUtil.processDoubleQuoteOfName(element.toString()) + "\"";
				if (orgColumnStr.endsWith(colStr) || orgColumnStr.contains(colStr + ",")) {
					colTv.selectElement(element);
				}
			}
		}
	}
	
	@Override
	protected boolean checkFields() {
		colStr = new StringBuilder();
		colList = new ArrayList<String>();
		Object[] elements = colTv.getElements();
		if (elements != null && elements.length != 0) {
			for (Object element : elements) {
				if (colTv.isElementSelected(element)) {
					// Every selected name gets a trailing comma, and the last comma is removed
					// after validation.
					colStr.append("\"" + CSQLUtil.processDoubleQuoteOfName(element.toString()) + "\"" + ",");
					colList.add(element.toString());
				}
			}
		}
		// The builder is empty only when no row was selected, because every appended entry
		// contains quotes and a comma.
		if (check && CStringUtil.isEmpty(CStringUtil.trimToEmpty(colStr.toString()))) {
			SimpleMessageDialog.openError("没有选择列!");
			return false;
		}
		
		// Drops the trailing comma, so "\"A\",\"B\"," becomes "\"A\",\"B\"". It is skipped when
		// nothing was selected, so an empty builder is never cut.
		if (CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(colStr.toString()))) {
			colStr.deleteCharAt(colStr.length() - 1);
		}
		return true;
	}
	
	@Override
	protected void okPressed() {
		// The parent's OK handling runs before afterOk receives the results.
		super.okPressed();
		afterOk(colStr.toString(), colList);
	}
	
	/**
	 * When check is false, this can receive an empty string and an empty list.
	 */
	protected void afterOk(String columnStr, List<String> columnList) {
		
	}
}
