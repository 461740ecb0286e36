/*
 * Describes a Word-document transfer file. It keeps the same separator, column-count, column-name
 * and multi-thread position settings as the text variant, plus a header switch and a
 * read-as-string switch. The separators, column count, column names and header switch are public
 * fields, so callers can change them without going through the setters.
 */
package com.norrolix.dts.core.model;

public class WordTransformFile extends TransformFile {
	// 是否显示列头
	public boolean showColumnHead = true;

	// 是否按字符串读取
	private boolean readString = true;

	// 空值对应的字符串
	public static final String NULL_STRING = " ";

	// 列分隔符
	public String columnSeparator = ",";
	// 行分隔符
	public String rowSeparator = "\r\n";
	// 文本分隔符
	public String textQuote = "\"";
	// 导出数据列数
	public int columnCount = -1;
	// 所有的列名
	public String[] columnNames;
	// 多线程传输
	private boolean multiThreadTranfer = false;
	// 起始位置
	private long startPointSize = 0L;
	// 终止位置
	private long endPointSize = 0L;

	/**
	 * Returned by getDefaultFileSuffix and replaced through setSuffix; a null set there is
	 * returned as is.
	 */
	private String suffix = ".doc";

	public WordTransformFile() {

	}

	/**
	 * Copies the separators, column count, column names (the same array), encoding, password and
	 * position settings from the source under a new file name. showColumnHead, readString and
	 * suffix are not copied and keep true, true and ".doc".
	 */
	public WordTransformFile(WordTransformFile destWordTransformFile, String fileName) {
		this.setColumnSeparator(destWordTransformFile.getColumnSeparator());
		this.setRowSeparator(destWordTransformFile.getRowSeparator());
		this.setTextQuote(destWordTransformFile.getTextQuote());
		this.setColumnCount(destWordTransformFile.getColumnCount());
		this.setColumnNames(destWordTransformFile.getColumnNames());
		this.setFileName(fileName);
		this.setEncoding(destWordTransformFile.getEncoding());
		this.setPassword(destWordTransformFile.getPassword());
		this.setMultiThreadTranfer(destWordTransformFile.isMultiThreadTranfer());
		this.setStartPointSize(destWordTransformFile.getStartPointSize());
		this.setEndPointSize(destWordTransformFile.getEndPointSize());
	}

	public boolean isShowColumnHead() {
		return showColumnHead;
	}

	public void setShowColumnHead(boolean showColumnHead) {
		this.showColumnHead = showColumnHead;
	}

	public boolean isReadString() {
		return readString;
	}

	public void setReadString(boolean readString) {
		this.readString = readString;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public String getColumnSeparator() {
		return columnSeparator;
	}

	public void setColumnSeparator(String columnSeparator) {
		this.columnSeparator = columnSeparator;
	}

	public String getRowSeparator() {
		return rowSeparator;
	}

	public void setRowSeparator(String rowSeparator) {
		this.rowSeparator = rowSeparator;
	}

	public String getTextQuote() {
		return textQuote;
	}

	public void setTextQuote(String textQuote) {
		this.textQuote = textQuote;
	}

	public void setMultiThreadTranfer(boolean multiThreadTranfer) {
		this.multiThreadTranfer = multiThreadTranfer;
	}

	public boolean isMultiThreadTranfer() {
		return multiThreadTranfer;
	}

	public void setStartPointSize(long startPointSize) {
		this.startPointSize = startPointSize;
	}

	public long getStartPointSize() {
		return startPointSize;
	}

	public void setEndPointSize(long endPointSize) {
		this.endPointSize = endPointSize;
	}

	public long getEndPointSize() {
		return endPointSize;
	}

	@Override
	public String getDefaultFileSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
