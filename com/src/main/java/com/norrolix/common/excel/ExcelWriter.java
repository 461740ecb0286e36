package com.norrolix.common.excel;

import java.io.OutputStream;

/**
 * Excel写操作接口。一般流程为：<br>
 * <br>
 * 1)创建Excel写操作；<br>
 * 2)创建Excel表；<br>
 * 3)设置列比例（可选）；<br>
 * 4)设置表内容；<br>
 * 5)写Excel文件；<br>
 * 6)关闭Excel写操作。<br>
 */
public interface ExcelWriter {
	/**
	 * 单元格居中对齐。
	 */
	public static final int EXCEL_ALIGN_CENTER = 0;

	/**
	 * 单元格中内容填满整个单元格宽度。
	 */
	public static final int EXCEL_ALIGN_FILL = 1;

	/**
	 * 单元格中内容左对齐。
	 */
	public static final int EXCEL_ALIGN_LEFT = 2;

	/**
	 * 单元格中内容右对齐。
	 */
	public static final int EXCEL_ALIGN_RIGHT = 3;

	/**
	 * 单元格中内容按常规方式对齐。
	 */
	public static final int EXCEL_ALIGN_GENERAL = 4;

	/**
	 * 单元格中内容平均分布。
	 */
	public static final int EXCEL_ALIGN_JUSTIFY = 5;

	/**
	 * Excel表名的最大长度。
	 */
	public static final int MAX_SHEET_NAME_LEN = 31;

	// Excel 颜色
	public static final short EXCEL_COLOR_RED = 1;
	/**
	 * Colour codes are library-neutral keys. Each writer maps them to its own library colour, and
	 * writers may ignore codes they do not map.
	 */
	public static final short EXCEL_COLOR_BLACK = 2;
	/**
	 * The spelling "BlUE" is part of the public name. Implementations switch on this exact
	 * constant.
	 */
	public static final short EXCEL_COLOR_BlUE = 3;
	public static final short EXCEL_COLOR_ORANGE = 4;
	public static final short EXCEL_COLOR_GREEN = 5;
	public static final short EXCEL_COLOR_WHITE = 6;
	public static final short EXCEL_COLOR_YELLOW = 7;
	
	/**
	 * 指定文件创建Excel写操作。
	 * 
	 * @param file
	 *            文件路径
	 * 
	 * @return Excel写操作句柄
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	public Object createWorkbook(String file) throws ExcelException;

	/**
	 * 指定输出流创建Excel写操作。
	 * 
	 * @param os
	 *            输出流
	 * 
	 * @return Excel写操作句柄
	 */
	public Object createWorkbook(OutputStream os);
	
	/**
	 * 从Excel写操作对象中创建表句柄。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @param sheetName
	 *            表名
	 * 
	 * @param page
	 *            第几页
	 * 
	 * @return 表句柄
	 */
	public Object createSheet(Object workbook, String sheetName, int page);

	/**
	 * 从Excel写操作对象中查找相应的表。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @param sheetName
	 *            表名
	 * 
	 * @return 表句柄
	 */
	public Object findSheetByName(Object workbook, String sheetName);
	
	/**
	 * 从Excel写操作对象中查找相应的表。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @param page
	 *            表页码
	 * 
	 * @return 表句柄
	 */
	public Object findSheetByPage(Object workbook, int page);
	
	/**
	 * 获取Excel写操作对象的总表数。
	 * 
	 * @param workbook Excel写操作对象
	 * 
	 * @return 总表数
	 */
	public int getSheetCount(Object workbook);
	
	/**
	 * 将所有内容写到Excel文件。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	public void write(Object workbook) throws ExcelException;
	
	/**
	 * 关闭Excel写操作对象。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	public void close(Object workbook) throws ExcelException;
	
	/**
	 * 设置表句柄的表名。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param name
	 *            表名
	 */
	public void setName(Object sheet, String name);

	/**
	 * 向表中插入一列。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param column
	 *            插入位置
	 */
	public void insertColumn(Object sheet, int column);

	/**
	 * 从表中删除一列。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param column
	 *            删除位置
	 */
	public void removeColumn(Object sheet, int column);

	/**
	 * 向表中插入一行。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            插入位置
	 */
	public void insertRow(Object sheet, int row);

	/**
	 * 从表中删除一行。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            删除位置
	 */
	public void removeRow(Object sheet, int row);
	
	/**
	 * 在表中指定单元格输入内容。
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
	 * @param value
	 *            单元格的内容
	 * 
	 * @param format
	 *            单元格格式
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	public void setCellValue(Object sheet, int row, int column, String value, Object format) throws ExcelException;
	
	/**
	 * 在表中指定单元格输入内容，可借助Excel写操作对象处理超出单表容量的行。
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
	 * @param value
	 *            单元格的内容
	 * 
	 * @param format
	 *            单元格格式
	 *            
	 * @param workbook
	 * 			  Excel写操作对象
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	public void setCellValueWithWorkbook(Object sheet, int row, int column, String value, Object format,Object workbook) throws ExcelException;
	
	/**
	 * 从表句柄中创建相应的单元格格式句柄。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @param font
	 *            字体
	 * 
	 * @param size
	 *            点数
	 * 
	 * @param boldStyle
	 *            是否加粗
	 * 
	 * @param fontColor
	 *            字体颜色，预定义有效值请参考ExcelWriter.EXCEL_COLOR_*
	 * 
	 * @return 单元格格式句柄
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	public Object getCellFormat(Object workbook, String font, int size, boolean boldStyle, int fontColor)throws ExcelException;

	/**
	 * 设置单元格格式中的对齐方式。
	 * 
	 * @param format
	 *            单元格格式
	 * 
	 * @param align
	 *            对齐方式:<br>
	 *            预定已有效值请参考ExcelWriter.EXCEL_ALIGN_* *
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	public void setCellAlignment(Object format, int align) throws ExcelException;

	/**
	 * 合并单元格。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param firstRow
	 *            第一行行号
	 * 
	 * @param firstColumn
	 *            第一列列号
	 * 
	 * @param lastRow
	 *            最后一行行号
	 * 
	 * @param lastColumn
	 *            最后一列列号
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	public void mergeCells(Object sheet, int firstRow, int firstColumn,int lastRow, int lastColumn) throws ExcelException;
	
	/**
	 * 向工作表中增加一行
	 * @param workbook Excel写操作对象
	 * @param sheet 工作表句柄
	 * @param row 行值
	 */
	public void addRow(Object workbook, Object sheet, Object[] row) ;
	
	/**
	 * 设置工作表的列宽
	 * @param sheet 工作表句柄
	 * @param column 列号
	 * @param width 宽度
	 */
	public void setColumnWidth(Object sheet, int column, int width);
}
