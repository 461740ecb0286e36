/*
 * Renders a list of elements as a static HTML table inside an HTMLPane, with column headers,
 * widths, alignment, cell text and escaping taken from protected hooks that subclasses override.
 * refresh builds the table markup with getTable, appends a style block from getStyle, and replaces
 * the pane contents in one step. Every CSS class name carries a per-instance id, so the style
 * block only affects this table. setElements replaces the row data and re-renders, and the
 * constructor renders once with no rows.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.HTMLPane;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CommonHtmlTable extends HTMLPane {
	/**
	 * Rows in display order. Each element becomes one table row and is passed to getColumnText
	 * once per data column. setElements replaces the whole list.
	 */
	private List<Object> elementList = new ArrayList<Object>();
	/**
	 * Suffix for every CSS class name, so one table's style block does not restyle another table
	 * on the same page. Field initializers run before the constructor body, so refresh can already
	 * use it.
	 */
	private String id = CIDGenerator.generate();

	/**
	 * Renders at once with an empty list. For a subclass, this runs before the subclass's own
	 * fields are initialized, so overridden hooks must not depend on them.
	 */
	public CommonHtmlTable() {
		this.refresh();
	}

	protected String[] getColumnHeaders() {
		return new String[] { "Column" };
	}

	protected String getColumnHeaderBackgroundColor() {
		return "#f2f2f2";
	}

	/**
	 * Called once for each data cell. A null result becomes an empty cell, and the value is
	 * escaped when getColumnEscapeHTML allows it for that column.
	 */
	protected Object getColumnText(Object element, int columnIndex) {
		return element != null ? element.toString() : "";
	}

	protected boolean getColumnEscapeHTML(int columnIndex) {
		return true;
	}

	/**
	 * The result is written with toString into the width attribute of both the header and body
	 * cells, so the default 100 becomes width="100".
	 */
	protected Object getColumnWidthCommon(int columnIndex) {
		return new Integer(100);
	}

	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.LEFT;
	}

	protected boolean showRowNumber() {
		return false;
	}

	/**
	 * A null alignment falls back to centred text. The declaration goes inline on each cell, where
	 * it overrides the text-align:center set by the body cell class.
	 */
	private String getColumnAlignStyle(int columnIndex) {
		StringBuilder sb = new StringBuilder();
		Alignment align = this.getColumnAlign(columnIndex);
		sb.append("text-align:");
		if (align == null) {
			sb.append("center");
		} else if (Alignment.LEFT == align) {
			sb.append("left");
		} else if (Alignment.CENTER == align) {
			sb.append("center");
		} else if (Alignment.RIGHT == align) {
			sb.append("right");
		}
		sb.append(";");
		return sb.toString();
	}

	private int getCellPadding() {
		return 3;
	}

	/**
	 * Rules are keyed to the id-suffixed class names. The last rule targets body cells inside a
	 * hovered row, so the whole row is highlighted.
	 */
	private String getStyle() {
		StringBuilder sb = new StringBuilder();
		sb.append("<style>");

		sb.append(new StringBuilder(".").append(this.getTableClass()).toString());
		sb.append("{");
		sb.append("margin:0;");
		sb.append("padding:2px;");
		sb.append("border-collapse:collapse;");
		sb.append("margin-bottom:3px;");
		sb.append("width:100%;");
		sb.append("height:100%;");
		sb.append("border: 1px solid #dddddd;");
		sb.append("table-layout:fixed;word-break:break-all;");
		sb.append("}");
		
		sb.append(new StringBuilder(".").append(this.getTableHeadCellClass()).toString());
		sb.append("{");
		sb.append(new StringBuilder("padding:").append(this.getCellPadding()).append("px;").toString());
		sb.append("border:1px solid ").append("#fff").append(";");
		sb.append("border-width:0 1px 1px 0;");
		sb.append("border-bottom: 1px solid #dddddd;");
		sb.append("border-right: 1px solid #dddddd;");
		sb.append(new StringBuilder("background:").append(this.getColumnHeaderBackgroundColor()).append(";").toString());
		sb.append("font-weight: normal;");
		sb.append("}");

		sb.append(new StringBuilder(".").append(this.getTableBodyCellClass()).toString());
		sb.append("{");
		sb.append(new StringBuilder("padding:").append(this.getCellPadding()).append("px;").toString());
		sb.append("border:1px solid ").append("#fff").append(";");
		sb.append("border-width:0 1px 1px 0;");
		sb.append("border-bottom: 1px solid #dddddd;");
		sb.append("border-right: 1px solid #dddddd;");
		sb.append("font-weight: normal;");
		sb.append("text-align:center;");
		sb.append("background:#FFFFFF;");
		sb.append("}");

		sb.append(new StringBuilder(".").append(this.getTableBodyRowHover()).toString());
		sb.append("{");
		sb.append("background:#d6e8ff;");
		sb.append("}");

		sb.append("</style>");
		return sb.toString();
	}

	private String getTable() {
		StringBuilder sb = new StringBuilder();
		sb.append(new StringBuilder("<table class=\"").append(this.getTableClass()).append("\">").toString());
		// Captured before the header branch, which may replace it. The body loop only uses it to
		// check that at least one column exists.
		String[] headers = this.getColumnHeaders();
		// 标题输出
		if (this.showColumnHeaders()) {
			sb.append("<thead>");
			String style = null;
			String width = null;
			String header = null;
			if (headers != null && headers.length > 0) {
				// With row numbers the array grows by one: {"Name","Age"} becomes
				// {"","Name","Age"}. The data slots are filled inside the loop from the original
				// headers at columnIndex - 1, and the hooks are also called with columnIndex - 1.
				if (this.showRowNumber()) {
					headers = new String[this.getColumnHeaders().length + 1];
					headers[0] = "";
				}
				for (int columnIndex = 0; columnIndex < headers.length; columnIndex++) {
					if (this.showRowNumber() && columnIndex > 0) {
						headers[columnIndex] = this.getColumnHeaders()[columnIndex - 1];
					}
					if (this.showRowNumber()) {
						if (columnIndex == 0) {
							style = "text-align:center;";
							width = "25px";
							header = "";
						} else {
							style = this.getColumnAlignStyle(columnIndex - 1);
							width = this.getColumnWidthCommon(columnIndex - 1).toString();
							header = headers[columnIndex];
						}
					} else {
						style = this.getColumnAlignStyle(columnIndex);
						width = this.getColumnWidthCommon(columnIndex).toString();
						header = headers[columnIndex];
					}
					sb.append(
							new StringBuilder("<th class=\"").append(this.getTableHeadCellClass()).append("\" style=\"").append(style)
									.append("\" width=\"").append(width).append("\" scope=\"col\">").append(header).append("</th>")
									.toString());
				}
			}
			sb.append("</thead>");
		}

		// 内容输出
		sb.append("<tbody>");
		// With no elements the tbody stays empty and only the header row shows.
		if (this.elementList != null && this.elementList.size() > 0) {
			String style = null;
			Object cellValue = null;
			String width = null;
			for (int rowIndex = 0; rowIndex < this.elementList.size(); rowIndex++) {
				sb.append(new StringBuilder("<tr class=\"").append(this.getTableBodyRowClass()).append("\">").toString());
				// Each row has one cell per data column, plus the row-number column when shown,
				// whether or not the header row is rendered.
				if (headers != null && headers.length > 0) {
					// headers was widened only if the header row was rendered, so the count is
					// taken from getColumnHeaders again rather than from headers.length.
					int columnCount = this.showRowNumber() ? this.getColumnHeaders().length + 1 : headers.length;
					for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
						if (this.showRowNumber()) {
							if (columnIndex == 0) {
								style = "text-align:center;";
								// Row numbers start at 1: the first element shows 1.
								cellValue = String.valueOf(rowIndex + 1);
								width = "25px";
							} else {
								style = this.getColumnAlignStyle(columnIndex - 1);
								cellValue = this.getColumnText(this.elementList.get(rowIndex), columnIndex - 1);
								width = this.getColumnWidthCommon(columnIndex - 1).toString();
							}
						} else {
							style = this.getColumnAlignStyle(columnIndex);
							cellValue = this.getColumnText(this.elementList.get(rowIndex), columnIndex);
							width = this.getColumnWidthCommon(columnIndex).toString();
						}
						if (cellValue == null) {
							cellValue = "";
						}
						// with row numbers the data columns are shifted by one
						boolean escape = this.showRowNumber() ? columnIndex > 0 && this.getColumnEscapeHTML(columnIndex - 1)
								: this.getColumnEscapeHTML(columnIndex);
						if (escape) {
							cellValue = CHtmlUtil.html2Escape(cellValue.toString());
						}
						sb.append(new StringBuilder("<td class=\"").append(this.getTableBodyCellClass()).append("\" style=\"")
								.append(style).append("\" width=\"").append(width).append("\"  >").append(cellValue).append("</td>")
								.toString());
					}
				}
				sb.append("</tr>");
			}
		}
		sb.append("</tbody>");
		sb.append("</table>");
		return sb.toString();
	}

	protected boolean showColumnHeaders() {
		return true;
	}

	/**
	 * Rebuilds all markup from elementList and the hooks, then replaces the pane contents.
	 * setElements calls this; any other change that a hook depends on needs an explicit call.
	 */
	public void refresh() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getTable());

		sb.append(this.getStyle());
		this.setHeight100();
		this.setMargin(0);
		this.setPadding(5);
		this.setOverflow(Overflow.VISIBLE);
		this.setContents(sb.toString());
	}

	/**
	 * Copies the array into a fresh list, keeping the order, so later changes to the passed
	 * array's slots do not affect the table. Null or empty input leaves the table with no rows.
	 */
	public void setElements(Object[] elements) {
		this.elementList = new ArrayList<Object>();
		if (elements != null && elements.length > 0) {
			for (Object element : elements) {
				this.elementList.add(element);
			}
		}
		this.refresh();
	}

	/**
	 * All class names share the instance id. With id X, the table class is htmlTable_X and the
	 * hover selector is htmlTableBodyRow_X:hover .htmlTableBodyCell_X.
	 */
	private String getTableClass() {
		return new StringBuilder("htmlTable_").append(this.id).toString();
	}

	private String getTableHeadCellClass() {
		return new StringBuilder("htmlTableHeadCell_").append(this.id).toString();
	}

	private String getTableBodyCellClass() {
		return new StringBuilder("htmlTableBodyCell_").append(this.id).toString();
	}

	private String getTableBodyRowClass() {
		return new StringBuilder("htmlTableBodyRow_").append(this.id).toString();
	}

	private String getTableBodyRowHover() {
		return new StringBuilder(this.getTableBodyRowClass()).append(":hover .").append(this.getTableBodyCellClass()).toString();
	}
}
