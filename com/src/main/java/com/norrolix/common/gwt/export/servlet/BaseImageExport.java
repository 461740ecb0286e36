package com.norrolix.common.gwt.export.servlet;

import com.isomorphic.base.Base;
import com.isomorphic.interfaces.InterfaceProvider;
import com.isomorphic.rpc.DataExport;
import com.isomorphic.rpc.IImageExporter;
import com.isomorphic.rpc.RPCManager;
import com.isomorphic.rpc.RPCResponse;
import com.isomorphic.util.AtomicFileOutputStream;
import com.isomorphic.util.DataTools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

public class BaseImageExport extends Base{



	/**
     * This method handles a number of possibilities for where a data-driven image
     * might need to go.
     * <ul>
     *  <li> If exportDisplay == 'return', we will return the rendered image
     *       in an RPCResponse with a status of 0 and data holding the used
     *       format and the base64-encoded image.
     *  <li> If exportDisplay == 'download', we will return the rendered image
     *       in the response to the browser with an attachment content-disposition;
     *       other values use an inline content-disposition.
     *  <li> If exportToFilesystem is set to true, we will write the file below
     *       the server.properties entry export.location (if set). In this case,
     *       file will not be returned.
     * </ul>
     * @param theSvg SVG data to convert to some sort of image
     * @param exportProperties Settings for export 
     * @param response the servlet response to stream the image to
     * @param rpc the RPCManager object
     * @return the {@link RPCResponse} object to override standard response
     * @throws Exception
     */
    public static RPCResponse exportImage(String theSvg, Map exportProperties,
    			HttpServletResponse response,RPCManager rpc) throws Exception {

        // Null properties become an empty map, so every lookup below returns null and the defaults
        // apply: png, the name "image", and no filesystem.
        if (exportProperties == null) {
            exportProperties = Collections.EMPTY_MAP;
        }

        IImageExporter imageExporter = (IImageExporter) InterfaceProvider.load("IImageExporter");

        // The image is rendered fully into memory first, so an unsupported format throws before
        // any header is set, and return mode can encode it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String usedFormat;
        String imageFormat = (String) exportProperties.get("exportImageFormat");

        if (imageFormat == null || "png".equals(imageFormat)) {
            imageExporter.writePNG(baos, theSvg);
            usedFormat = "png";
        } else if ("jpeg".equals(imageFormat)) {
            double quality = DataTools.asDouble(exportProperties.get("exportImageQuality"));
            // Quality is passed only when it lies within 0..1. NaN or out-of-range values pass
            // null to the exporter instead.
            if(Double.isNaN(quality) || quality<0 ||  1 < quality){
            	imageExporter.writeJPEG(baos, theSvg, null);
            }else{
            	imageExporter.writeJPEG(baos, theSvg, (float) quality);
            }
            
            usedFormat = "jpeg";
        } else {
            throw new Exception("Unsupported export image format '" + 
                                imageFormat + "'");
        }
        
        String exportDisplay =(String)  exportProperties.get("exportDisplay");
        // Return mode leaves the response to the RPC layer. The other branch writes the response
        // directly and returns null.
        if ("return".equals(exportDisplay)) {
            Map responseData = new HashMap();
            byte[] bytes = baos.toByteArray();
            String data = new String(Base64.encodeBase64(bytes));
            responseData.put("usedFormat", usedFormat);
            responseData.put("base64", data);
            RPCResponse rpcResponse = new RPCResponse(responseData);
            rpcResponse.setStatus(0);
            return rpcResponse;
        } else {
        	rpc.doCustomResponse();
            String fileName = (String)exportProperties.get("exportFilename");

            // Strips a leading separator so the name joins the path as a relative one.
            if (fileName!=null && fileName.startsWith(File.separator)) {
                fileName = fileName.substring(1);
            }
            if (fileName == null) {
                fileName = "image";
            }

            // A name without a dot gets the used format, so "chart" becomes "chart.jpeg".
            if (fileName.lastIndexOf(".") == -1) {
                fileName = fileName + "." + usedFormat;
            }
            
            boolean toFilesystem = DataTools.getBoolean(exportProperties,
                                                        "exportToFilesystem", false);

            // - fullPath - Where to save it to:
            OutputStream stream = null;
            // Configured base export location
            String fullPath = config.getPath("export.location");
            // Filesystem output replaces the browser response entirely. Unlike data export, a
            // missing "saveFile" or "*" entry throws instead of falling back.
            if (toFilesystem) {
                // A list of built-in DMI methods that are allowed to execute, so we 
                // can determine whether we are supposed to allow the operation
                List enabledBuiltinMethods =
                    config.getList("RPCManager.enabledBuiltinMethods", new ArrayList());
                if (!enabledBuiltinMethods.contains("saveFile") && 
                        !enabledBuiltinMethods.contains("*")) {
                    throw new Exception("Attempt to execute RPC DMI Builtin " +
                        "'exportImage' in a way that saves to the filesystem " +
                        "DENIED by server.properties configuration.  To enable " +
                        "saving exported images to the filesystem, add 'saveFile' " +
                        "to the list of methods under RPCManager.enabledBuiltinMethods " +
                        "in server.properties");
                }

                // A default if none provided
                if (fullPath==null) {
                    fullPath = "";
                }
                // Kept before the client path is appended, so containment is checked against the
                // configured location only.
                String basePath = fullPath;
                if (!fullPath.endsWith(File.separator) && fullPath.length()>0) {
                    fullPath += (File.separator);
                }
				
                // A setting on the client in the exportImage call
                String path = (String) exportProperties.get("exportPath");
                if (path != null) {
                    fullPath += path;
                }
				
                // The client path may not end with a separator
                if (!fullPath.endsWith(File.separator) && fullPath.length()>0) {
                    fullPath += (File.separator);
                }
					
                fullPath += fileName;
			
                // Checked before the file is opened, so a path that escapes the base never creates
                // a file.
                checkInsideBase(basePath, fullPath);
                stream = new BufferedOutputStream(
                    new AtomicFileOutputStream(fullPath));
            } else {
                    // Content type and disposition are set only when the image goes to the
                    // browser.
                    String mimeType = DataExport.getMimeTypeForImageFormat(usedFormat);
                    response.setContentType(mimeType);
                    String encodedFileNameParam = rpc.encodeFilename(
                            fileName);
                    if ("download".equals(exportDisplay)) {
                            response.addHeader("content-disposition", "attachment; "
                                            + encodedFileNameParam);
                    } else {
                            response.addHeader("content-disposition", "inline; "
                                            + encodedFileNameParam);
                    }
                    stream = response.getOutputStream();
            }
            
            baos.writeTo(stream);
            
            stream.flush();
            // Closed in both branches, including the servlet output stream.
            stream.close();
            return null;
        }

    }

    /**
     * Canonical paths resolve ".." and links, and the base must match whole leading name elements.
     * An empty base means the working directory.
     */
    private static void checkInsideBase(String base, String target) throws IOException {
        File baseDir = new File(base.length() == 0 ? "." : base).getCanonicalFile();
        File file = new File(target).getCanonicalFile();
        if (!file.toPath().startsWith(baseDir.toPath())) {
            throw new IOException("Export path is outside the export location: " + target);
        }
    }
}
