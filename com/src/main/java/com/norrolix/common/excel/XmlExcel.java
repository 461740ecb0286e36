/*
 * Holds the state for reading or writing a workbook in the XML Spreadsheet format. Its constants
 * give the element names, the sheet Name attribute, and namespace prefixes paired with their URIs.
 * Writing uses content, sheetCount and writer. Reading uses reader and the workbook, sheet and
 * table elements. The class only stores these values; callers fill and read them through the
 * accessors.
 */
package com.norrolix.common.excel;

import com.norrolix.common.xml.XMLReader;

import java.io.DataOutputStream;

public class XmlExcel {
	/**
	 * Character encoding for the XML text.
	 */
	public final static String ENCODING = "UTF-8";
	public final static String TAG_WORKBOOK = "Workbook";
	public final static String TAG_SHEET = "Worksheet";
	public final static String PROPERTY_SHEET_NAME = "Name";
	public final static String TAG_SHEET_TABLE = "Table";
	public final static String TAG_ROW = "Row";
	public final static String TAG_CELL = "Cell";
	public final static String TAG_DATA = "Data";
	/**
	 * The default and ss prefixes map to the same spreadsheet URI.
	 */
	public final static String NAMESPACE_DEFAULT = "default";
	public final static String NAMESPACE_DEFAULT_URI = "urn:schemas-microsoft-com:office:spreadsheet";
	public final static String NAMESPACE_O = "o";
	public final static String NAMESPACE_O_URI = "urn:schemas-microsoft-com:office:office";
	public final static String NAMESPACE_X = "x";
	public final static String NAMESPACE_X_URI = "urn:schemas-microsoft-com:office:excel";
	public final static String NAMESPACE_SS = "ss";
	public final static String NAMESPACE_SS_URI = "urn:schemas-microsoft-com:office:spreadsheet";
	public final static String NAMESPACE_HTML = "html";
	public final static String NAMESPACE_HTML_URI = "www.w3.org/TR/REC-html40";

	private StringBuffer content; // xml 内容
	/**
	 * Changes only through setSheetCount; nothing here counts sheets.
	 */
	private int sheetCount;
	private DataOutputStream writer;

	// For read.
	private XMLReader reader;
	/**
	 * Held as Object, so this class does not fix the reader's node type.
	 */
	private Object workBookElement;
	private Object sheetElement;
	private Object sheetTableElement;

	public XmlExcel() {
	}

	public StringBuffer getContent() {
		return content;
	}

	public void setContent(StringBuffer content) {
		this.content = content;
	}

	public int getSheetCount() {
		return sheetCount;
	}

	public void setSheetCount(int sheetCount) {
		this.sheetCount = sheetCount;
	}

	public DataOutputStream getWriter() {
		return writer;
	}

	public void setWriter(DataOutputStream writer) {
		this.writer = writer;
	}

	/** For read */
	public XMLReader getReader() {
		return reader;
	}

	public void setReader(XMLReader reader) {
		this.reader = reader;
	}

	public Object getWorkBookElement() {
		return workBookElement;
	}

	public void setWorkBookElement(Object workBookElement) {
		this.workBookElement = workBookElement;
	}

	public Object getSheetElement() {
		return sheetElement;
	}

	public void setSheetElement(Object sheetElement) {
		this.sheetElement = sheetElement;
	}

	public Object getSheetTableElement() {
		return sheetTableElement;
	}

	public void setSheetTableElement(Object sheetTableElement) {
		this.sheetTableElement = sheetTableElement;
	}

}
