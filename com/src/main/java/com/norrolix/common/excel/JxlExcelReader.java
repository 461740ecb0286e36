/*
 * Reads Excel files through the JXL library. Workbook and sheet handles travel as Object and are
 * cast back to JXL's Workbook and Sheet on every call, so callers must pass handles obtained from
 * this reader. The usual order is getWorkbook, then getSheet by index or name, then the row and
 * cell reads, then close. getRealCellValue and getCellDataType run the same tests on a cell's JXL
 * type and its format, so the type code describes the object returned. The class keeps no state
 * between calls.
 */
package com.norrolix.common.excel;

import java.io.File;
import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * 利用JXL API实现的Excel读操作。
 */
class JxlExcelReader implements ExcelReader {

	// ~ 外部方法 ---------------------------------------------------------------------------------

	/**
	 * 指定文件创建Excel读操作。
	 * 
	 * @param file
	 *            文件路径
	 * 
	 * @return Excel读操作句柄
	 * 
	 * @throws ExcelException
	 *             Excel操作异常封装
	 */
	@Override
	public final Object getWorkbook(String file) throws ExcelException {
		Workbook book = null;

		try {
			// The original exception is kept as the cause, which lets ExcelHandlerFactory walk the
			// cause chain down to the JXL message.
			book = Workbook.getWorkbook(new File(file));
		} catch (IOException ioex) {
			throw new ExcelException(ioex.getMessage(), ioex);
		} catch (BiffException be) {
			throw new ExcelException(be.getMessage(), be);
		}

		return book;
	}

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
	@Override
	public final Object getSheet(Object workbook, int page) {
		// The page number is a zero-based sheet index.
		Sheet sheet = ((Workbook) workbook).getSheet(page);

		return sheet;
	}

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
	@Override
	public Object getSheet(Object workbook, String sheetName) {
		Workbook book = (Workbook) workbook;

		return book.getSheet(sheetName);
	}

	/**
	 * 获取Excel读操作对象的总表数。
	 * 
	 * @param workbook
	 *            Excel读操作对象
	 * 
	 * @return 总表数
	 */
	@Override
	public int getSheetCount(Object workbook) {
		Workbook book = (Workbook) workbook;

		return book.getNumberOfSheets();
	}

	/**
	 * 关闭Excel读操作对象。
	 * 
	 * @param workbook
	 *            Excel读操作对象
	 */
	@Override
	public void close(Object workbook) {
		Workbook book = (Workbook) workbook;

		// After close, sheet handles taken from this workbook should no longer be read.
		book.close();
	}

	/**
	 * 从表句柄中读取表名。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @return 表名
	 */
	@Override
	public final String getName(Object sheet) {
		Sheet jxlSheet = (Sheet) sheet;

		return jxlSheet.getName();
	}

	/**
	 * 从表句柄中读取列的个数。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @return 列数
	 */
	@Override
	public final int getColumnCount(Object sheet) {
		Sheet jxlSheet = (Sheet) sheet;

		return jxlSheet.getColumns();
	}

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
	@Override
	public final int getColumnWidth(Object sheet, int column) {
		Sheet jxlSheet = (Sheet) sheet;

		return jxlSheet.getColumnView(column).getSize();
	}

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
	@Override
	public final List<String> getRow(Object sheet, int row) {
		Sheet jxlSheet = (Sheet) sheet;
		Cell[] cells = jxlSheet.getRow(row);

		// An empty row yields a new, modifiable empty list, while a non-empty row yields the
		// unmodifiable view built below.
		if (cells == null || cells.length == 0) {
            return new ArrayList<String>(0);
        }

		List<String> list = new ArrayList<String>(cells.length);

		for (Cell cell : cells) {
			// getContents returns the text as the cell's format displays it, so numbers and dates
			// arrive as formatted strings.
			list.add(cell.getContents());
		}

		// Callers get a read-only view, so add or set on the returned list throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(list);
	}

