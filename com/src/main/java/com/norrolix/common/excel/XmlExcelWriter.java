package com.norrolix.common.excel;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes Excel 2003 XML (SpreadsheetML) as a stream: rows and sheets are appended in order to the
 * workbook's content buffer, write() moves the buffer to the file, close() ends the document. A
 * sheet is the workbook object itself and only the sheet being written can be found; cells of a
 * row must come in increasing row order. Cell formats are ignored; editing written rows, columns
 * or sheets is not supported.
 */
class XmlExcelWriter implements ExcelWriter {

	/**
	 * Workbook being written: the current sheet name and the row that is open (-1: none).
	 */
	private static class XmlWorkbook extends XmlExcel {
		String sheetName;
		int openRow = -1;
	}

	private static final String HEADER = "<?xml version=\"1.0\" encoding=\"" + XmlExcel.ENCODING + "\"?>\n"
			+ "<?mso-application progid=\"Excel.Sheet\"?>\n"
			+ "<" + XmlExcel.TAG_WORKBOOK + " xmlns=\"" + XmlExcel.NAMESPACE_DEFAULT_URI + "\""
			+ " xmlns:" + XmlExcel.NAMESPACE_O + "=\"" + XmlExcel.NAMESPACE_O_URI + "\""
			+ " xmlns:" + XmlExcel.NAMESPACE_X + "=\"" + XmlExcel.NAMESPACE_X_URI + "\""
			+ " xmlns:" + XmlExcel.NAMESPACE_SS + "=\"" + XmlExcel.NAMESPACE_SS_URI + "\""
			+ " xmlns:" + XmlExcel.NAMESPACE_HTML + "=\"" + XmlExcel.NAMESPACE_HTML_URI + "\">\n";

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public Object createWorkbook(String file) throws ExcelException {
		try {
			return createWorkbook(new FileOutputStream(file));
		} catch (IOException e) {
			throw new ExcelException(e.getMessage(), e);
		}
	}

	public Object createWorkbook(OutputStream os) {
		XmlWorkbook workbook = new XmlWorkbook();
		workbook.setWriter(new DataOutputStream(new BufferedOutputStream(os)));
		workbook.setContent(new StringBuffer(HEADER));
		return workbook;
	}

	private static void endRow(XmlWorkbook workbook) {
		if (workbook.openRow >= 0) {
			workbook.getContent().append("</").append(XmlExcel.TAG_ROW).append(">\n");
			workbook.openRow = -1;
		}
	}

	private static void endSheet(XmlWorkbook workbook) {
		endRow(workbook);
		if (workbook.sheetName != null) {
			workbook.getContent().append("</").append(XmlExcel.TAG_SHEET_TABLE).append("></")
					.append(XmlExcel.TAG_SHEET).append(">\n");
			workbook.sheetName = null;
		}
	}

	private static void appendCell(StringBuffer content, int column, Object value) {
		content.append("<").append(XmlExcel.TAG_CELL);
		if (column >= 0) {
			content.append(" ss:Index=\"").append(column + 1).append("\"");
		}
		if (value == null) {
			content.append("/>");
			return;
		}
		String type = value instanceof Number ? "Number" : "String";
		content.append("><").append(XmlExcel.TAG_DATA).append(" ss:Type=\"").append(type).append("\">")
				.append(escape(value.toString())).append("</").append(XmlExcel.TAG_DATA).append("></")
				.append(XmlExcel.TAG_CELL).append(">");
	}

	/**
	 * Ends the current sheet and starts a new one; page is not used, sheets keep their order.
	 */
	public Object createSheet(Object workbook, String sheetName, int page) {
		XmlWorkbook xmlWorkbook = (XmlWorkbook) workbook;
		endSheet(xmlWorkbook);
		xmlWorkbook.getContent().append("<").append(XmlExcel.TAG_SHEET).append(" ss:")
				.append(XmlExcel.PROPERTY_SHEET_NAME).append("=\"").append(escape(sheetName)).append("\"><")
				.append(XmlExcel.TAG_SHEET_TABLE).append(">\n");
		xmlWorkbook.sheetName = sheetName;
		xmlWorkbook.setSheetCount(xmlWorkbook.getSheetCount() + 1);
		return workbook;
	}

