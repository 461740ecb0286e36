/*
 * Reads an XML spreadsheet by parsing it with a dom4j-backed XMLReader and answering every query
 * with XPath over the parsed nodes. getWorkbook parses the file and returns an XmlExcel holding
 * the reader and the workbook element. getSheet stores the chosen sheet and its table element on
 * that same object and returns it, so the sheet handle is the workbook object itself and selecting
 * another sheet changes what earlier handles read. Row and cell methods query the node lists again
 * on each call, and the width, height and data type queries return 0.
 */
package com.norrolix.common.excel;

import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlExcelReader implements ExcelReader {

	/**
	 * Every prefix used in the XPath queries below must be registered here, or those queries
	 * cannot resolve the elements.
	 */
	public Object getWorkbook(String file) throws ExcelException {
		XMLReader reader = XMLHandlerFactory.getDom4jXMLReader();
		Map<String, String> namespaceUris = new HashMap<String, String>();
		namespaceUris.put(XmlExcel.NAMESPACE_DEFAULT, XmlExcel.NAMESPACE_DEFAULT_URI);
		namespaceUris.put(XmlExcel.NAMESPACE_O, XmlExcel.NAMESPACE_O_URI);
		namespaceUris.put(XmlExcel.NAMESPACE_SS, XmlExcel.NAMESPACE_SS_URI);
		namespaceUris.put(XmlExcel.NAMESPACE_X, XmlExcel.NAMESPACE_X_URI);
		namespaceUris.put(XmlExcel.NAMESPACE_HTML, XmlExcel.NAMESPACE_HTML_URI);
		Object doc = reader.parse(new File(file), XmlExcel.ENCODING, namespaceUris);
		XmlExcel workBook = new XmlExcel();
		workBook.setReader(reader);
		// The workbook tag is looked up without a prefix, unlike the sheet, table, row and cell
		// queries that follow.
		workBook.setWorkBookElement(reader.getNode(doc, XmlExcel.TAG_WORKBOOK));

		return workBook;
	}

	/**
	 * An out-of-range page leaves the previously selected sheet in place and does not raise an
	 * error.
	 */
	public Object getSheet(Object workbook, int page) {
		XmlExcel xmlWorkBook = (XmlExcel) workbook;
		XMLReader reader = xmlWorkBook.getReader();
		List<Object> sheets = reader.getNodeList(xmlWorkBook.getWorkBookElement(), XmlExcel.NAMESPACE_DEFAULT + ":"
				+ XmlExcel.TAG_SHEET);
		if (sheets != null && sheets.size() > page) {
			xmlWorkBook.setSheetElement(sheets.get(page));
			// The table element is cached here because every row and cell method starts from it
			// rather than from the sheet.
			xmlWorkBook.setSheetTableElement(reader.getNode(sheets.get(page), XmlExcel.NAMESPACE_DEFAULT + ":"
					+ XmlExcel.TAG_SHEET_TABLE));
		}

		return xmlWorkBook;
	}

	/**
	 * Unlike the page lookup, a name with no match still overwrites the current sheet, with
	 * whatever getNode returns.
	 */
	public Object getSheet(Object workbook, String sheetName) {
		XmlExcel xmlWorkBook = (XmlExcel) workbook;
		XMLReader reader = xmlWorkBook.getReader();
		// The name goes through toXPathLiteral so that quotes in it cannot end the predicate's
		// string early.
		Object sheet = reader.getNode(xmlWorkBook.getWorkBookElement(), XmlExcel.NAMESPACE_DEFAULT + ":"
				+ XmlExcel.TAG_SHEET + "[@" + XmlExcel.NAMESPACE_SS + ":" + XmlExcel.PROPERTY_SHEET_NAME + "="
				+ toXPathLiteral(sheetName) + "]");
		xmlWorkBook.setSheetElement(sheet);
		xmlWorkBook.setSheetTableElement(reader.getNode(sheet, XmlExcel.NAMESPACE_DEFAULT + ":"
				+ XmlExcel.TAG_SHEET_TABLE));

		return xmlWorkBook;
	}

	/**
	 * 将字符串转换为 XPath 字面量，处理包含引号的情况
	 */
	private static String toXPathLiteral(String value) {
		// A null value becomes the text 'null'.
		if (value == null || value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		// Example: O'Brien has an apostrophe but no double quote, so it becomes "O'Brien".
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		// With both kinds of quote, each apostrophe is split out as a double-quoted piece: a'b"c
		// becomes concat('a',"'",'b"c').
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}

	public int getSheetCount(Object workbook) {
		XmlExcel xmlWorkBook = (XmlExcel) workbook;
		XMLReader reader = xmlWorkBook.getReader();
		List<Object> sheets = reader.getNodeList(xmlWorkBook.getWorkBookElement(), XmlExcel.NAMESPACE_DEFAULT + ":"
				+ XmlExcel.TAG_SHEET);
		if (sheets != null) {
			return sheets.size();
		}
		return 0;
	}

	public void close(Object workbook) {
	}

	public String getName(Object sheet) {
		XmlExcel xmlExcel = (XmlExcel) sheet;
		XMLReader reader = xmlExcel.getReader();

		// The attribute is read by its bare name, without the ss prefix that the name lookup in
		// getSheet uses.
		return reader.getAttributeValue(xmlExcel.getSheetElement(), XmlExcel.PROPERTY_SHEET_NAME);
	}

	/**
	 * 默认按第一行为标准
	 */
	public int getColumnCount(Object sheet) {
		XmlExcel xmlExcel = (XmlExcel) sheet;
		XMLReader reader = xmlExcel.getReader();
		Object row = reader.getNode(xmlExcel.getSheetTableElement(), XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_ROW);
		if (row != null) {
			// This is the number of Cell elements in the first row, not the highest column, so
			// cells skipped by an Index attribute are not counted.
			List<Object> cells = reader.getNodeList(row, XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_CELL);
			if (cells != null) {
				return cells.size();
			}
		}
		return 0;
	}

	public int getColumnWidth(Object sheet, int column) {
		return 0;
	}

	/**
	 * Cells are taken in document order, so cells that skip columns by index shift the later
	 * values left; an out-of-range row gives an empty list.
	 */
	public List<String> getRow(Object sheet, int row) {
		XmlExcel xmlExcel = (XmlExcel) sheet;
		XMLReader reader = xmlExcel.getReader();
		List<Object> rows = reader
				.getNodeList(xmlExcel.getSheetTableElement(), XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_ROW);
		List<String> rowValues = new ArrayList<String>();
		// The row argument is a position among Row elements in document order; no Index attribute
		// is consulted for rows, here or in getRealCellValue.
		if(rows != null && rows.size() > row) {
			List<Object> cells = reader.getNodeList(rows.get(row), XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_CELL);
			if (cells != null) {
				Object data = null;
				for (Object cell : cells) {
					// A cell without a Data child still adds an entry, whatever getElementValue
					// gives for that node.
					data = reader.getNode(cell, XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_DATA);
					rowValues.add(reader.getElementValue(data));
				}
				return rowValues;
			}
		}

		return rowValues;
	}

	public int getRowCount(Object sheet) {
		XmlExcel xmlExcel = (XmlExcel) sheet;
		XMLReader reader = xmlExcel.getReader();
		List<Object> rows = reader
				.getNodeList(xmlExcel.getSheetTableElement(), XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_ROW);
		if (rows != null) {
			return rows.size();
		}

		return 0;
	}

	public int getRowHeight(Object sheet, int row) {
		return 0;
	}

	public String getCellValue(Object sheet, int row, int column) {
		Object obj = getRealCellValue(sheet, row, column);
		if (obj == null) {
			return null;
		}
		return obj.toString();
	}

	/**
	 * Returns null when the row or column is out of range.
	 */
	public Object getRealCellValue(Object sheet, int row, int column) {
		XmlExcel xmlExcel = (XmlExcel) sheet;
		XMLReader reader = xmlExcel.getReader();
		List<Object> rows = reader
				.getNodeList(xmlExcel.getSheetTableElement(), XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_ROW);
		if(rows != null && rows.size() > row) {
			List<Object> cells = reader.getNodeList(rows.get(row), XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_CELL);
			if (cells != null) {
				Object data = null;
				int index = 0;
				for (Object cell : cells) {
					// Index is 1-based and resets the running position to Index-1; cells without
					// it take the next position. Example: cells A (no Index) and B (Index=4); for
					// column 3, A sits at 0, then B jumps to 3 and matches.
					String cellIndex = reader.getAttributeValue(cell, "Index");
					if (cellIndex != null && cellIndex.trim().length() > 0) {
						index = Integer.parseInt(cellIndex.trim()) - 1;
					}
					if (index == column) {
						data = reader.getNode(cell, XmlExcel.NAMESPACE_DEFAULT + ":" + XmlExcel.TAG_DATA);
						return reader.getElementValue(data);
					}
					// Positions only grow, so once past the column no later cell can match.
					// Example: with the same cells and column 1, A moves the position to 1, B
					// jumps to 3, and the loop stops with null.
					if (index > column) {
						break;
					}
					index++;
				}
			}
		}
		
		return null;
	}

	public int getCellDataType(Object sheet, int row, int column) {
		return 0;
	}

	public String getStringCellValue(Object sheet, int row, int column) {
		// Same lookup and the same null for a missing cell as getCellValue.
		return getCellValue(sheet, row, column);
	}

}
