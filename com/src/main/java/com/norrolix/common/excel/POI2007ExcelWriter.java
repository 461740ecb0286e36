/*
 * Writes .xlsx workbooks through POI's streaming SXSSFWorkbook, which keeps only a window of
 * recent rows in memory and flushes older ones to temporary files. The static workbookMap, shared
 * by all instances, links each workbook made by createWorkbook(String) to its target path; write
 * reads that path, and close removes it and disposes the temporary files. Calls therefore go
 * createWorkbook, then sheets and cells, then write, then close. Handles are plain Objects cast
 * back to SXSSF or generic POI types, and rows flushed out of the window can no longer be fetched
 * or created, so each row must be filled before it leaves the window.
 */
package com.norrolix.common.excel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class POI2007ExcelWriter implements ExcelWriter {

	/**
	 * Keyed on the workbook object itself; a workbook never registered here, or already closed,
	 * has no path, so write must come before close.
	 */
	private static Map<SXSSFWorkbook, String> workbookMap = new HashMap<SXSSFWorkbook, String>();

	@Override
	public Object createWorkbook(String file) throws ExcelException {
		SXSSFWorkbook sxssfWorkbook = new SXSSFWorkbook();
		workbookMap.put(sxssfWorkbook, file);
		return sxssfWorkbook;
	}

	@Override
	public Object createWorkbook(OutputStream os) throws ExcelException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object createSheet(Object workbook, String sheetName, int page) {
		try {
			if (workbook instanceof XSSFWorkbook) {
				XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
				XSSFSheet sheet = xssfWorkbook.createSheet(sheetName);
				// setSheetOrder moves the new sheet to zero-based position page, pushing later
				// sheets one place to the right.
				xssfWorkbook.setSheetOrder(sheetName, page);
				return sheet;
			}
			SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
			Sheet sheet = sxssfWorkbook.createSheet(sheetName);
			sxssfWorkbook.setSheetOrder(sheetName, page);
			return sheet;
		} catch (Exception e) {
			if (workbook instanceof XSSFWorkbook) {
				XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
				XSSFSheet sheet = xssfWorkbook.createSheet(sheetName);
				xssfWorkbook.setSheetOrder(sheetName, page);
				return sheet;
			}
			SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
			Sheet sheet = sxssfWorkbook.createSheet(sheetName);
			sxssfWorkbook.setSheetOrder(sheetName, page);
			return sheet;
		}
	}

	@Override
	public Object findSheetByName(Object workbook, String sheetName) {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		return sxssfWorkbook.getSheet(sheetName);
	}

	@Override
	public Object findSheetByPage(Object workbook, int page) {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		return sxssfWorkbook.getSheetAt(page);
	}

	@Override
	public int getSheetCount(Object workbook) {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		return sxssfWorkbook.getNumberOfSheets();
	}

	@Override
	public void write(Object workbook) throws ExcelException {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		String fileName = workbookMap.get(sxssfWorkbook);
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			sxssfWorkbook.write(fos);
			fos.close();
		} catch (IOException e) {
			throw new ExcelException(e);
		}
	}

	@Override
	public void close(Object workbook) throws ExcelException {
		// Drops the path mapping and disposes the workbook's temporary files.
		workbookMap.remove((SXSSFWorkbook) workbook);
		((SXSSFWorkbook) workbook).dispose();
	}

	@Override
	public void setName(Object sheet, String name) {
		Sheet mysheet = (Sheet) sheet;
		// The sheet's current index in its owning workbook is looked up first, since renaming goes
		// through the workbook by index.
		mysheet.getWorkbook().setSheetName(mysheet.getWorkbook().getSheetIndex(mysheet), name);
	}

	@Override
	public void insertColumn(Object sheet, int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeColumn(Object sheet, int column) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertRow(Object sheet, int row) {
		Sheet mySheet = (Sheet) sheet;
		// Rows from this index on move down by one, then an empty row takes the index. A streaming
		// sheet has no shiftRows, so its rows (only those still in the window) are renumbered.
		if (mySheet instanceof SXSSFSheet) {
			for (int i = mySheet.getLastRowNum(); i >= row; i--) {
				Row myRow = mySheet.getRow(i);
				if (myRow != null)
					myRow.setRowNum(i + 1);
			}
		} else if (row <= mySheet.getLastRowNum()) {
			// For a regular sheet, rows are shifted only when the index lies within the existing
			// rows; past the last row the new row is simply created.
			mySheet.shiftRows(row, mySheet.getLastRowNum(), 1);
		}
		mySheet.createRow(row);
	}

	@Override
	public void removeRow(Object sheet, int row) {
		Sheet mySheet = (Sheet) sheet;
		// A missing row is ignored; rows below are not moved up, so the index is left empty.
		Row myRow = mySheet.getRow(row);
		if (myRow != null)
			mySheet.removeRow(myRow);
	}

	@Override
	public void setCellValue(Object sheet, int row, int column, String value, Object format) throws ExcelException {
		Sheet mySheet = (Sheet) sheet;
		Row myRow = mySheet.getRow(row);
		if (myRow == null) {
			myRow = mySheet.createRow(row);
		}
		Cell myCell = myRow.getCell(column);
		if (myCell == null) {
			myCell = myRow.createCell(column);
		}
		if (format != null) {
			CellStyle style = (CellStyle) format;
			myCell.setCellStyle(style);
		}
		// The value is always stored as text, so a number written here becomes a string cell;
		// without a format the cell keeps its existing or default style.
		myCell.setCellValue(value);
	}

	@Override
	public Object getCellFormat(Object workbook, String fontName, int size, boolean boldStyle, int fontColor) throws ExcelException {
		SXSSFWorkbook sxssfWorkbook = (SXSSFWorkbook) workbook;
		// Each call adds a new style and font to the workbook, so callers reuse the returned
		// object for cells sharing formatting; size -1 and a blank font name keep the defaults,
		// and a fontColor outside 1 to 7 keeps the default color.
		CellStyle cellStyle = sxssfWorkbook.createCellStyle();

		Font myFont = sxssfWorkbook.createFont();

		if (fontName != null && fontName.trim().length() > 0) {
			myFont.setFontName(fontName);
		}

		if (size != -1) {
			myFont.setFontHeightInPoints((short) size);
		}

		if (boldStyle) {
			myFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		}

		switch (fontColor) {
		case 1:
			myFont.setColor(IndexedColors.RED.getIndex());
			break;
		case 2:
			myFont.setColor(IndexedColors.BLACK.getIndex());
			break;
		case 3:
			myFont.setColor(IndexedColors.BLUE.getIndex());
			break;
		case 4:
			myFont.setColor(IndexedColors.ORANGE.getIndex());
			break;
		case 5:
			myFont.setColor(IndexedColors.GREEN.getIndex());
			break;
		case 6:
			myFont.setColor(IndexedColors.WHITE.getIndex());
			break;
		case 7:
			myFont.setColor(IndexedColors.YELLOW.getIndex());
			break;
		}

		cellStyle.setFont(myFont);

		return cellStyle;
	}

	@Override
	public void setCellAlignment(Object format, int align) throws ExcelException {
		CellStyle cellStyle = (CellStyle) format;
		// The style object is changed in place, so every cell already using it changes too; codes
		// outside 0 to 5 leave the alignment as it was.
		if (align == 0) {
			cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		} else if (align == 2) {
			cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		} else if (align == 3) {
			cellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
		} else if (align == 1) {
			cellStyle.setAlignment(CellStyle.ALIGN_FILL);
		} else if (align == 5) {
			cellStyle.setAlignment(CellStyle.ALIGN_JUSTIFY);
		} else if (align == 4) {
			cellStyle.setAlignment(CellStyle.ALIGN_GENERAL);
		}
	}

	@Override
	public void mergeCells(Object sheet, int row0, int column0, int row1, int column1) throws ExcelException {
		((Sheet) sheet).addMergedRegion(new CellRangeAddress(row0, row1, column0, column1));
	}

	@Override
	public void setCellValueWithWorkbook(Object sheet, int row, int column, String value, Object format, Object workbook) throws ExcelException {
		SXSSFWorkbook myWorkbook = (SXSSFWorkbook) workbook;
		SXSSFSheet mySheet = (SXSSFSheet) sheet;
		// rows past the sheet limit go to the continuation sheet "name(n)"
		if (row >= 1048575) {
			if (row % 1048575 == 0 && column == 0) {
				mySheet = (SXSSFSheet) findSheetByName(myWorkbook, mySheet.getSheetName() + "(" + (row / 1048575 + 1) + ")");
			} else {
				mySheet = (SXSSFSheet) findSheetByName(myWorkbook, mySheet.getSheetName() + "(" + (row / 1048575 + 1) + ")");
			}
			row = row % 1048575;
		}
		// Same create-if-missing steps as setCellValue, now on the possibly redirected sheet and
		// row.
		Row myRow = mySheet.getRow(row);
		if (myRow == null) {
			myRow = mySheet.createRow(row);
		}
		Cell myCell = myRow.getCell(column);
		if (myCell == null) {
			myCell = myRow.createCell(column);
		}
		if (format != null) {
			CellStyle style = (CellStyle) format;
			myCell.setCellStyle(style);
		}
		myCell.setCellValue(value);
	}

	@Override
	public void setColumnWidth(Object sheet, int column, int width) {
		// Width is in 1/256 of a character width; a non-positive width or negative column is
		// ignored, and the sheet must be a streaming one.
		if (width > 0 && column >= 0) {
			SXSSFSheet mySheet = (SXSSFSheet) sheet;
			mySheet.setColumnWidth(column, width);
		}
	}

	@Override
	public void addRow(Object workbook, Object sheet, Object[] row) {

	}
}
