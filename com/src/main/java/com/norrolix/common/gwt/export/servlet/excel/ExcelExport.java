/*
 * Builds an Apache POI workbook from exported records and writes it out. getExportObject sets up
 * the workbook, either a streaming XLSX workbook or an in-memory XLS one. It then fixes the column
 * list and header titles, writes an optional header row, fills one row per non-empty record and
 * sizes the columns. setExportObject can instead adopt a workbook made earlier. writeExportObject
 * serialises the current workbook, so a workbook must be set by one of those two calls first.
 * Per-workbook state (the export, the header list and the cell-style cache) lives in fields and is
 * reset on each build.
 */
package com.norrolix.common.gwt.export.servlet.excel;

import com.isomorphic.base.Base;
import com.isomorphic.base.Reflection;
import com.isomorphic.datasource.DataSource;
import com.isomorphic.rpc.DataExport;
import com.isomorphic.util.DataTools;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.SheetUtil;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Builds an Excel workbook (XLS or XLSX) from exported records.
 */
public class ExcelExport extends Base {
  
  /**
   * Set by getExportObject and later read by getHorizontalAlignment for the exportAlignments
   * setting, so alignment lookups only work once a build has started.
   */
  private POIDataExport export;

  /**
   * Indicates whether the streaming SXSSF implementation is used.
   */
  private boolean streaming;

