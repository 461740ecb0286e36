/*
 * Describes a delimited text transfer file with default suffix .txt. It holds column, row and
 * quote separators, each paired with a hex flag, plus a header switch, column count and names, a
 * multi-thread switch with start and end positions, and a split size.
 */
package com.norrolix.dts.core.model;

public class TxtTransformFile extends TransformFile {

	// 列分隔符
	private String columnSeparator = ",";
	// 行分隔符
	private String rowSeparator = "\r\n";
	// 文本分隔符
	private String textQuote = "\"";

	private boolean isColumnSepHex = false;

	private boolean isRowSepHex = false;

	private boolean isTextSepHex = false;
	// 是否显示列头
	private boolean showColumnHeaders = true;
	// 导出数据列数
	private int columnCount = -1;
	// 所有的列名
	private String[] columnNames;
	// 多线程传输
	private boolean multiThreadTranfer = false;
	// 起始位置
	private long startPointSize = 0L;
	// 终止位置
	private long endPointSize = 0L;

	// 分片大小
	private int splitSize = 5;

	public TxtTransformFile() {

	}

	/**
	 * Copies the separators, header switch, column count, column names, thread settings,
	 * positions, encoding and password from the source under a new file name. The three hex flags
	 * and splitSize are not copied and keep false and 5. The column-name array is shared with the
	 * source, and a null source throws NullPointerException at the first getter.
	 */
	public TxtTransformFile(TxtTransformFile destTxtTransformFile, String fileName) {
		this.setColumnSeparator(destTxtTransformFile.getColumnSeparator());
		this.setRowSeparator(destTxtTransformFile.getRowSeparator());
		this.setTextQuote(destTxtTransformFile.getTextQuote());
		this.setShowColumnHeaders(destTxtTransformFile.isShowColumnHeaders());
		this.setColumnCount(destTxtTransformFile.getColumnCount());
		this.setColumnNames(destTxtTransformFile.getColumnNames());
		this.setMultiThreadTranfer(destTxtTransformFile.isMultiThreadTranfer());
		this.setStartPointSize(destTxtTransformFile.getStartPointSize());
		this.setEndPointSize(destTxtTransformFile.getEndPointSize());
		this.setFileName(fileName);
		this.setEncoding(destTxtTransformFile.getEncoding());
		this.setPassword(destTxtTransformFile.getPassword());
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

	public boolean isShowColumnHeaders() {
		return showColumnHeaders;
	}

	public void setShowColumnHeaders(boolean showColumnHeaders) {
		this.showColumnHeaders = showColumnHeaders;
	}

	public boolean isColumnSepHex() {
		return isColumnSepHex;
	}

	public void setColumnSepHex(boolean isColumnSepHex) {
		this.isColumnSepHex = isColumnSepHex;
	}

	public boolean isRowSepHex() {
		return isRowSepHex;
	}

	public void setRowSepHex(boolean isRowSepHex) {
		this.isRowSepHex = isRowSepHex;
	}

	public boolean isTextSepHex() {
		return isTextSepHex;
	}

	public void setTextSepHex(boolean isTextSepHex) {
		this.isTextSepHex = isTextSepHex;
	}

	/**
	 * The suffix is fixed here; WordTransformFile instead lets setSuffix change its suffix.
	 */
	@Override
	public String getDefaultFileSuffix() {
		return ".txt";
	}

	public int getSplitSize() {
		return splitSize;
	}

	public void setSplitSize(int splitSize) {
		this.splitSize = splitSize;
	}

}
