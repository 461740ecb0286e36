/*
 * Reads workbooks in the binary .xls format through POI's HSSF classes, with the same flow as the
 * XSSF-based reader: open with getWorkbook, pick a sheet by index or name, then read rows or cells
 * by zero-based index. Handles are plain Objects cast to HSSFWorkbook or HSSFSheet. Cell reads
 * from getRow, getCellValue and getRealCellValue funnel through the private getRealCellValue,
 * which yields a Boolean, Date, Double or String; getRow and getCellValue turn that into text.
 */
package com.norrolix.common.excel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.eval.ErrorEval;
import org.apache.poi.ss.usermodel.DateUtil;

class POIExcelReader implements ExcelReader {

	@Override
	public Object getWorkbook(String file) throws ExcelException {
		try {
			HSSFWorkbook hssfWorkbook = new HSSFWorkbook(new FileInputStream(file));
			return hssfWorkbook;
		} catch (IOException e) {
			throw new ExcelException(e);
		}
	}

	@Override
	public Object getSheet(Object workbook, int page) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getSheetAt(page);
	}

	@Override
	public Object getSheet(Object workbook, String sheetName) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getSheet(sheetName);
	}

	@Override
	public int getSheetCount(Object workbook) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getNumberOfSheets();
	}

	@Override
	public void close(Object workbook) {

	}

	@Override
	public String getName(Object sheet) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		return hssfSheet.getSheetName();
	}

	@Override
	public int getColumnCount(Object sheet) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// Width is taken from the first physical row only; getLastCellNum is one past the last
		// cell index, so cells A to D give 4, and wider later rows are cut.
		int rowNum = hssfSheet.getFirstRowNum();
		if (rowNum >= 0) {
			HSSFRow hssfRow = hssfSheet.getRow(rowNum);
			if (hssfRow == null) {
				return 0;
			}
			return hssfRow.getLastCellNum();
		} else {
			return 0;
		}
	}

	@Override
	public int getColumnWidth(Object sheet, int column) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		return hssfSheet.getColumnWidth(column);
	}

	@Override
	public List<String> getRow(Object sheet, int row) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// Each returned list has columnCount entries; a missing row gives that many nulls, keeping
		// list positions equal to column indexes.
		int columnCount = this.getColumnCount(hssfSheet);
		HSSFRow hssfRow = hssfSheet.getRow(row);
		List<String> rowValues = new ArrayList<String>();
		if (hssfRow == null) {
			for (int i = 0; i < columnCount; i++) {
				rowValues.add(null);
			}
			return rowValues;
		}
		for (int i = 0; i < columnCount; i++) {
			HSSFCell hssfCell = hssfRow.getCell(i);
			Object value = this.getRealCellValue(hssfCell);
			rowValues.add(value == null ? null : value.toString());
		}
		return rowValues;
	}

	@Override
	public int getRowCount(Object sheet) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// Zero-based last index plus one, counting gaps: a sheet with rows only at 0 and 4 gives
		// 5.
		return hssfSheet.getLastRowNum() + 1;
	}

	@Override
	public int getRowHeight(Object sheet, int row) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		HSSFRow hssfFRow = hssfSheet.getRow(row);
		// Height is in twips; a missing row uses the sheet default.
		return hssfFRow != null ? (int) hssfFRow.getHeight() : (int) hssfSheet.getDefaultRowHeight();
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
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		if (hssfRow == null) {
			return null;
		}
		HSSFCell hssfCell = hssfRow.getCell(column);
		return getRealCellValue(hssfCell);
	}

	private Object getRealCellValue(HSSFCell hssfCell) {
		if (hssfCell == null) {
			return null;
		}
		// A formula cell is read by its cached result type, so the value from the last calculation
		// is returned, not the formula.
		int type = hssfCell.getCellType();
		if (type == HSSFCell.CELL_TYPE_FORMULA) {
			type = hssfCell.getCachedFormulaResultType();
		}
		if (type == HSSFCell.CELL_TYPE_BOOLEAN) {
			return hssfCell.getBooleanCellValue();
		}
		if (type == HSSFCell.CELL_TYPE_NUMERIC) {
			// / 处理日期
			if (DateUtil.isCellDateFormatted(hssfCell)) {
				return hssfCell.getDateCellValue();
			} else {
				return hssfCell.getNumericCellValue();
			}
		}
		// Error cells give their error text, e.g. "#DIV/0!"; blank and text cells fall through to the
		// string getter.
		if (type == HSSFCell.CELL_TYPE_ERROR) {
			return ErrorEval.getText(hssfCell.getErrorCellValue());
		}
		return hssfCell.getStringCellValue();
	}

	@Override
	public int getCellDataType(Object sheet, int row, int column) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		if (hssfRow == null) {
			// Missing rows and cells, date-formatted numbers, and any type but boolean or plain
			// numeric map to 12, so a date cell is reported like text here; formulas are not
			// resolved to their result type.
			return 12;
		}
		HSSFCell hssfCell = hssfRow.getCell(column);
		if (hssfCell == null) {
			return 12;
		}
		int type = hssfCell.getCellType();
		if (type == HSSFCell.CELL_TYPE_BOOLEAN) {
			return 16;
		}
		if (type == HSSFCell.CELL_TYPE_NUMERIC) {
			// / 处理日期
			if (DateUtil.isCellDateFormatted(hssfCell)) {
				return 12;
			} else {
				return 3;
			}
		}
		return 12;
	}

	@Override
	  public String getStringCellValue(Object sheet, int row, int column)
	  {
	    HSSFSheet hssfSheet = (HSSFSheet)sheet;
	    HSSFRow hssfRow = hssfSheet.getRow(row);
	    if (hssfRow == null) {
	      return null;
	    }
	    HSSFCell hssfCell = hssfRow.getCell(column);
	    if (hssfCell == null) {
	      return null;
	    }
	    int type = hssfCell.getCellType();
	    // A type code of 2 is swapped for the cached formula result type before the date check, as
	    // in getRealCellValue.
	    if (type == 2) {
	      type = hssfCell.getCachedFormulaResultType();
	    }
	    if ((type == 0) && (DateUtil.isCellDateFormatted(hssfCell))) {
	      return hssfCell.getDateCellValue().toString();
	    }
	    // Any cell not returned as a date is converted in place with setCellType before reading,
	    // so the in-memory workbook keeps the text form afterwards.
	    hssfCell.setCellType(1);
	    return hssfCell.getStringCellValue();
	  }
}
