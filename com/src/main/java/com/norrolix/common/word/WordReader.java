package com.norrolix.common.word;

import java.util.List;

/**
 * Word读操作：文档中的表格按序号读取
 */
public interface WordReader {

	Object getDocument(String path) throws WordException;

	void close(Object document);

	int getTableCount(Object document);

	Object getTable(Object document, int tableNum);

	int getColumnCount(Object table);

	List<String> getRow(Object table, int rowNum);

	int getRowCount(Object table);

	String getCellValue(Object table, int rowNum, int columnNum);

	Object getRealCellValue(Object table, int rowNum, int columnNum);

	/**
	 * 文档的全部文本
	 */
	String getText(String path) throws WordException;
}
