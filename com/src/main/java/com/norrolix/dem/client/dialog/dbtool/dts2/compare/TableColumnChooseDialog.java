/*
 * Lets the user tick columns of one table and returns the ticked set both as a comma-joined string
 * of double-quoted names and as a plain name list. Columns already named in such a string from an
 * earlier dialog start out ticked. initDialog fills the checkbox table from colList and applies
 * that earlier selection. checkFields builds colStr and colNameList from the ticks, and okPressed
 * passes them to afterOk, which callers override.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dts.core.model.Column;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class TableColumnChooseDialog extends BaseDialog {
	private StringBuilder colStr;

	private List<String> colNameList;

	private List<Column> colList;

	/** 可多选列表 */
	private CommonTable colTv;

	/** 前一对话框已选择的列 */
	private String orgColumnStr = null;

	/** 是否检查列表 */
	private boolean check = true;

	/** 是否显示主键 */
	private boolean showPKInfo = true;

	public TableColumnChooseDialog(List<Column> colList, String orgColumnStr,
			boolean check, boolean showPKInfo) {
		this.colList = colList;

		// Trimmed to empty, so a null earlier selection means nothing is pre-ticked.
		this.orgColumnStr = CStringUtil.trimToEmpty(orgColumnStr);

		// When false, checkFields accepts an empty selection, and afterOk then gets an empty
		// string and an empty list.
		this.check = check;

		this.showPKInfo = showPKInfo;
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
		setWidth(450);
		setHeight(300);
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		colTv = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "列名", "数据类型", "主键" };
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Column column = (Column) element;
				switch (columnIndex) {
				case 0:
					return column.getColumnName();
				case 1:
					return column.getColumnTypeName();
				case 2:
					if (showPKInfo) {
						return "";
					}
					return "";
				default:
					return "";
				}
			}

			@Override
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
		// A null or empty column list leaves the table empty.
		if (colList != null && colList.size() != 0) {
			for (Column column : colList) {
				colTv.addElement(column);
			}
		}

		// 选中前一对话框已选择的列
		if (CStringUtil.isNotEmpty(orgColumnStr)) {
			String colStr = null;
			for (Object element : colTv.getElements()) {
				colStr = new StringBuilder("\"").append(
						CSQLUtil.processDoubleQuoteOfName(((Column) element)
								.getColumnName())).append("\"").toString();

				// Each name is matched as it appears in the string: for "A","B", A is found by the
				// comma check and B, having no trailing comma, by endsWith.
				if (orgColumnStr.endsWith(colStr)
						|| orgColumnStr.contains(colStr + ",")) {
					colTv.selectElement(element);
				}
			}
		}
	}

	@Override
	protected boolean checkFields() {
		// Rebuilt on each check, so a second OK press does not keep earlier picks.
		colStr = new StringBuilder();
		colNameList = new ArrayList<String>();

		Object[] elements = colTv.getElements();
		if (elements != null && elements.length != 0) {
			for (Object element : elements) {
				if (colTv.isElementSelected(element)) {
					// Each picked name is written double-quoted with a trailing comma: picking A
					// and B gives "A","B", until the last comma is removed below.
					colStr.append(new StringBuilder("\"").append(
							CSQLUtil
									.processDoubleQuoteOfName(((Column) element)
											.getColumnName())).append("\",")
							.toString());
					colNameList.add(((Column) element).getColumnName());
				}
			}
		}

		if (check
				&& CStringUtil.isEmpty(CStringUtil.trimToEmpty(colStr
						.toString()))) {
			SimpleMessageDialog.openError("没有选择列");
			return false;
		}
		// 去掉末尾的逗号
		if (CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(colStr.toString())))
			colStr.deleteCharAt(colStr.length() - 1);

		return true;
	}

	/**
	 * Empty hook for callers; it receives the quoted, comma-joined string and the raw column names
	 * in table order.
	 */
	protected void afterOk(String columnStr, List<String> colList) {
	}

	@Override
	protected void okPressed() {
		super.okPressed();
		// colStr and colNameList stay null until checkFields has run, so this relies on it having
		// been called first.
		afterOk(colStr.toString(), colNameList);
	}

}
