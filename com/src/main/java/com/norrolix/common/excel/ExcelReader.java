package com.norrolix.common.excel;

import java.util.List;

/**
 * Excel读操作接口。
 */
public interface ExcelReader {

	/**
	 * 指定文件创建Excel读操作。
	 * 
	 * @param file
	 *            文件路径
	 * 
	 * @return Excel读操作句柄
	 * 
	 * @throws ExcelException
	 *             Excel异常封装
	 */
	public Object getWorkbook(String file) throws ExcelException;

	/**
	 * 从Excel读操作对象中获取指定页的表句柄。
	 * 
	 * @param workbook
	 *            Excel读操作对象
	 * 
	 * @param page
	 *            页号
	 * 
	 * @return 表句柄
	 */
	public Object getSheet(Object workbook, int page);

	/**
	 * 从Excel读操作对象中获取指定表名的表句柄。
	 * 
	 * @param workbook
	 *            Excel读操作对象
	 * 
	 * @param sheetName
	 *            表名
	 * 
	 * @return 表句柄
	 */
	public Object getSheet(Object workbook, String sheetName);

	/**
	 * 获取Excel读操作对象的总表数。
	 * 
	 * @param workbook
	 *            Excel读操作对象
	 * 
	 * @return 总表数
	 */
	public int getSheetCount(Object workbook);

	/**
	 * 关闭Excel读操作对象。
	 * 
	 * @param workbook
	 *            Excel读操作对象
	 */
	public void close(Object workbook);

	/**
	 * 从表句柄中读取表名。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @return 表名
	 */
	public String getName(Object sheet);

	/**
	 * 从表句柄中读取列的个数。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @return 列数
	 */
	public int getColumnCount(Object sheet);

	/**
	 * 从表句柄中读取指定列的列宽。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param column
	 *            列号
	 * 
	 * @return 列宽
	 */
	public int getColumnWidth(Object sheet, int column);

	/**
	 * 从表句柄中读取指定行的内容。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            行号
	 * 
	 * @return 指定行的内容
	 */
	public List<String> getRow(Object sheet, int row);

	/**
	 * 从表句柄中读取行数。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @return 总行数
	 */
	public int getRowCount(Object sheet);

	/**
	 * 从表句柄中读取指定行的行高。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            行号
	 * 
	 * @return 行高
	 */
	public int getRowHeight(Object sheet, int row);

	/**
	 * 从表句柄中读取指定单元格内容。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            单元格所在行号
	 * 
	 * @param column
	 *            单元格所在列号
	 * 
	 * @return 单元格的内容
	 */
	public String getCellValue(Object sheet, int row, int column);

	/**
	 * 从表句柄中读取真实的单元格实际值(包含数字类型和时间类型)。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            单元格所在行号
	 * 
	 * @param column
	 *            单元格所在列号
	 * 
	 * @return 单元格的内容
	 */
	public Object getRealCellValue(Object sheet, int row, int column);
	
	/**
	 * 获取指定单元格的数据类型。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            行号
	 * 
	 * @param column
	 *            列号
	 * 
	 * @return 相应格式，<br>
	 *         预定义的有效值为java.sql.Types的DATE, TIME, TIMESTAMP, DECIMAL,
	 *         DOUBLE, BIGINT, VARCHAR, OTHER
	 */
	public int getCellDataType(Object sheet, int row, int column);
	
	/**
	 * 从表句柄中读取指定单元格字符串值。如果单元格是数字类型时，也只是用字符串来显示数字。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            单元格所在行号
	 * 
	 * @param column
	 *            单元格所在列号
	 * 
	 * @return 单元格的字符串值
	 */
	public String getStringCellValue(Object sheet, int row, int column);
	
}