  /**
   * The generated {@link Workbook} HSSF or XSSF instance
   */ 
  private Workbook workbook;
  /**
   * Loads the POI Workbook interface by name, so any HSSF, XSSF or SXSSF workbook passes the type
   * checks.
   */
  public static Class getExportObjectType() throws ClassNotFoundException{
	  return Reflection.classForName("org.apache.poi.ss.usermodel.Workbook");
  }
  /**
   * Adopts a workbook built earlier, so writeExportObject can run without rebuilding; any object
   * that does not implement Workbook is rejected with an exception.
   */
  public void setExportObject(Object exportObject) throws Exception{
	  if(! getExportObjectType().isAssignableFrom(exportObject.getClass())){
		throw new Exception("The supplied export object is of type " + exportObject.getClass().getName() + 
		".  We were expecting an object of type " + getExportObjectType().getName() + " (or a subclass)"); 		  
      }
	  
	  workbook = (Workbook) exportObject;
  }
  /**
   * The check compares against the class of the current workbook, so it fails with a null
   * dereference if no workbook was set or built first; the bytes written always come from that
   * workbook field.
   */
  public void writeExportObject(Object exportObject, Writer out, OutputStream os) throws Exception{
	  if(! workbook.getClass().isAssignableFrom(exportObject.getClass())){
		throw new Exception("The supplied export object is of type " + exportObject.getClass().getName() + 
		".  We were expecting an object of type " + workbook.getClass().getName() + " (or a subclass)"); 
	 }
	  // With no OutputStream, the whole file is buffered in memory and each byte is widened to one
	  // char in the range 0 to 255 (byte -1 becomes char 255), so the Writer gets one char per
	  // byte.
	  if(os == null){
	      ByteArrayOutputStream stream = new ByteArrayOutputStream();
	      workbook.write(stream);

	      //write the bytes to the Writer, if we are not given an OutputStream.
	      byte[] byteArray = stream.toByteArray();
	      char[] charArray = new char[byteArray.length];
	      for (int i = 0; i < byteArray.length; i++) {
	        charArray[i] = (char)(byteArray[i] & 0xFF);
	      }
	      out.write(charArray);
  		return;
	  }
	  
	  workbook.write(os);	  
  }
  /**
   * Fills a new workbook from dataIterator and returns it; an empty iterator yields a workbook
   * with no sheet.
   */
  public Object getExportObject(POIDataExport export, boolean ooxml, Iterator dataIterator, Map<String, String> columnRemap, Map settings, DataSource dataSource) throws Exception{
    
    Map record = null;
    this.export = export;
    try {
    

      if (ooxml) {
        // When streaming is true, the column names come from the first record instead of a scan of
        // a ListIterator.
        streaming = config.getBoolean("excel.useStreaming", true);

        try {
          int 
            rows = 
              config.getInt("excel.streamingWindow", 100);

          // SXSSFWorkbook keeps only the last `rows` rows in memory (default 100) and flushes
          // older ones to temporary storage.
          workbook = new SXSSFWorkbook(rows);
        } catch (NoClassDefFoundError e) {
          log.error("Trouble loading Apache POI OOXML classes - are the poi-ooxml and " +
                          "poi-ooxml-schemas .jar files deployed?  These are required in " +
                          "addition to the base POI .jar if you want to export in Excel 2007 format");
          throw e;
        }        
      } else {
        workbook = new HSSFWorkbook();
        streaming = false;
      }
      if (ooxml)  {
        log.debug("Export streaming mode: " + streaming);
      }
      if (!dataIterator.hasNext()) return workbook;
      // A fresh settings map is passed to the export only when it has none, so the later reads
      // through export.getSettings() still find a map.
      if (settings == null) {
        settings = new HashMap();
        if (export.getSettings() == null) {
          //pass these settings into the export object since they may be used to export
          //related information like the source SQL
          export.setSettings(settings);
        }
      }

      otherFields = (Map) export.getSettings().get("exportOtherFields");
      // Cell styles belong to the workbook that created them, so styles cached from an earlier
      // build cannot be reused.
      cellStyles.clear();
      Sheet worksheet = workbook.createSheet();
      
      Collection columns; // 导出的字段
      // Headers line up with columns by position; for example, order [id, name] with remap {name:
      // "Full name"} gives headers [id, Full name].
      if (export.getOrder() != null) {
        columns = export.getOrder();
        if (columnRemap != null) {
          headers = new ArrayList();
          Iterator orderIterator = export.getOrder().iterator();
          //loop over the column order from the DSRequest
          while (orderIterator.hasNext()) {
            String col = (String) orderIterator.next();
            //use the remapped name, if possible
            String remapped = columnRemap.get(col);
            if (remapped != null) {
              headers.add(remapped);
            } else {
              headers.add(col);
            }
          }
        } else {
          headers = new ArrayList(columns);
        }
      } else {
        if (columnRemap == null) {
          // This branch uses up the first record to read its keys; because `record` is then
          // non-null, the write loop starts with it instead of skipping it.
          if (streaming || !(dataIterator instanceof ListIterator)) {
            //read one record to get the column names out of it
            record = export.getRecord(dataIterator.next());

            columnRemap = export.getExcelColumnNames(record);
          } else {
            //use an internal record iterator
            ListIterator li = (ListIterator) dataIterator;
            columnRemap = export.getExcelColumnNames(li);
            //reset the iterator back to the beginning
            while (li.hasPrevious()) li.previous();
          }
        }
        // Columns and headers come from the keys and the values of the same map, so their
        // positions match.
        columns = columnRemap.keySet();
        //use the mapped names as the header names
        headers = new ArrayList(columnRemap.values());
      }

      //make room for a single row headers, if supplied
      int rowIndex = 0;
      // With a header, data starts at row 1; when headerless, data starts at row 0 and
      // outputHeaders writes nothing.
      int headerRow = rowIndex;
      int cellIndex = 0;
      //write out headers
      boolean headerless = false;
      if (settings.get("exportHeaderless") != null) {
        //flag to indicate that we shouldn't write a header.
        headerless = DataTools.asBoolean(settings.get("exportHeaderless"), false);  
      }
      //output the header row
      if (!headerless) {
        // Header styles must be made from the current workbook, so a new HeaderStyle is built on
        // each call.
        columnHeaderStyle = new HeaderStyle();
        rowHeaderStyle = columnHeaderStyle;
        
        //find otherFields column being requested and change header
        calcOtherFields(worksheet, export, headerRow);

        headerRow = rowIndex;
        rowIndex++;
      }
      outputHeaders(headerless, worksheet, headerRow);
      //output records
      if (record == null) {
        //get next record from iterator
        record = export.getRecord(dataIterator.next());
      }      
      while (true) {
        // XLS holds at most 65536 rows (indexes 0 to 65535), so with a header row at most 65535
        // records fit; the check comes before createRow.
        if (!ooxml && rowIndex >= 65536) {
          break;
        }

        // Null or empty records use no row index; the loop only fetches the next record.
        if (record == null || record.size() == 0) {
          if (!dataIterator.hasNext()) {
            break;
          }
          
          //get next "record"
          record = export.getRecord(dataIterator.next());
          continue;
        }

        Row row = worksheet.createRow(rowIndex++);  

        cellIndex = 0;
        Iterator c = columns.iterator();
        while (c.hasNext()) {
          String columnName = (String) c.next();
          // Style companion columns are skipped without moving cellIndex, and outputHeaders
          // applies the same test, so cells stay under their headers.
          if (columnName.indexOf("$style") != -1) {
            continue; // skip style attr
          }
          Object cellValue = record.get(columnName);
          String value = cellValue != null ? cellValue.toString() : null;

          Cell cell = null;
          Object styleObj = record.get(columnName + "$style");
          List styles = null; // FIXME 需要能够处理这些样式

          // collect the cell's styles into a list
          if (styleObj != null) {
            if (styleObj instanceof List) {
              styles = (List) styleObj;
            } else{
              styles = new ArrayList();
              styles.add(styleObj);
            }
          }

          // A null value creates no cell, but cellIndex still advances, which leaves a blank in
          // that column.
          if (cellValue != null) {
            if (cellValue instanceof Number){
              cell = row.createCell(cellIndex, Cell.CELL_TYPE_NUMERIC);
              cell.setCellValue(((Number)cellValue).doubleValue());
            }
            else if (cellValue instanceof Date) {
              cell = row.createCell(cellIndex, Cell.CELL_TYPE_NUMERIC);
              
              // Dates are stored as Excel serial day numbers in a numeric cell.
              double excelDateValue = DateUtil.getExcelDate((Date) cellValue); 
              cell.setCellValue(excelDateValue);
            }
            else {
              cell = row.createCell(cellIndex, Cell.CELL_TYPE_STRING);
              // Text is trimmed of surrounding whitespace and cut to Excel's cell limit.
              cell.setCellValue(trimStringValue(cellValue == null ? null : cellValue.toString().trim()));
            }
            //style cell
              
            cell.setCellStyle(getCellStyle(cellIndex));
          }

          cellIndex++;
        }

        // The next record is fetched at the end of the loop, so the empty-record check and the row
        // limit apply to it at the top of the next pass.
        if (!dataIterator.hasNext()) {
          break; // == while loop
        }
        record = export.getRecord(dataIterator.next());

        if (log.isDebugEnabled()) {
          // Every 1000th row, and only with debug logging on, a garbage collection is forced so
          // that the reported memory use is meaningful.
          if (rowIndex % 1000 == 0) {
            Runtime runtime = Runtime.getRuntime();
            runtime.gc();
            long memory = runtime.totalMemory() - runtime.freeMemory();

            DecimalFormat df = new DecimalFormat("0.00");
            log.debug((streaming ? "Streaming" : "Building in memory") + " row " + 
                      rowIndex + ": Used memory: " + 
                      df.format(memory / (1024.0f * 1024.0f)) + "MB; " +  
                      "Free memory: " + 
                      df.format(runtime.freeMemory()/ (1024.0f * 1024.0f)) + "MB");
          }
        }
      }
      if (!ooxml && rowIndex >= 65536) {
        log.warn("Dataset contains more than 65535 rows, making it too large for the XLS " +
                    "format.  Exporting just the first 65535 rows");
      }
      
      // SheetUtil gives the widest content in character units, or -1 for an empty column. It is
      // scaled by 512, that is 2 × 256 width units per character, and capped at 255 × 256 = 65280;
      // for example, width 10 becomes 5120, or 20 characters.
      for(int i=0; i < columns.size(); i++) {
        try{
          double width = SheetUtil.getColumnWidth(worksheet, i, false);
          if(width != -1) {
            width *= 512; // FIXME - can this be custom based on font?
            int maxColumnWidth = 255 * 256; // The maximum column width for an individual cell is 255 characters
            if(width > maxColumnWidth) {
              width = maxColumnWidth;
            }
          }

          worksheet.setColumnWidth(i, (int) width);
        } catch (Exception e) {
          log.warn("Failed to autoSizeColumn", e);
        }
      }

    } catch (Exception e) {
      // Exceptions are printed and rethrown, so a partly built workbook is not returned; the
      // NoClassDefFoundError rethrown above is an Error and escapes.
      e.printStackTrace();
      // Exceptions are rethrown after printing, so callers never receive a partly built workbook.
      throw e;
    }

    return workbook;
  }
  
