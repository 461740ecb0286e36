package com.norrolix.common.excel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * 利用JXL API实现的Excel 写操作。
 */
class JxlExcelWriter implements ExcelWriter {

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
	@Override
	public final Object createWorkbook(String file) throws ExcelException {
		WritableWorkbook book = null;
		
		WorkbookSettings wbSetting = new WorkbookSettings();

		// Writes go through a temporary file in java.io.tmpdir instead of memory, which lets large
		// sheets be written. The stream overload does not set this.
		wbSetting.setUseTemporaryFileDuringWrite(true);
		wbSetting.setTemporaryFileDuringWriteDirectory(new File(System.getProperty("java.io.tmpdir")));

		try {
			book = Workbook.createWorkbook(new File(file), wbSetting);
		} catch (IOException ioex) {
			throw new ExcelException(ioex.getMessage(), ioex);
		}

		return book;
	}

	/**
	 * 指定输出流创建Excel写操作。
	 * 
	 * @param os
	 *            输出流
	 * 
	 * @return Excel写操作句柄
	 * @throws ExcelException 
	 *             Excel操作异常封装
	 */
	@Override
	public final Object createWorkbook(OutputStream os) throws ExcelException {
		WritableWorkbook book = null;
		
		try {
			book = Workbook.createWorkbook(os);
		} catch (IOException ioex) {
			throw new ExcelException(ioex.getMessage(), ioex);
		}

		return book;
	}
	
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
	@Override
	public final Object createSheet(Object workbook, String sheetName, int page) {
		// page is the insert position among existing sheets.
		WritableSheet sheet = ((WritableWorkbook) workbook).createSheet(sheetName, page);

		return sheet;
	}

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
	@Override
	public Object findSheetByName(Object workbook, String sheetName) {
		WritableWorkbook book = (WritableWorkbook) workbook;

		return book.getSheet(sheetName);
	}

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
	@Override
	public Object findSheetByPage(Object workbook, int page) {
		WritableWorkbook book = (WritableWorkbook) workbook;

		return book.getSheet(page);
	}
	
	/**
	 * 获取Excel写操作对象的总表数。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @return 总表数
	 */
	@Override
	public int getSheetCount(Object workbook) {
		WritableWorkbook book = (WritableWorkbook) workbook;

		return book.getNumberOfSheets();
	}

	/**
	 * 将所有内容写到Excel文件。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	@Override
	public void write(Object workbook) throws ExcelException {
		WritableWorkbook writableworkbook = (WritableWorkbook) workbook;
		
		try {
			writableworkbook.write();
		} catch (IOException ioex) {
			throw new ExcelException(ioex.getMessage(), ioex);
		}
	}

	/**
	 * 关闭Excel写操作对象。
	 * 
	 * @param workbook
	 *            Excel写操作对象
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	@Override
	public void close(Object workbook) throws ExcelException {
		WritableWorkbook writableworkbook = (WritableWorkbook) workbook;
		
		try {
			// close must follow write. JXL only flushes the contents in write().
			writableworkbook.close();
		}catch(WriteException we) {
			throw new ExcelException(we.getMessage(), we);
		} catch (IOException ioex) {
			throw new ExcelException(ioex.getMessage(), ioex);
		}
	}

	/**
	 * 设置表句柄的表名。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param name
	 *            表名
	 */
	@Override
	public final void setName(Object sheet, String name) {
		WritableSheet writablesheet = (WritableSheet) sheet;

		writablesheet.setName(name);
	}

	/**
	 * 向表中插入一列。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param column
	 *            插入位置
	 */
	@Override
	public final void insertColumn(Object sheet, int column) {
		WritableSheet writablesheet = (WritableSheet) sheet;

		writablesheet.insertColumn(column);
	}

	/**
	 * 从表中删除一列。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param column
	 *            删除位置
	 */
	@Override
	public final void removeColumn(Object sheet, int column) {
		WritableSheet writablesheet = (WritableSheet) sheet;

		writablesheet.removeColumn(column);
	}

	/**
	 * 向表中插入一行。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            插入位置
	 */
	@Override
	public final void insertRow(Object sheet, int row) {
		WritableSheet writablesheet = (WritableSheet) sheet;

		writablesheet.insertRow(row);
	}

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
	@Override
	public final void setCellValue(Object sheet, int row, int column, String value, Object format) throws ExcelException {
		try {
			WritableSheet writableSheet = (WritableSheet) sheet;
			Label label = null;

			if (format == null) {
				label = new Label(column, row, value);
			} else {
				// format must be the WritableCellFormat returned by getCellFormat. Any other
				// object throws ClassCastException.
				label = new Label(column, row, value, (WritableCellFormat) format);
			}

			writableSheet.addCell(label);
		} catch (RowsExceededException ex) {
			throw new ExcelException(ex.getMessage(), ex);
		} catch (WriteException we) {
			throw new ExcelException(we.getMessage(), we);
		}
	}

