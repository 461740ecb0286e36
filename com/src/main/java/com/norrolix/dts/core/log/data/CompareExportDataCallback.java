/*
 * Exports comparison difference records into spreadsheet sheets through an ExcelWriter, one record
 * per readData call as a DataReader callback. Each record is cast to CompareDiff. Source or
 * destination rows still lacking details are filled through the compare task using the matching
 * session, then turned into raw text via the item's data config. Each record goes to one of up to
 * three sheets. A sheet is created lazily on first use, with a header row at row 0, and numbered
 * in creation order through sheetIndex; each sheet keeps its own next-row counter starting at 1.
 * Exceptions are printed and the record is skipped, so one bad record does not stop the export.
 */
package com.norrolix.dts.core.log.data;

import com.norrolix.common.excel.ExcelWriter;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;

class CompareExportDataCallback implements DataReader.DataCallback {
	private ExcelWriter writer;
	private Object workbook;
	private BaseItem item;
	private BaseComparator comparator;
	private BaseCompareDataTask compareDataTask;
	/**
	 * Position for the next sheet to be created, incremented on each creation, so whichever kind
	 * of difference appears first gets position 0.
	 */
	private int sheetIndex = 0;
	private Object diffSheet = null;
	private Object onlySourceSheet = null;
	private Object onlyDestSheet = null;
	/**
	 * Next data row for each sheet starts at 1 because createNewSheet puts the headers in row 0.
	 */
	private int diffRow = 1;
	private int onlySourceRow = 1;
	private int onlyDestRow = 1;
	
	public CompareExportDataCallback(BaseComparator comparator, BaseCompareDataTask compareDataTask, BaseItem item, ExcelWriter writer, Object workbook) {
		this.writer = writer;
		this.workbook = workbook;
		this.comparator = comparator;
		this.compareDataTask = compareDataTask;
		this.item = item;
	}
	
	/**
	 * Loads details only for an object whose details are still null, so filled objects are not
	 * queried again; without a compare task the object is left unchanged. Any error is printed and
	 * swallowed, leaving the details as they were.
	 */
	private void fillCompareObjectDetail(boolean source, CompareObject compareObject) {
		if (compareObject == null || compareObject.getDetails() != null) {
			return;
		}
		
		if (compareDataTask == null) {
			return;
		}
		
		Session session = source ? comparator.getMetaData().getSourceSession() : comparator.getMetaData().getDestSession();
		try {
			compareDataTask.fillCompareObjectDetailByRowId(source, session, new CompareObject[]{compareObject});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void readData(BaseLogData data) throws Throwable {
		try {
			// Every record passed in is cast to CompareDiff; any other type throws
			// ClassCastException, which the catch below prints before the record is dropped.
			CompareDiff diff = (CompareDiff)data;
			CompareObject source = diff.getSourceDetail() == null ? null : diff.getSourceDetail();
			if (source != null) {
				fillCompareObjectDetail(true, source);
			}
			CompareObject dest = diff.getDestDetail() == null ? null : diff.getDestDetail();
			if (dest != null) {
				fillCompareObjectDetail(false, dest);
			}
			// Computed after the detail filling above, and requires the item to be a CompareItem
			// to get its data config.
			String sourceData = source == null ? null : source.getRawValue(true, ((CompareItem)item).getDataConfig());
			String destData = dest == null ? null : dest.getRawValue(false, ((CompareItem)item).getDataConfig());
			// diff types: 1 = differing rows, 0 = source only, 2 = destination only
			if (diff.getType() == 1) {
				// Once this counter passes 65535, further differing rows are dropped without
				// notice, capping the sheet at 65535 data rows below the header.
				if (diffRow > 65535) return;
					
				if (diffSheet == null) {
					// Created only on the first type-1 record, so an export without such records
					// has no _diff sheet.
					diffSheet = createNewSheet(writer, workbook, sheetIndex++, 
							"_diff", 
							new String[] {Messages.getMessage("dts.dialog.CompareResultDialog.table.diffdata.source"), Messages.getMessage("dts.dialog.CompareResultDialog.table.diffdata.dest")});
				}
				writer.setCellValue(diffSheet, diffRow, 0, sourceData, null);
				writer.setCellValue(diffSheet, diffRow, 1, destData, null);
				diffRow++;
			} else if (diff.getType() == 0) {
				if (onlySourceRow > 65535) return;
					
				if (onlySourceSheet == null) {
					onlySourceSheet = createNewSheet(writer, workbook, sheetIndex++, 
							"_only_source", 
							new String[] {Messages.getMessage("dts.dialog.CompareResultDialog.table.diffdata.source")});
				}
				writer.setCellValue(onlySourceSheet, onlySourceRow, 0, sourceData, null);
				onlySourceRow++;
			} else if (diff.getType() == 2) {
				if (onlyDestRow > 65535) return;
					
				if (onlyDestSheet == null) {
					onlyDestSheet = createNewSheet(writer, workbook, sheetIndex++, 
							"_only_dest", 
							new String[] {Messages.getMessage("dts.dialog.CompareResultDialog.table.diffdata.dest")});
				}
				writer.setCellValue(onlyDestSheet, onlyDestRow, 0, destData, null);
				onlyDestRow++;
			
			} else {
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Names the sheet after the item's source table plus the suffix, e.g. table ORDERS with
	 * _only_dest gives ORDERS_only_dest, and writes one header cell per entry in row 0. Column 1
	 * always gets width 25600, column 2 only when more than two headers are given, and column 0
	 * keeps its default.
	 */
	private Object createNewSheet(ExcelWriter writer, Object workbook, int sheetIndex, String sheetNamePost, String[] headers) {
		int row = 0;
		Object sheet = writer.createSheet(workbook, item.getSourceTable().getName() + sheetNamePost, sheetIndex);
		writer.setColumnWidth(sheet, 1, 25600);
		if (headers.length > 2) {
			writer.setColumnWidth(sheet, 2, 25600);
		}
		for(int i = 0; i < headers.length; i ++) {
			writer.setCellValue(sheet, row, i, headers[i], null);
		}
		return sheet;
	}
}