  Map otherFields; // 表格上出现的列，却不是实体的字段列，如备注、序号等
  /**
   * Holds one body style per alignment, keyed by null, LEFT, RIGHT or CENTER, which are the only
   * values getHorizontalAlignment returns, so at most four body styles are made per workbook.
   */
  private Map<HorizontalAlignment, CellStyle> cellStyles = new HashMap<HorizontalAlignment, CellStyle>();
  /**
   * Header titles, parallel to the column list; outputHeaders writes them in this order.
   */
  List<String> headers;
  /**
   * Handle otherFields change header params
   */
  protected void calcOtherFields(Sheet worksheet, DataExport export, int rowIndex) {
    //columns setup, apply changes from otherFields param
    if (otherFields != null) {
      // Lookups run against an unchanged copy, so an earlier rename in the loop cannot hide a
      // later match; for example, otherFields {remark: Remark} with headers [id, remark] gives
      // [id, Remark].
      List copyHeaders = new ArrayList(headers);
      Iterator entries = otherFields.entrySet().iterator();
      while (entries.hasNext()) {
        Map.Entry entry = (Map.Entry) entries.next();
        //search header name by either key or value
        int pos = copyHeaders.indexOf(entry.getKey());
        // A header already showing the new title matches by value and keeps it.
        if (pos == -1) pos = copyHeaders.indexOf(entry.getValue());
        
        //change name in column
        if (pos >= 0) {
          String title = (String) entry.getValue();
          headers.set(pos, title);
        }
      }
    }    
    
  }
  