	/**
	 * 从表句柄中删除一行。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @param row
	 *            删除位置
	 */
	@Override
	public final void removeRow(Object sheet, int row) {
		WritableSheet writablesheet = (WritableSheet) sheet;

		writablesheet.removeRow(row);
	}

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
	 * @param fontColor
	 *            字体颜色，预定义有效值请参考ExcelWriter.EXCEL_COLOR_*
	 *           
	 * @return 单元格格式句柄
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	@Override
	public final Object getCellFormat(Object workbook, String font, int size, boolean boldStyle,int fontColor) throws ExcelException {
		WritableCellFormat format = null;

		try {
			// font is a font name passed to JXL's createFont. size is in points.
			WritableFont writablefont = new WritableFont(WritableFont.createFont(font), size);

			if (boldStyle){
				writablefont.setBoldStyle(WritableFont.BOLD);
			}else{
				writablefont.setBoldStyle(WritableFont.NO_BOLD);
			}
			// Colour codes outside the EXCEL_COLOR_* set leave the font at the library default
			// colour.
			switch(fontColor){
			case EXCEL_COLOR_RED:
				writablefont.setColour(Colour.RED);
				break;
			case EXCEL_COLOR_BlUE:
				writablefont.setColour(Colour.BLUE);
				break;
			case EXCEL_COLOR_BLACK:
				writablefont.setColour(Colour.BLACK);
				break;
			case EXCEL_COLOR_ORANGE:
				writablefont.setColour(Colour.ORANGE);
				break;
			case EXCEL_COLOR_GREEN:
				writablefont.setColour(Colour.GREEN);
				break;
			case EXCEL_COLOR_WHITE:
				writablefont.setColour(Colour.WHITE);
				break;
			case EXCEL_COLOR_YELLOW:
				writablefont.setColour(Colour.YELLOW);
				break;
			}

			format = new WritableCellFormat(writablefont);
		} catch (WriteException we) {
			throw new ExcelException(we.getMessage(), we);
		}

		return format;
	}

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
	@Override
	public final void setCellAlignment(Object format, int align) throws ExcelException {
		// Unknown align values keep CENTRE.
		Alignment type = Alignment.CENTRE;

		switch (align) {
		case EXCEL_ALIGN_CENTER:
			type = Alignment.CENTRE;

			break;

		case EXCEL_ALIGN_FILL:
			type = Alignment.FILL;

			break;

		case EXCEL_ALIGN_GENERAL:
			type = Alignment.GENERAL;

			break;

		case EXCEL_ALIGN_JUSTIFY:
			type = Alignment.JUSTIFY;

			break;

		case EXCEL_ALIGN_LEFT:
			type = Alignment.LEFT;

			break;

		case EXCEL_ALIGN_RIGHT:
			type = Alignment.RIGHT;

			break;
		}

		try {
			((WritableCellFormat) format).setAlignment(type);
		} catch (WriteException we) {
			throw new ExcelException(we.getMessage(), we);
		}
	}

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
	@Override
	public final void mergeCells(Object sheet, int firstRow, int firstColumn,
			int lastRow, int lastColumn) throws ExcelException {
		try {
			WritableSheet writablesheet = (WritableSheet) sheet;

			// JXL orders the arguments column first, so the row and column pairs are swapped here.
			writablesheet.mergeCells(firstColumn, firstRow, lastColumn, lastRow);
		} catch (RowsExceededException ex) {
			throw new ExcelException(ex.getMessage(), ex);
		} catch (WriteException we) {
			throw new ExcelException(we.getMessage(), we);
		}
	}

	/**
	 * 向工作表中增加一行
	 * @param workbook Excel写操作对象
	 * @param sheet 工作表句柄
	 * @param row 行值
	 */
	@Override
	public void addRow(Object workbook, Object sheet, Object[] row) {

	}
	
	/**
	 * 设置工作表的列宽
	 * @param sheet 工作表句柄
	 * @param column 列号
	 * @param width 宽度
	 */
	@Override
	public void setColumnWidth(Object sheet, int column, int width) {
		
	}

	/**
	 * 在表中指定单元格输入内容。行号超过65535时，写入名为“表名(n)”的后续表。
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
	@Override
	public void setCellValueWithWorkbook(Object sheet, int row, int column,
			String value, Object format, Object workbook)
			throws ExcelException {
		try {	
			WritableWorkbook writableWorkbook=(WritableWorkbook)workbook;
			WritableSheet writableSheet = (WritableSheet) sheet;
			Label label = null;
			// An xls sheet holds 65536 rows, indexes 0 to 65535. Later rows go to a sheet named
			// "name(n)" with n = row/65536 + 1. For example, row 70000 goes to "name(2)" at row
			// 4464. That sheet must already exist, because findSheetByName does not create one.
			if(row>65535){
				writableSheet = (WritableSheet) findSheetByName(writableWorkbook, writableSheet.getName()+"("+(row/65536+1)+")");
					// Converts the absolute row to the row index within the overflow sheet.
					row = row%65536;
			}
			if (format == null) {
				label = new Label(column, row, value);
			} else {
				label = new Label(column, row, value, (WritableCellFormat) format);
			}
			
			writableSheet.addCell(label);
		} catch (RowsExceededException ex) {
			throw new ExcelException(ex.getMessage(), ex);
		} catch (WriteException we) {
			throw new ExcelException(we.getMessage(), we);
		} catch (Exception e) {
			// Other failures, including a missing overflow sheet, are passed on to the caller.
			throw new ExcelException(e.getMessage(), e);
		}
	}
}