	/**
	 * 从表句柄中读取行数。
	 * 
	 * @param sheet
	 *            表句柄
	 * 
	 * @return 总行数
	 */
	@Override
	public final int getRowCount(Object sheet) {
		Sheet jxlSheet = (Sheet) sheet;

		return jxlSheet.getRows();
	}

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
	@Override
	public final int getRowHeight(Object sheet, int row) {
		Sheet jxlSheet = (Sheet) sheet;

		return jxlSheet.getRowView(row).getSize();
	}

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
	@Override
	public final String getCellValue(Object sheet, int row, int column) {
		Sheet jxlSheet = (Sheet) sheet;
		// JXL's getCell takes the column first and then the row, which is the reverse of this
		// method's parameter order.
		Cell cell = jxlSheet.getCell(column, row);

		return cell.getContents();
	}
	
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
	@Override
	public final Object getRealCellValue(Object sheet, int row, int column) {
		Sheet jxlSheet = (Sheet) sheet;

		// A row past the last one returns null instead of reaching getCell; the column is not
		// checked.
		if (row >= jxlSheet.getRows())
			return null;
		
		Cell cell = jxlSheet.getCell(column, row);
		
		if (cell.getType() == CellType.NUMBER) {
			// The cell's own NumberFormat re-parses its display text, so the Java type follows the
			// parse result. For example, "42.00" parses to Long 42, while "3.5" parses to Double
			// 3.5.
			NumberFormat numberFormat = ((NumberCell)cell).getNumberFormat();
			Number numberValue = null;
			try {
				numberValue = numberFormat.parse(cell.getContents());
				
				if (numberValue instanceof Long)
					return numberValue.longValue();
				else if (numberValue instanceof Double) {
					return numberValue.doubleValue();
				}
			} catch (ParseException e) {
				// A parse failure is printed and control falls through to return the display text.
				e.printStackTrace();
			}
		}
		else if (cell.getType() == CellType.DATE) {
			DateFormat dateFormat = ((DateCell)cell).getDateFormat();
			// This assumes the cell's date format is a SimpleDateFormat; only its pattern string
			// is used.
			String patternString = ((SimpleDateFormat)dateFormat).toPattern();
			try {
				// A fresh formatter with the same pattern parses the display text back into a
				// Date.
				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.applyPattern(patternString);
				Date dateValue = sdf.parse(cell.getContents());
				// The type is chosen from the pattern's letters, ignoring case. A pattern with Y
				// and H gives a Timestamp, such as "yyyy-MM-dd HH:mm". A pattern with H only gives
				// a Time, such as "hh:mm". Any other pattern gives a java.sql.Date, such as
				// "yyyy-MM-dd".
				if ((patternString.toUpperCase().indexOf("Y") >= 0) && (patternString.toUpperCase().indexOf("H") >= 0))
					return new Timestamp(dateValue.getTime());
				else
					if (patternString.toUpperCase().indexOf("H") >= 0)
						return new Time(dateValue.getTime());
					else
						return new java.sql.Date(dateValue.getTime());
				
			} catch (ParseException e) {
				// If the text does not parse, the display string is returned below.
				e.printStackTrace();
			}
		}
		else if (cell.getType() == CellType.BOOLEAN) {
			return ((BooleanCell)cell).getValue();
		}
		// Labels, blanks, formula cells and failed parses all end here as display text.
		return cell.getContents();
	}

	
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
	 *         取值为java.sql.Types的DATE, TIME, TIMESTAMP,
	 *         DOUBLE, BIGINT, BOOLEAN, VARCHAR
	 */
	@Override
	public final int getCellDataType(Object sheet, int row, int column) {
		Sheet jxlSheet = (Sheet) sheet;
		
		// An out-of-range row reports VARCHAR, matching the null that getRealCellValue and
		// getStringCellValue return for it.
		if (row >= jxlSheet.getRows())
			return Types.VARCHAR;
		
		Cell cell = jxlSheet.getCell(column, row);
		
		if (cell.getType() == CellType.NUMBER) {
			NumberFormat numberFormat = ((NumberCell)cell).getNumberFormat();
			Number numberValue = null;
			try {
				// This is the same parse as getRealCellValue, so Long maps to BIGINT and Double to
				// DOUBLE. Any other Number maps to VARCHAR, and there the value getter returns the
				// display text.
				numberValue = numberFormat.parse(cell.getContents());
				if (numberValue instanceof Long)
					return Types.BIGINT;
				else if (numberValue instanceof Double)
					return Types.DOUBLE;
				else
					return Types.VARCHAR;
			} catch (ParseException e) {
				// After a parse failure, control falls to the final VARCHAR.
				e.printStackTrace();
			}
		}
		else if (cell.getType() == CellType.DATE) {
			DateFormat dateFormat = ((DateCell)cell).getDateFormat();
			String patternString = ((SimpleDateFormat)dateFormat).toPattern();
			// These are the same letter tests as getRealCellValue, but without parsing, so the
			// code comes from the pattern alone.
			if ((patternString.toUpperCase().indexOf("Y") >= 0) && (patternString.toUpperCase().indexOf("H") >= 0))
				return Types.TIMESTAMP;
			else
				if (patternString.toUpperCase().indexOf("H") >= 0)
					return Types.TIME;
				else
					return Types.DATE;
		}
		else if (cell.getType() == CellType.BOOLEAN) {
			return Types.BOOLEAN;
		}
		return Types.VARCHAR;
	}
	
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
	@Override
	public String getStringCellValue(Object sheet, int row, int column)
	{
		Sheet jxlSheet = (Sheet) sheet;
		
		// This returns the same display text as getCellValue, but rows past the end give null
		// instead of reaching getCell.
		if (row >= jxlSheet.getRows())
			return null;
		
		Cell cell = jxlSheet.getCell(column, row);
		
		return cell.getContents();
	}
}