  /**
   * Cells whose index is below numberOfRowHeaderCells take rowHeaderStyle and the others take
   * columnHeaderStyle; getExportObject sets both to the same object.
   */
  HeaderStyle rowHeaderStyle,columnHeaderStyle;
  int numberOfRowHeaderCells;
  
  protected void outputHeaders(boolean headerless, Sheet worksheet, int headerRow) {
    int cellIndex;
    //write out headers
    if (!headerless) {
      cellIndex = 0;
      Row row = worksheet.createRow(headerRow);
      Iterator h = headers.iterator();
      while (h.hasNext()) {
        String header = (String) h.next();
        // A header containing "$style" takes no cell and does not advance cellIndex, which matches
        // the column skip in the data loop.
        if (header.indexOf("$style") != -1) {
          //skip style
          continue;
        }
        if (header != null) {
          Cell cell = row.createCell(cellIndex, Cell.CELL_TYPE_STRING);
          cell.setCellValue(header);
          HeaderStyle headerStyle = cellIndex < numberOfRowHeaderCells ? rowHeaderStyle : columnHeaderStyle;
          // Header alignment comes from element 0 of the column's exportAlignments pair.
          HorizontalAlignment alignment = getHorizontalAlignment(cellIndex, true);
          cell.setCellStyle(headerStyle.getStyle(true, alignment));
        }
        cellIndex++;
      }
    }
    
  }
  
