/*
 * Shows, in a read-only dialog, every EstimateCode of the given EstimateStatistic in a numbered
 * table of ten rows per page. The columns are file name, position, original code and suggestion,
 * each with a hover showing the full value. Constructing the dialog only stores the statistic;
 * createDialogArea builds and fills the table, and initDialog does nothing.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dts.core.model.estimate.EstimateCode;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

public class EstimateCodeDialog extends BaseDialog {
	private EstimateStatistic estimateStatistic;

	public EstimateCodeDialog(EstimateStatistic estimateStatistic) {
		super();
		this.estimateStatistic = estimateStatistic;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected String getDialogImg() {
		return Images.DETAIL;
	}

	@Override
	protected String getDialogTitle() {
		return "评估程序";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		CommonTable table = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				// The fifth header is empty. No width or text case handles index 4, so it takes
				// the superclass width and a null value.
				return new String[] { "文件名", "位置", "原始代码", "修改建议", "" };
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Only column 3, the suggestion, is left unescaped so its HTML is rendered; file
				// name, position and code are shown as literal text.
				return columnIndex != 3;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The four data columns add up to 10 + 10 + 40 + 40 = 100 percent.
				switch (columnIndex) {
				case 0:
					return "10%";
				case 1:
					return "10%";
				case 2:
					return "40%";
				case 3:
					return "40%";
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				EstimateCode ec = (EstimateCode) element;
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = ec.getFileName();
					break;
				case 1:
					value = ec.getPosition();
					break;
				case 2:
					value = ec.getCode();
					break;
				case 3:
					value = ec.getSuggestion();
					break;
				}
				return value;
			}

			@Override
			protected long getPageSize() {
				return 10;
			}

			@Override
			protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
				if (colNum == 0) {
					// The hovers for columns 0 to 2 pass their value through escapeText, matching
					// the escaped cells.
					return new HoverCustomizer() {
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							final EstimateCode ec = (EstimateCode) getElement(record);
							return escapeText(ec.getFileName());
						}
					};
				}
				if (colNum == 1) {
					return new HoverCustomizer() {
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							final EstimateCode ec = (EstimateCode) getElement(record);
							return escapeText(ec.getPosition());
						}
					};
				}
				if (colNum == 2) {
					return new HoverCustomizer() {
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							final EstimateCode ec = (EstimateCode) getElement(record);
							return escapeText(ec.getCode());
						}
					};
				}
				if (colNum == 3) {
					return new HoverCustomizer() {
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							final EstimateCode ec = (EstimateCode) getElement(record);
							// The suggestion hover returns the raw string, in line with column 3
							// rendering HTML.
							return ec.getSuggestion();
						}
					};
				}

				// Any other column, including the empty fifth one, gets the superclass hover.
				return super.getHoverCustomizerCommon(colNum);
			}
		};
		// All codes are handed to the table at once; paging into groups of ten is left to
		// CommonTable.
		table.setElements(estimateStatistic.getEstimateCodes().toArray());
		layout.addMember(table);
	}

	@Override
	protected void initDialog() {

	}

	/**
	 * A null value stays null instead of being passed to htmlEscape.
	 */
	private static String escapeText(String text) {
		return text == null ? null : SafeHtmlUtils.htmlEscape(text);
	}

}
