/*
 * Exports a list of record maps as a document in the format named by exportAs, sent to the
 * browser, to a file under the configured export location, or to both at once. export works out
 * the file name and destinations from settings and opens the output stream. It then builds columns
 * and titles from the first record's keys and passes the rows to POIDataExport for the "ooxml" and
 * "xls" formats, or to DataExport for the others. settings is changed along the way, and those
 * exporters then read it. Results for filesystem-only exports are reported back as a small
 * status/message RPC response through writeResponse.
 */
package com.norrolix.common.gwt.export.servlet;

import com.norrolix.common.gwt.export.servlet.excel.POIDataExport;
import com.isomorphic.base.Base;
import com.isomorphic.js.JSTranslater;
import com.isomorphic.rpc.DataExport;
import com.isomorphic.rpc.IDataExporter;
import com.isomorphic.rpc.RPCManager;
import com.isomorphic.rpc.RPCRequest;
import com.isomorphic.util.AtomicFileOutputStream;
import com.isomorphic.util.DataTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.output.TeeOutputStream;

public class BaseDataExport extends Base implements IDataExporter {

	/**
	 * Keys ending in this suffix are left out as columns for every format except "ooxml" and
	 * "xls".
	 */
	private static String cssStylenameSuffix = "$style";
	
    /**
     * settings must be non-null and writable, because entries are always put into it.
     * exportDisplay must be non-null whenever the export goes to the client.
     */
    public void export(List<? extends Map<String,Object>> records, String exportAs,
			String fileName, String exportDisplay, Map<String,Object> settings,
			HttpServletResponse response, RPCManager rpc, RPCRequest request)
			throws Exception {
		
        // Case where filename not provided in top-level but set in exportSettings
        if (fileName==null) {
            fileName = (String) settings.get("exportFilename");
        }
        // Strip a leading slash
        if (fileName!=null && fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }
        // A default if none provided
        if (fileName==null) fileName = "export";
        // The extension is added only when the name has no dot. For example, "report" with "ooxml"
        // becomes "report.xlsx" and with "csv" becomes "report.csv", while "/out/data.csv" was
        // already reduced to "out/data.csv" and stays as it is.
        if (fileName.indexOf(".") == -1) {
            // Add the extension to the filename
            fileName += "." + ("ooxml".equals(exportAs)?"xlsx": exportAs);
        }
    
        settings.put("useTitlesAsAttributeNames", true);

        // This tells the RPC layer that this method writes the HTTP response itself, so the writes
        // below are the whole reply.
        rpc.doCustomResponse();

        // General settings- 'where do we send it?' ----------------------------
        boolean toClient = DataTools.getBoolean(settings, "exportToClient", true);
        boolean toFilesystem = DataTools.getBoolean(settings, "exportToFilesystem", false);

        // If neither client nor filesystem is requested, send the client a message
        if (!toClient && !toFilesystem) {
            writeResponse(-1, "Export requested, but neither client nor filesystem " +
                          "specified - we did nothing", response);

        } else {

            OutputStream outStream = null;
            OutputStream fileStream = null;

            // When records is null or empty and the client is a destination, nothing is written at
            // all, not even headers or a message. Only a filesystem-only export gets the "null or
            // empty" reply.
            if (records!=null && !records.isEmpty()) {
                
                Map fieldMap = new HashMap();
                int contentLength = 0;
                boolean failed = false;
                // Configured base export location
                String fullPath = config.getPath("export.location");

                try {
                    // Sending the client a stream -------------------------------------
                    if (toClient) {
                        String mimeType = DataExport.getMimeTypeForFormat(exportAs);
                        String fileNameEncoding = rpc.encodeFilename(fileName);
                        // Only the exact value "download" asks the browser to save the file. Any
                        // other value shows it inline.
                        if (exportDisplay.equals("download")) {
                            response.addHeader("content-disposition", "attachment; " +
                                               fileNameEncoding);                            		
                            response.setContentType(mimeType);
                        } else {
                            response.addHeader("content-disposition", "inline; " +
                                               fileNameEncoding);
                            response.setContentType(mimeType);
                        }

                        outStream = response.getOutputStream();
                    }

                    // Sending a stream to the filesystem ------------------------------
                    // Could be client, filesystem or both
                    if (!config.getBoolean("export.allow.filesystem", false) && toFilesystem) {
                        log.warn("Cannot export to filesystem because the system is not " +
                                    "configured to allow it. Add 'export.allow.filesystem: true' " +
                                    "to your server.properties file to correct this");
                        toFilesystem = false;
                    } else if (toFilesystem) {

                            if (fullPath == null) {
                                fullPath = "";
                            }
                            // basePath keeps the bare configured location so that the final path
                            // can be checked against it. fullPath then grows, for example
                            // "/srv/exports" + "reports" + "a.csv" becomes
                            // "/srv/exports/reports/a.csv".
                            String basePath = fullPath;
                            if (!fullPath.endsWith("/") && fullPath.length()>0) {
                                fullPath += "/";
                            }
				
                            // Path can be set by setting exportOptions.exportPath in 
                            // clientside DataSource
                            String path = (String) settings.get("exportPath");
                            if (path != null) {
                                fullPath += path;
                            }
				
                            if (!fullPath.endsWith("/") && fullPath.length()>0) {
                                fullPath += "/";
                            }
                            fullPath += fileName;
                            // The check runs before the file stream is opened, so a rejected path
                            // creates no file. Its IOException is caught below and marks the
                            // export as failed.
                            checkInsideBase(basePath, fullPath);
                            fileStream = new BufferedOutputStream(new AtomicFileOutputStream(fullPath));
				
                            // When both destinations are used, TeeOutputStream copies every byte
                            // written by the exporter to both the response and the file.
                            if (outStream == null) {
                                outStream = fileStream;
                            } else {
                                // combine two streams into one
                                outStream = new TeeOutputStream(outStream, fileStream);
                            }
                    } // export to filesystem

                    List<? extends Map<String,Object>> rows = records;
                    log.info("Generating and streaming " + exportAs + " file...");

                    // Columns come only from the first row's keys, in its key-set order. Keys that
                    // appear only in later rows are not exported.
                    Map firstRow = (Map)rows.get(0);
                    List columns = new ArrayList();

                    String separator = (String) settings.get("exportTitleSeparatorChar");
                    // With the default empty separator, XML titles simply lose the special
                    // characters, so "Unit Price ($)" becomes "UnitPrice".
                    if (separator == null) separator = "";

                    Map exportOtherFields = (Map) settings.get("exportOtherFields");
                    if (exportOtherFields == null) {
                        exportOtherFields = new HashMap();
                    }
                    
                    Map exportFieldTitles = (Map) settings.get("exportFieldTitles");

                    boolean isExcelExport = "ooxml".equals(exportAs) || "xls".equals(exportAs);
                    boolean isXMLExport = "xml".equals(exportAs);

                    // Titles are generated into exportOtherFields only when the caller supplied
                    // neither header spans nor any other-field titles.
                    boolean createOtherFields = (settings.get("exportHeaderSpans") == null &&
                                                 exportOtherFields.isEmpty());

                    Iterator rowEnum = firstRow.keySet().iterator();
                    while (rowEnum.hasNext()) {
                        String fieldName = (String) rowEnum.next();
                        
                        if (!isExcelExport && fieldName.endsWith(cssStylenameSuffix)) {
                            continue;
                        }

                        // The title is looked up in exportOtherFields first, then in
                        // exportFieldTitles, and falls back to the field name itself.
                        String fieldTitle = (String) exportOtherFields.get(fieldName);                        
                        if (fieldTitle == null) {
                            fieldTitle = (exportFieldTitles==null)?null
                                :(String) exportFieldTitles.get(fieldName);
                        }                  
                        if (fieldTitle == null) {
                            fieldTitle = fieldName;
                        }

                        if (isXMLExport) {
                            
                            fieldTitle = fieldTitle.replaceAll("[$&<>()\"'\\n ]",
                                                               separator);
                            
                        }

                        // if export is of type excel, created a map of fields and their titles.
                        // and track fields without titles, so that we can assign them titles later
                        // on so that we don't have to have exportHeaderSpans object in dataSource's
                        // exportSettings.
                        if (isExcelExport) {
                            // For Excel, fieldMap maps each name to itself. The titles reach
                            // POIDataExport through exportOtherFields in settings instead.
                            fieldMap.put(fieldName, fieldName);
                                    								

                            if (createOtherFields) {

                                exportOtherFields.put(fieldName, fieldTitle);

                                // If the caller passed an empty exportOtherFields map, that same
                                // map was filled in place, so it is not put again.
                                if (!settings.containsKey("exportOtherFields")) {
                                    settings.put("exportOtherFields", exportOtherFields);
                                }
                            }
                        } else {
                            fieldMap.put(fieldName, fieldTitle);
                        }
                        columns.add(fieldName);
                    }
					
                    // A caller-supplied exportFields list wins. Otherwise every column found in
                    // the first row is exported.
                    if (settings.get("exportFields") == null) {
                        settings.put("exportFields", columns);
                    }
					
                    if (isExcelExport) {

                        POIDataExport exportObj = POIDataExport.getDataExport(settings);
                        // The exporter's return value becomes the Content-Length sent to the
                        // client.
                        contentLength = exportObj.exportResultSet(
                            rows.iterator(), fieldMap, outStream, null);
                    } else {
                        DataExport exportObj = DataExport.getDataExport(settings);
                        contentLength = exportObj.exportResultSet(
                            rows.iterator(), fieldMap, outStream, null);
                    }
				
                } catch (Exception e) {
                    // On any failure, settings is rewritten to a single headerless "error" column.
                    // The error message is then written as a one-row document into whatever stream
                    // was opened, which may already hold partial output. fieldMap may be only
                    // partly filled at this point.
                    failed = true;

                    List exportFields = new ArrayList();
                    exportFields.add("error");
                    settings.put("exportFields", exportFields);
                    settings.put("exportHeaderless", true);
                    settings.put("exportPropertyIdentifier", "name");
                    settings.put("errors", true);
                    
                    if (outStream == null) {
                        // No stream was opened, so there is nowhere to write the error document.
                    } else if ("ooxml".equals(exportAs) || "xls".equals(exportAs)) {
                        
                        POIDataExport exportObj = POIDataExport.getDataExport(settings);
                        List data = new ArrayList();
                        Map errMap = new HashMap();
                        errMap.put("error", e.getMessage());
                        data.add(errMap);
                        contentLength = exportObj.exportResultSet(
                            data.iterator(), fieldMap, outStream, null);

                    } else {
                        DataExport exportObj = DataExport.getDataExport(settings);
                        List data = new ArrayList();
                        Map errMap = new HashMap();
                        errMap.put("error", e.getMessage());
                        data.add(errMap);
                        contentLength = exportObj.exportResultSet(
                            data.iterator(), fieldMap, outStream, null);
                    }
                    
                    // The exception is logged but not rethrown, so the client receives the error
                    // document or the status message instead.
                    log.warn("Exception during export - continuing anyway to avoid sending the client to a blank screen", e);

                } finally {
                    // Only the file stream is closed here, which also finishes the file when
                    // output was teed. The response stream is not closed by this method.
                    if (fileStream != null) fileStream.close();					
                }
			
                // A client export reports its size through Content-Length. A filesystem-only
                // export reports success (status 0) or failure (status -1) together with the full
                // target path.
                if (toClient) {
                    response.setContentLength(contentLength);

                } else if (failed) {
                    writeResponse(-1, "Export to " + fullPath + " failed", response);
                } else {
                    writeResponse(0, "Successfully exported " + fullPath, response);
                }
            }
			
            else if (!toClient) {
                writeResponse(-1, "Provided data was null or empty - abandoning", response);
            }
        }
    } // def export
    
