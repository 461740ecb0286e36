/*
 * Reads workbooks in the .xlsx format through Apache POI's XSSF classes, behind an interface whose
 * handles are plain Objects, so each method casts its argument back to XSSFWorkbook or XSSFSheet.
 * A caller opens a workbook with getWorkbook, picks a sheet by index or name, then reads rows or
 * single cells by zero-based row and column. Cell reads from getRow, getCellValue and
 * getRealCellValue funnel through the private getRealCellValue, which turns a cell into a Boolean,
 * Date, Double or String; getRow and getCellValue then convert that object to text.
 */
package com.norrolix.common.excel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class POI2007ExcelReader implements ExcelReader {

	@Override
	public Object getWorkbook(String file) throws ExcelException {
		try {
			XSSFWorkbook xssfWorkbook = new XSSFWorkbook(new FileInputStream(file));
			return xssfWorkbook;
		} catch (IOException e) {
			throw new ExcelException(e);
		}
	}

	@Override
	public Object getSheet(Object workbook, int page) {
		XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
		return xssfWorkbook.getSheetAt(page);
	}

	@Override
	public Object getSheet(Object workbook, String sheetName) {
		XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
		return xssfWorkbook.getSheet(sheetName);
	}

	@Override
	public int getSheetCount(Object workbook) {
		XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
		return xssfWorkbook.getNumberOfSheets();
	}

	@Override
	public void close(Object workbook) {

	}

	@Override
	public String getName(Object sheet) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		return xssfSheet.getSheetName();
	}

	@Override
	public int getColumnCount(Object sheet) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		// The column count comes from the first physical row alone, so a later row with more cells
		// is cut to this width. getLastCellNum is one past the last cell index, so cells in A to C
		// give 3.
		int rowNum = xssfSheet.getFirstRowNum();
		if (rowNum >= 0) {
			XSSFRow xssfRow = xssfSheet.getRow(rowNum);
			if (xssfRow != null) {
				return xssfRow.getLastCellNum();
			} else {
				return 0;
			}

		} else {
			return 0;
		}
	}

	@Override
	public int getColumnWidth(Object sheet, int column) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		return xssfSheet.getColumnWidth(column);
	}

	@Override
	public List<String> getRow(Object sheet, int row) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		// Every list has columnCount entries, so positions line up with columns; a missing row
		// gives that many nulls, and a negative count gives an empty list.
		int columnCount = this.getColumnCount(xssfSheet);
		XSSFRow xssfRow = xssfSheet.getRow(row);
		List<String> rowValues = new ArrayList<String>();

		if (xssfRow == null) {
			for (int i = 0; i < columnCount; i++) {
				rowValues.add(null);
			}
			return rowValues;
		}

		for (int i = 0; i < columnCount; i++) {
			XSSFCell xssfCell = xssfRow.getCell(i);
			Object value = this.getRealCellValue(xssfCell);
			rowValues.add(value == null ? null : value.toString());
		}
		return rowValues;
	}

	@Override
	public int getRowCount(Object sheet) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		// getLastRowNum is zero-based, so a last row at index 9 gives 10; missing rows in between
		// are still counted.
		return xssfSheet.getLastRowNum() + 1;
	}

	@Override
	public int getRowHeight(Object sheet, int row) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		XSSFRow xssfFRow = xssfSheet.getRow(row);
		// Heights are in twips, twentieths of a point; a missing row reports the sheet's default
		// height.
		return xssfFRow != null ? (int) xssfFRow.getHeight() : (int) xssfSheet.getDefaultRowHeight();
	}

	@Override
	public String getCellValue(Object sheet, int row, int column) {
		Object obj = getRealCellValue(sheet, row, column);

		if (obj == null)
			return null;
		else
			return obj.toString();
	}

	@Override
	public Object getRealCellValue(Object sheet, int row, int column) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		XSSFRow xssfRow = xssfSheet.getRow(row);
		if (xssfRow == null) {
			return null;
		}
		XSSFCell xssfCell = xssfRow.getCell(column);
		return getRealCellValue(xssfCell);
	}

	private Object getRealCellValue(XSSFCell xssfCell) {
		if (xssfCell == null) {
			return null;
		}
		// A formula cell is read by its cached result type, so the last computed value is returned
		// rather than the formula text; a formula summing to 5 yields the Double 5.0.
		int type = xssfCell.getCellType();

		if (type == XSSFCell.CELL_TYPE_FORMULA) {
			type = xssfCell.getCachedFormulaResultType();
		}
		if (type == XSSFCell.CELL_TYPE_BOOLEAN) {
			return xssfCell.getBooleanCellValue();
		}
		if (type == XSSFCell.CELL_TYPE_NUMERIC) {
			// / 处理日期
			if (DateUtil.isCellDateFormatted(xssfCell)) {
				return xssfCell.getDateCellValue();
			} else {
				return xssfCell.getNumericCellValue();
			}
		}
		if (type == XSSFCell.CELL_TYPE_ERROR) {
			return xssfCell.getErrorCellString();
		}
		// Any remaining type, including blank, falls through to the string getter.
		return xssfCell.getStringCellValue();
	}

	@Override
	public int getCellDataType(Object sheet, int row, int column) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		XSSFRow xssfRow = xssfSheet.getRow(row);
		if (xssfRow == null) {
			// A missing row or cell, and any cell type other than boolean or numeric, maps to 12;
			// formula cells are not resolved to their result type here, so a formula returning a
			// number also gives 12.
			return 12;
		}
		XSSFCell xssfCell = xssfRow.getCell(column);
		if (xssfCell == null) {
			return 12;
		}
		int type = xssfCell.getCellType();
		if (type == XSSFCell.CELL_TYPE_BOOLEAN) {
			return 16;
		}
		if (type == XSSFCell.CELL_TYPE_NUMERIC) {
			return 3;
		}
		return 12;
	}

	@Override
	public String getStringCellValue(Object sheet, int row, int column) {
		XSSFSheet xssfSheet = (XSSFSheet) sheet;
		XSSFRow xssfRow = xssfSheet.getRow(row);
		if (xssfRow == null) {
			return null;
		}
		XSSFCell xssfCell = xssfRow.getCell(column);
		if (xssfCell == null) {
			return null;
		}
		int type = xssfCell.getCellType();
		if (type == XSSFCell.CELL_TYPE_FORMULA) {
			type = xssfCell.getCachedFormulaResultType();
		}
		if (type == XSSFCell.CELL_TYPE_NUMERIC) {
			// / 处理日期
			if (DateUtil.isCellDateFormatted(xssfCell)) {
				return xssfCell.getDateCellValue().toString();
			}
		}
		// Any cell not returned as a date is switched to the string type in place, so the
		// in-memory workbook keeps the text form and later reads of this cell see a string.
		xssfCell.setCellType(XSSFCell.CELL_TYPE_STRING);
		return xssfCell.getStringCellValue();
	}
}
