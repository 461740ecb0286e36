package com.norrolix.common.gwt.export.servlet.excel;

import com.isomorphic.datasource.DSRequest;
import com.isomorphic.datasource.DSResponse;
import com.isomorphic.datasource.DataSource;
import com.isomorphic.datasource.DataSourceManager;
import com.isomorphic.rpc.DataExport;
import com.isomorphic.util.DataTools;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class POIDataExport extends DataExport {

  public Map getSettings() {
    return settings;
  }

  public void setSettings(Map settings) {
    this.settings = settings;
  }

  
  /**
   * 取得导出的字段
   */
  public List<String> getOrder(){
	  return order;
  }
  public Map getExcelColumnNames(Map record) {
	  return super.getColumnNames(record);
  }
  protected Map getExcelColumnNames(ListIterator rowsIterator) {
	    return super.getColumnNames(rowsIterator);
	  }
  /**
   * Returns an initialized data export object based on a 'settings' HashMap
   *
   * @param settings HashMap containing various options
   * @return POIDataExport initialized POIDataExport or subclass of it
   * @throws Exception if trouble initializing export class
   */
  public static POIDataExport getDataExport(Map settings) throws Exception {
    return getDataExport(settings, null);
  }

  /**
   * Returns an initialized data export object based on a 'settings' HashMap
   *
   * @param settings HashMap containing various options
   * @param dsRequest the dataSource request
   * @return DataExport initialized DataExport or subclass of it
   * @throws Exception if trouble initializing export class
   */
  public static POIDataExport getDataExport(Map settings, DSRequest dsRequest) throws Exception {
    POIDataExport de = new POIDataExport();
    // Null settings yield an export with default field values.
    if (settings != null) {
      de.settings = settings;

      de.errors = DataTools.getBoolean(settings, "errors", false);
      // Only a String exportAs is used, lowercased before lookup.
      if (settings.get("exportAs") instanceof String) {
    	  de.outputType = getFormatIdForFormat(((String) settings.get("exportAs")).toLowerCase());
      }
      if (settings.get("lineBreakStyle") instanceof String) {
    	  de.lineBreakStyle = getLineBreakStyleIdForLineBreakStyle(((String) settings.get("lineBreakStyle")).toLowerCase());
    	  de.lineBreak = getLineBreakForLineBreakStyle(((String) settings.get("lineBreakStyle")).toLowerCase());
      }
      // A null exportFields leaves order null, so ExcelExport derives columns from the records.
      de.order = (List) settings.get("exportFields");

      de.exportDelimiter = (String) settings.get("exportDelimiter");

      // A missing or empty delimiter falls back to a comma.
      if (de.exportDelimiter == null || de.exportDelimiter.equals("")) {
        de.exportDelimiter = ",";
      }

      // Accepts either a DataSource instance or its string ID.
      Object dsObj = settings.get("dataSource");
      if (dsObj instanceof DataSource) {
        //some export methods may provide the actual DataSource instance, in this case use it
        de.dataSource = (DataSource)dsObj;
      } else if (dsObj != null) {
        //in other cases it'll be the string ID of the datasource
        de.dataSource = DataSourceManager.get((String) dsObj, dsRequest);
      }
      de.header = (String) settings.get("exportHeader");

      de.headerless = DataTools.asBoolean(settings.get("exportHeaderless"), false);

      de.footer = (String) settings.get("exportFooter");
      
      de.exportRawValues = DataTools.asBoolean(settings.get("exportRawValues"), false);
      Object exportCurrencySymbol = settings.get("exportCurrencySymbol");
      if (exportCurrencySymbol != null) {
        de.currencySymbol = (String) exportCurrencySymbol;
      }
      
     
    }

    return de;
  }


  /**
   * Exports the records of the iterator; only Excel output types are supported.
   * @param columnRemap 只用于Excel
   */
  public int exportResultSet(Iterator iterator, Map columnRemap, Writer out, OutputStream os, DSResponse dsResponse) throws Exception {    
    // Without a Writer, one wraps os, or else writes into an in-memory buffer.
    if (out == null) {
      if (os != null)
        out = new OutputStreamWriter(os);
      else {
        //no output stream given - write into an in-memory buffer
        out = new CharArrayWriter();
      }
    }

    int contentSize = 0;
    if (!isExcel(outputType)) {
      if (this.header != null && !this.header.equals(""))
        contentSize += write(out, this.header);
    }

    // A null iterator returns before any Excel work; for non-Excel types the header may already be
    // written.
    if (iterator == null) return 0;
    
    boolean useTitles = DataTools.getBoolean(settings, "useTitlesAsAttributeNames", false);
    // The legacy naming flag inverts the useTitlesAsAttributeNames choice.
    if (config.getBoolean("export.useLegacyAttributeNaming", false)) {
      useTitles = !useTitles;
    }

    if (! isExcel(outputType)){
        //TODO
    }
    if (settings.containsKey("exportPropertyIdentifier") && settings.get("exportPropertyIdentifier") != null) {
      String exportPropertyIdentifier = (String) settings.get("exportPropertyIdentifier");
      if ("name".equals(exportPropertyIdentifier)) {
        //TODO
      } else if ("both".equals(exportPropertyIdentifier)) {
        //TODO
      } else {
        //TODO
      }        
    }

    // XLS|XLSX
    if (isExcel(outputType)) {
      
      try {
        ExcelExport excelExport = new ExcelExport();
        Object exportObject = null;
        // An export object already held by the response is reused rather than rebuilt; a new one
        // is stored on it for later calls.
        if (dsResponse != null) {
          exportObject = dsResponse.getExportObject(null);
        }
        if (exportObject != null) {
            excelExport.setExportObject(exportObject);
        }
        else {
          // output type 5 is the Excel 2007 (OOXML) format
          exportObject = excelExport.getExportObject(this, outputType == 5, iterator, columnRemap, settings, dataSource);
          if (dsResponse != null) {
            dsResponse.setExportObject(exportObject);
          }
        }
        
        // Without an OutputStream the workbook is only built and stored, not written.
        if (os != null) {
          excelExport.writeExportObject(exportObject, out, os);
        }
      } catch (NoClassDefFoundError e) {
        throw new Exception("Trouble loading Apache POI classes - is the  POI " + 
                              ".jar file deployed?", e);
      }
      

      
      // Types 4 and 5 only flush the byte stream; other types write the footer, preceded by a line
      // break for types 2 and 3.
      if (outputType == 4 || outputType == 5) {
        if (os != null) os.flush();
      } else {
        if (footer != null && !footer.equals("")) {
          if (outputType == 2 || outputType == 3) contentSize += writeln(out);
          contentSize += write(out, footer);
        }
        out.flush();  // write data to stream.
      }
    } else { // not Excel
    	throw new Exception("Invalid output type: " + String.valueOf(outputType));
    }

    return contentSize;
  }
  

  /**
   * Returns the character count even when out is null; s must not be null.
   */
  private int write(Writer out, String s) throws IOException {
    if (out != null) {
      out.write(s);
    }
    return s.length();
  }

  private int writeln(Writer out) throws IOException {
    if (out != null) {
      out.write(lineBreak);
    }
    return lineBreak.length();
  }
}