	public Object findSheetByName(Object workbook, String sheetName) {
		return sheetName.equals(((XmlWorkbook) workbook).sheetName) ? workbook : null;
	}

	public Object findSheetByPage(Object workbook, int page) {
		XmlWorkbook xmlWorkbook = (XmlWorkbook) workbook;
		return xmlWorkbook.sheetName != null && page == xmlWorkbook.getSheetCount() - 1 ? workbook : null;
	}

	public int getSheetCount(Object workbook) {
		return ((XmlExcel) workbook).getSheetCount();
	}

	public void write(Object workbook) throws ExcelException {
		XmlExcel xmlExcel = (XmlExcel) workbook;
		try {
			xmlExcel.getWriter().write(xmlExcel.getContent().toString().getBytes(StandardCharsets.UTF_8));
			xmlExcel.getWriter().flush();
		} catch (IOException e) {
			throw new ExcelException(e.getMessage(), e);
		}
		xmlExcel.getContent().setLength(0);
	}

	/**
	 * Ends the document, writes what is left and closes the file.
	 */
	public void close(Object workbook) throws ExcelException {
		XmlWorkbook xmlWorkbook = (XmlWorkbook) workbook;
		endSheet(xmlWorkbook);
		xmlWorkbook.getContent().append("</").append(XmlExcel.TAG_WORKBOOK).append(">\n");
		write(workbook);
		try {
			xmlWorkbook.getWriter().close();
		} catch (IOException e) {
			throw new ExcelException(e.getMessage(), e);
		}
	}

	public void setName(Object sheet, String name) {
		throw new UnsupportedOperationException();
	}

	public void insertColumn(Object sheet, int column) {
		throw new UnsupportedOperationException();
	}

	public void removeColumn(Object sheet, int column) {
		throw new UnsupportedOperationException();
	}

	public void insertRow(Object sheet, int row) {
		throw new UnsupportedOperationException();
	}

	public void removeRow(Object sheet, int row) {
		throw new UnsupportedOperationException();
	}

	public void setCellValue(Object sheet, int row, int column, String value, Object format) throws ExcelException {
		XmlWorkbook xmlWorkbook = (XmlWorkbook) sheet;
		if (row != xmlWorkbook.openRow) {
			endRow(xmlWorkbook);
			xmlWorkbook.getContent().append("<").append(XmlExcel.TAG_ROW).append(" ss:Index=\"").append(row + 1)
					.append("\">");
			xmlWorkbook.openRow = row;
		}
		appendCell(xmlWorkbook.getContent(), column, value);
	}

	public void setCellValueWithWorkbook(Object sheet, int row, int column, String value, Object format,
			Object workbook) throws ExcelException {
		setCellValue(sheet, row, column, value, format);
	}

	/**
	 * Formats are not written; gives null.
	 */
	public Object getCellFormat(Object workbook, String font, int size, boolean boldStyle, int fontColor)
			throws ExcelException {
		return null;
	}

	public void setCellAlignment(Object format, int align) throws ExcelException {
	}

	public void mergeCells(Object sheet, int firstRow, int firstColumn, int lastRow, int lastColumn)
			throws ExcelException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Appends a row after the last one written.
	 */
	public void addRow(Object workbook, Object sheet, Object[] row) {
		XmlWorkbook xmlWorkbook = (XmlWorkbook) sheet;
		endRow(xmlWorkbook);
		StringBuffer content = xmlWorkbook.getContent();
		content.append("<").append(XmlExcel.TAG_ROW).append(">");
		for (Object value : row) {
			appendCell(content, -1, value);
		}
		content.append("</").append(XmlExcel.TAG_ROW).append(">\n");
	}

	/**
	 * Column widths are not written.
	 */
	public void setColumnWidth(Object sheet, int column, int width) {
	}
}