    /**
     * Both paths are made canonical, which resolves ".." segments and links, and an empty base
     * stands for the current directory. Path.startsWith compares whole name elements, so
     * "/srv/exports/../etc/x" (which becomes "/etc/x") and "/srv/exports2/x" are both rejected for
     * the base "/srv/exports".
     */
    private static void checkInsideBase(String base, String target) throws IOException {
        File baseDir = new File(base.length() == 0 ? "." : base).getCanonicalFile();
        File file = new File(target).getCanonicalFile();
        if (!file.toPath().startsWith(baseDir.toPath())) {
            throw new IOException("Export path is outside the export location: " + target);
        }
    }

    /**
     * The reply is the map {status, data} written as JavaScript between the isc_RPCResponseStart
     * and isc_RPCResponseEnd markers. This method uses status 0 for success and -1 for failure.
     */
    private static void writeResponse(int status, String data, 
                                      HttpServletResponse response) throws Exception {
        JSTranslater jsTrans = JSTranslater.instance();

        jsTrans.setObfuscation(false);

        Map clientResponse = new HashMap();
        clientResponse.put("status", status);
        clientResponse.put("data", data);

        Writer writer =response.getWriter();

        writer.write("//isc_RPCResponseStart-->");
        jsTrans.toJS(clientResponse, writer);
        
        writer.write("//isc_RPCResponseEnd");        
    }
}
