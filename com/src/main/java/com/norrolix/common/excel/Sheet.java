package com.norrolix.common.excel;

/**
 * 流式读取的xlsx工作表：名称、在包中的位置、行列信息及读取进度
 */
public class Sheet {

	private String excelFile;
	private String name;
	private int sheetID;

	/**
	 * workbook.xml中的关系id（r:id）
	 */
	private String rid;

	/**
	 * 工作表在zip包中的路径，如 xl/worksheets/sheet1.xml
	 */
	private String target;

	private int rows;
	private int cols;
	private int[] colTypes;

	/**
	 * 行列信息是否已读取
	 */
	private boolean filled;

	/**
	 * 最近一次读取的行，行号为currentReadRow
	 */
	private String[][] bufferRows;
	private int currentReadRow;

	/**
	 * 下一次顺序读取的行号
	 */
	private int currentRow;

	public String getExcelFile() {
		return excelFile;
	}

	public void setExcelFile(String excelFile) {
		this.excelFile = excelFile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSheetID() {
		return sheetID;
	}

	public void setSheetID(int sheetID) {
		this.sheetID = sheetID;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public int[] getColTypes() {
		return colTypes;
	}

	public void setColTypes(int[] colTypes) {
		this.colTypes = colTypes;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public String[][] getBufferRows() {
		return bufferRows;
	}

	public void setBufferRows(String[][] bufferRows) {
		this.bufferRows = bufferRows;
	}

	public int getCurrentReadRow() {
		return currentReadRow;
	}

	public void setCurrentReadRow(int currentReadRow) {
		this.currentReadRow = currentReadRow;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}
}
