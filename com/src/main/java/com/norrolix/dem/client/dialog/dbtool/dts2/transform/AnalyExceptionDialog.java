/*
 * Shows which objects failed analysis: a label with the failure count sits above a two-column
 * table of object name and exception message. createDialogArea builds both widgets and initDialog
 * fills them from the array given to the constructor, so initDialog relies on createDialogArea
 * having run first.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.AnalyzeException;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.VLayout;

public class AnalyExceptionDialog extends BaseDialog {

	private Label tipLabel;

	private CommonTable exceptionTable;

	private AnalyzeException[] analyExceptions;

	public AnalyExceptionDialog(AnalyzeException[] analyExceptions) {
		this.analyExceptions = analyExceptions;
	}

	@Override
	protected String getDialogTitle() {
		return "分析对象出错";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void initDialog() {
		// A null array leaves the label and table empty instead of failing.
		if (analyExceptions != null) {
			tipLabel.setContents("有" + analyExceptions.length + "个对象分析失败:");
			exceptionTable.setElements(analyExceptions);
		}
	}

	@Override
	protected void createDialogArea(VLayout canvasLayout) {
		tipLabel = new Label();
		tipLabel.setHeight(20);
		tipLabel.setWrap(false);
		tipLabel.setWidth("*");
		canvasLayout.addMember(tipLabel);

		exceptionTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "对象名称", "分析出错原因" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The reason column takes all remaining width, while the name column keeps the
				// base table's width.
				switch (columnIndex) {
				case 1:
					return "*";
				default:
					return super.getColumnWidthCommon(columnIndex);
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				AnalyzeException analyzeException = (AnalyzeException) element;
				switch (columnIndex) {
				case 0:
					return analyzeException.getObjName();
				case 1:
					// Only the exception's message is shown.
					return analyzeException.getException().getMessage();
				}
				// Any other column index falls back to the base table's text.
				return super.getColumnText(element, columnIndex);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				return super.getColumnEscapeHTML(columnIndex);
			}
		};
		canvasLayout.addMember(exceptionTable);
	}
}