  /**
   * The four styles are created as soon as the object is built, from the enclosing class's current
   * workbook, so an instance only works with the workbook that existed when it was made.
   */
  private class HeaderStyle {
    private CellStyle 
      headerStyle = createHeaderStyle(HorizontalAlignment.GENERAL),
      headerLeftStyle = createHeaderStyle(HorizontalAlignment.LEFT),
      headerRightStyle = createHeaderStyle(HorizontalAlignment.RIGHT),
      headerCenterStyle = createHeaderStyle(HorizontalAlignment.CENTER);
    
    public HeaderStyle() {
    }

    /**
     * returns glob style for header section
     * @param noSpanning
     * @param customAlignment
     */
    public CellStyle getStyle(boolean noSpanning, HorizontalAlignment customAlignment) {
      // outputHeaders always passes true; a null or GENERAL alignment falls back to the plain
      // style.
      if (noSpanning) {
        if (customAlignment == null) {
          return headerStyle;
        } else {
          switch (customAlignment) {
            case LEFT: {
              return headerLeftStyle;
            }
            case CENTER: {
              return headerCenterStyle;
            }
            case RIGHT: {
              return headerRightStyle;
            }
            default: {
              return headerStyle;
            }
          }
        }
        
      } else {
        return headerCenterStyle;
        
      }
    }
    
    private CellStyle createHeaderStyle(HorizontalAlignment alignment) {
      CellStyle baseHeaderStyle = workbook.createCellStyle();
      // CellStyle.ALIGN_GENERAL <=> HorizontalAlignment.GENERAL.
      if (alignment != HorizontalAlignment.GENERAL) {
        // The short cast relies on the enum order matching POI's legacy alignment constants.
        baseHeaderStyle.setAlignment( (short) alignment.ordinal());
      }
      baseHeaderStyle.setVerticalAlignment( (short) VerticalAlignment.CENTER.ordinal());
      return baseHeaderStyle;
    }
    
  }  
  /**
   * Get Horizontal alignment by column index
   * @param index Column index
   * @param headerAlignment if true than header part of alignment will be returned, else body part of alignment
   */
  private HorizontalAlignment getHorizontalAlignment(int index, boolean headerAlignment) {
    // exportAlignments is a list with one [header, body] pair per column; for example, [[left,
    // right]] at index 0 gives LEFT for the header and RIGHT for the body. A missing list, a
    // missing pair or any other text gives null.
    String alignment = null;
    List alignments = (List) export.getSettings().get("exportAlignments");
    if (alignments != null) {
      alignments = (List) alignments.get(index);
      if (alignments != null) {
        alignment = (String) alignments.get(headerAlignment ? 0 : 1);
      }
      
    }
    
    if ("left".equals(alignment)) {
      return HorizontalAlignment.LEFT;
      
    }
    if ("right".equals(alignment)) {
      return HorizontalAlignment.RIGHT;
    }
    if ("center".equals(alignment)) {
      return HorizontalAlignment.CENTER;
    }
    
    return null;
    
  }
  
  /**
   * Trims text to 32767 characters, the maximum length of text cell contents supported by Excel.
   */
  private String trimStringValue(String str) {
    if (str == null) {
      return null;
    }
    // 0x7fff is 32767; a value of 40000 characters keeps its first 32767 characters.
    if (str.length() <= 0x7fff) {
      // within limits
      return str;
    }

    log.warn("Export value of " + str.length() + " length will be trimmed to 32.767" + 
             " characters, which is the maximum length of text cell contents supported by Excel.");
    
    return str.substring(0, 0x7fff);
  }
  
  private CellStyle getCellStyle(int index) {
    HorizontalAlignment alignment = getHorizontalAlignment(index, false);
    CellStyle style = cellStyles.get(alignment);
    if (style != null) {
      return style;
    }
    // A missing alignment leaves POI's default alignment; every body style wraps text, which lets
    // long values show in full within the sized column.
    style = workbook.createCellStyle();
    if (alignment != null) {
      // CellStyle.ALIGN_GENERAL <=> HorizontalAlignment.GENERAL.
      style.setAlignment( (short) alignment.ordinal());
    }
    style.setWrapText(true);
    cellStyles.put(alignment, style);
    
    return style;
    
  }
}
