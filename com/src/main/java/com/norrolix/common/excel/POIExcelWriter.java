/*
 * Builds .xls workbooks with Apache POI behind the untyped ExcelWriter interface, casting each
 * Object argument back to HSSFWorkbook, HSSFSheet or HSSFCellStyle. createWorkbook(String) records
 * the target file name in a static map. write() looks that name up to save the workbook, and
 * close() drops the entry, so write must come before close. setCellValue creates missing rows and
 * cells as it goes. Styles returned by getCellFormat are the values to pass as the format argument
 * of setCellValue and setCellAlignment.
 */
package com.norrolix.common.excel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * POI 实现的Excel 写操作，只能用在xls 格式的文件上。
 */
class POIExcelWriter implements ExcelWriter {
	/**
	 * Shared by every instance of this class; links each workbook made by createWorkbook(String)
	 * to its file path until close removes it.
	 */
	private static Map<HSSFWorkbook, String> workbookMap = new HashMap<HSSFWorkbook, String>();

	public Object createWorkbook(String file) throws ExcelException {
		HSSFWorkbook hssfWorkbook = new HSSFWorkbook();
		workbookMap.put(hssfWorkbook, file);
		return hssfWorkbook;
	}

	public Object createWorkbook(OutputStream os) throws ExcelException {
		throw new UnsupportedOperationException();
	}

	public Object createSheet(Object workbook, String sheetName, int page) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		HSSFSheet hssfSheet = hssfWorkbook.createSheet(sheetName);
		// The new sheet is looked up by its name and moved to the zero-based position page, so
		// sheet names in one workbook need to be distinct.
		hssfWorkbook.setSheetOrder(sheetName, page);
		return hssfSheet;
	}

	public Object findSheetByName(Object workbook, String sheetName) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getSheet(sheetName);
	}

	public Object findSheetByPage(Object workbook, int page) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getSheetAt(page);
	}

	public int getSheetCount(Object workbook) {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		return hssfWorkbook.getNumberOfSheets();
	}

	public void write(Object workbook) throws ExcelException {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		// A workbook not made by createWorkbook(String), or one already passed to close, has no
		// entry here.
		String fileName = workbookMap.get(hssfWorkbook);
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			hssfWorkbook.write(fos);
			fos.close();
		} catch (IOException e) {
			// Failures while opening or writing the file reach the caller as ExcelException.
			throw new ExcelException(e);
		}
	}

	public void close(Object workbook) throws ExcelException {
		workbookMap.remove((HSSFWorkbook) workbook);
	}

	public void setName(Object sheet, String name) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// POI renames sheets by index, so the sheet's current index is looked up in its own
		// workbook first.
		hssfSheet.getWorkbook().setSheetName(hssfSheet.getWorkbook().getSheetIndex(hssfSheet), name);
	}

	public void insertColumn(Object sheet, int column) {
		throw new UnsupportedOperationException();

	}

	public void removeColumn(Object sheet, int column) {
		throw new UnsupportedOperationException();
	}

	public void insertRow(Object sheet, int row) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// Rows from this index on move down by one, then an empty row takes the index.
		if (row <= hssfSheet.getLastRowNum()) {
			// Example: with last row 4, insertRow(2) moves rows 2..4 to 3..5. An index past the
			// last row skips the shift and only creates the row.
			hssfSheet.shiftRows(row, hssfSheet.getLastRowNum(), 1);
		}
		hssfSheet.createRow(row);
	}

	public void removeRow(Object sheet, int row) {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		// An absent row is left alone; later rows are not moved up, so removal leaves an empty
		// gap.
		if (hssfRow != null) {
			hssfSheet.removeRow(hssfRow);
		}
	}

	public void setCellValue(Object sheet, int row, int column, String value, Object format) throws ExcelException {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		HSSFRow hssfRow = hssfSheet.getRow(row);
		// Existing rows and cells are reused so their other cells and styles stay in place.
		if (hssfRow == null) {
			hssfRow = hssfSheet.createRow(row);
		}
		HSSFCell hssfCell = hssfRow.getCell(column);
		if (hssfCell == null) {
			hssfCell = hssfRow.createCell(column);
		}
		hssfCell.setCellValue(value);
		// A null format keeps whatever style the cell already has.
		if (format != null) {
			HSSFCellStyle style = (HSSFCellStyle) format;
			hssfCell.setCellStyle(style);
		}
	}

	public void setCellValueWithWorkbook(Object sheet, int row, int column, String value, Object format, Object workbook) throws ExcelException {
		// do nothing in POI
	}

	public Object getCellFormat(Object workbook, String fontName, int size, boolean boldStyle, int fontColor) throws ExcelException {
		HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
		// Each call adds a new style and font to the workbook rather than reusing one.
		HSSFCellStyle cellStyle = hssfWorkbook.createCellStyle();
		HSSFFont hssfFont = hssfWorkbook.createFont();
		if ((fontName != null) && (fontName.trim().length() > 0)) {
			hssfFont.setFontName(fontName);
		}
		// -1 keeps POI's default height; the value is in twentieths of a point, so 240 gives 12
		// pt.
		if (size != -1) {
			hssfFont.setFontHeight((short) size);
		}
		if (boldStyle) {
			hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		}
		// Codes 1 to 7 pick red, black, blue, orange, green, white and yellow; any other code
		// keeps the default font colour.
		switch (fontColor) {
		case 1: {
			hssfFont.setColor(HSSFColor.RED.index);
			break;
		}
		case 2: {
			hssfFont.setColor(HSSFColor.BLACK.index);
			break;
		}
		case 3: {
			hssfFont.setColor(HSSFColor.BLUE.index);
			break;
		}
		case 4: {
			hssfFont.setColor(HSSFColor.ORANGE.index);
			break;
		}
		case 5: {
			hssfFont.setColor(HSSFColor.GREEN.index);
			break;
		}
		case 6: {
			hssfFont.setColor(HSSFColor.WHITE.index);
			break;
		}
		case 7: {
			hssfFont.setColor(HSSFColor.YELLOW.index);
			break;
		}
		default:
			break;
		}
		cellStyle.setFont(hssfFont);
		return cellStyle;
	}

	public void setCellAlignment(Object format, int align) throws ExcelException {
		HSSFCellStyle cellStyle = (HSSFCellStyle) format;
		// Codes: 0 centre, 1 fill, 2 left, 3 right, 4 general, 5 justify; any other value keeps
		// the current horizontal alignment.
		if (align == 0) {
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		} else if (align == 2) {
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		} else if (align == 3) {
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		} else if (align == 1) {
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_FILL);
		} else if (align == 5) {
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
		} else if (align == 4) {
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_GENERAL);
		}
		
		// Vertical centring is applied whatever align is.
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
	}

	public void mergeCells(Object sheet, int row0, int column0, int row1, int column1) throws ExcelException {
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		// CellRangeAddress takes first row, last row, first column, last column, so the arguments
		// are reordered here.
		hssfSheet.addMergedRegion(new CellRangeAddress(row0, row1, column0, column1));
	}

	public void addRow(Object workbook, Object sheet, Object[] row) {
	
	}
	
	public void setColumnWidth(Object sheet, int column, int width ) {
		// A non-positive width or a negative column is ignored without error. Width is in 1/256ths
		// of a character, so 5120 is about 20 characters.
		if (width <= 0 || column < 0) {
			return;
		}
		
		HSSFSheet hssfSheet = (HSSFSheet) sheet;
		hssfSheet.setColumnWidth(column, width);
	}

}
