package com.norrolix.common.word;

/**
 * Word写操作：文档中按行列写表格
 */
public interface WordWriter {

	/**
	 * 创建将保存到fileName的文档
	 */
	Object createDocument(String fileName) throws WordException;

	/**
	 * 在文档末尾加标题为name的表格
	 */
	Object createTable(Object document, String name, int rows, int columns);

	/**
	 * 写单元格，行不够时补行
	 */
	void setCellValue(Object table, int row, int column, String value, String style);

	/**
	 * 写带超链接的单元格
	 */
	void setCellLinkValue(Object table, int row, int column, String value, String link, String style);

	void write(Object document) throws WordException;

	void close(Object document);
}
