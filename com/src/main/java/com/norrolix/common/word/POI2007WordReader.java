/*
 * Reads .docx files through Apache POI's XWPF model for the WordReader interface, passing
 * documents and tables around as plain Objects that each method casts back. getDocument opens a
 * document, and getTable picks one of its tables by index. The row and cell methods read text from
 * that table, joining all paragraphs of a cell. getText instead returns the whole document's text
 * in one pass, or an empty string on any exception.
 */
package com.norrolix.common.word;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class POI2007WordReader implements WordReader {

	@Override
	public Object getDocument(String path) throws WordException {
		try {
			XWPFDocument doc = new XWPFDocument(new FileInputStream(path));
			return doc;
		} catch (IOException e) {
			throw new WordException(e);
		}
	}

	@Override
	public void close(Object object) {

	}

	@Override
	public int getTableCount(Object object) {
		XWPFDocument document = (XWPFDocument) object;
		List<XWPFTable> tables = document.getTables();
		if (tables != null) {
			return tables.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getTable(Object object, int tableNum) {
		XWPFDocument document = (XWPFDocument) object;
		List<XWPFTable> tables = document.getTables();
		// An index at or past the table count gives null instead of an exception.
		if (tables != null && tableNum < tables.size()) {
			XWPFTable table = tables.get(tableNum);
			return table;
		} else {
			return null;
		}
	}

	@Override
	public int getColumnCount(Object table) {
		// 可由于xwpf是按行进行存放
		XWPFTable xwpfTable = (XWPFTable) table;
		// The column count is the widest row, because XWPF stores cells per row and rows may
		// differ. For example, rows with 2, 4 and 3 cells give 4, and a table with no rows gives
		// 0.
		int maxOfRows = xwpfTable.getNumberOfRows();
		if (maxOfRows >= 0) {
			int columnCount = 0;
			for (int i = 0; i < maxOfRows; i++) {
				XWPFTableRow xwpfRow = xwpfTable.getRow(i);
				if (xwpfRow != null) {
					List<XWPFTableCell> cells = xwpfRow.getTableCells();
					if (cells != null && cells.size() > columnCount) {
						columnCount = cells.size();
					}
				}
			}
			return columnCount;
		} else {
			return 0;
		}
	}

	@Override
	public List<String> getRow(Object table, int rowNum) {
		XWPFTable xwpfTable = (XWPFTable) table;
		// Every row is padded to the widest row's width. getCell past this row's end returns null,
		// which becomes a null entry, so a 2-cell row in a 4-column table gives [a, b, null,
		// null].
		int columnCount = this.getColumnCount(table);

		XWPFTableRow xwpfTableRow = xwpfTable.getRow(rowNum);
		List<String> rowValues = new ArrayList<String>();
		for (int i = 0; i < columnCount; i++) {
			XWPFTableCell cell = xwpfTableRow.getCell(i);
			Object value = getRealCellValue(cell);
			rowValues.add(value == null ? null : value.toString());
		}
		return rowValues;
	}

	@Override
	public int getRowCount(Object table) {
		XWPFTable xwpfTable = (XWPFTable) table;
		List<XWPFTableRow> rows = xwpfTable.getRows();
		if (rows != null) {
			return rows.size();
		} else {
			return 0;
		}
	}

	private Object getRealCellValue(XWPFTableCell cell) {
		if (cell == null) {
			return null;
		}
		// Paragraph texts are joined with no separator, so paragraphs "ab" and "cd" yield "abcd".
		// A cell with no paragraphs yields an empty string, while a missing cell yields null.
		String result = "";
		for (int j = 0; j < cell.getParagraphs().size(); j++) {
			XWPFParagraph paragraph = cell.getParagraphs().get(j);
			// paragraph.getText()该方法获取单元格中段落的文本内容，类型是String
			result += paragraph.getText();
		}
		return result;
	}

	@Override
	public String getCellValue(Object table, int rowNum, int columnNum) {
		Object obj = getRealCellValue(table,rowNum,columnNum);
		if(obj == null){
			return null;
		}else{
			return obj.toString();
		}
	}

	@Override
	public Object getRealCellValue(Object table, int rowNum, int columnNum) {
		XWPFTable xwpfTable = (XWPFTable) table;
		XWPFTableRow xwpfTableRow = xwpfTable.getRow(rowNum);

		// A row index with no row returns null rather than failing on the cell lookup.
		if (xwpfTableRow == null) {
			return null;
		}
		XWPFTableCell cell = xwpfTableRow.getCell(columnNum);
		return getRealCellValue(cell);
	}

	@Override
	public String getText(String path) throws WordException {
		try {
			XWPFDocument doc = new XWPFDocument(new FileInputStream(path));
			XWPFWordExtractor wordExtractor = new XWPFWordExtractor(doc);
			return wordExtractor.getText();
		} catch (Exception e) {
			// Any exception, not just IOException, is printed here, and the method then falls
			// through to return an empty string.
			e.printStackTrace();
		}
		return "";
	}

}
