/*
 * Turns client HTML into a PDF and streams it back as the HTTP response. getPdfRenderer wraps the
 * HTML in a page that links font-rewritten copies of the configured stylesheets and replaces each
 * SVG block with an embedded PNG. It then cleans the markup with Tidy and lays it out with
 * ITextRenderer, using a ResourceLoader and the base64 image factory. getPdfObject sets the
 * response headers, writes the PDF and then deletes the stylesheet copies, whose paths are kept in
 * styleSheets between the two steps.
 */
package com.norrolix.common.gwt.export.servlet.pdf;

import com.isomorphic.base.Base;
import com.isomorphic.log.Logger;
import com.isomorphic.rpc.IPdfExporter;
import com.isomorphic.rpc.RPCManager;
import com.norrolix.common.util.IdGenerator;
import com.lowagie.text.pdf.codec.Base64;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class PdfExport extends Base implements IPdfExporter {

    protected static Logger log = new Logger(PdfExport.class.getName());

    /**
     * Filled from the cssPath setting during rendering, then replaced by entries naming the
     * generated copies, which getPdfObject later deletes.
     */
    private List<ExtraStyleSheet> styleSheets = new ArrayList<ExtraStyleSheet>();

    public void getPdfObject(String html, Map settings, HttpServletResponse response, RPCManager rpc) throws Exception {
        try {
            ITextRenderer renderer = getPdfRenderer(html, settings);
            // Called before any header or body is written, telling the RPC manager that this
            // method writes the response itself.
            rpc.doCustomResponse();

            // Without pdfName the file is called export.pdf. An absent exportDisplay or "download"
            // sends the PDF as an attachment, and any other value shows it inline.
            String pdfName = settings.get("pdfName") == null ? "export" : settings.get("pdfName").toString();
            String exportDisplay = (String) settings.get("exportDisplay");
            String encodedFileNameParam = rpc.encodeFilename(pdfName + ".pdf");
            if (exportDisplay == null || "download".equals(exportDisplay)) {
                response.addHeader("content-disposition", "attachment; " + encodedFileNameParam);
            } else {
                response.addHeader("content-disposition", "inline; " + encodedFileNameParam);
            }

            response.setContentType("application/pdf");

            // 得到要响应的输出流
            OutputStream os = response.getOutputStream();

            // 将PDF应用打印到输出流
            renderer.createPDF(os);
            os.close();
            os = null;
        } finally {
            // Runs even when rendering or writing fails. After a normal render each entry names
            // its generated copy, so the copies are what gets removed here.
            for (ExtraStyleSheet extraStyleSheet : styleSheets) {
                File file = new File(extraStyleSheet.toString());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }


    public ITextRenderer getPdfRenderer(String html, Map settings) {
        ITextRenderer renderer = new ITextRenderer();

        try {
            ITextFontResolver resolver = renderer.getFontResolver();
            // Registers the bundled wenquanyi.ttf with Identity-H encoding and without embedding,
            // the face named by the rewritten stylesheets. If this fails, the error is ignored and
            // rendering continues with the default fonts.
            resolver.addFont(config.get("webRoot").toString() + File.separator + "font" + File.separator + "wenquanyi.ttf", "Identity-H", false);
        } catch (Exception ex) {
        }

        Tidy tidy = new Tidy();
        org.w3c.dom.Document doc = null;

        StringWriter stringWriter = new StringWriter();
        PrintWriter printErr = new PrintWriter(stringWriter);

        String dirSkin = "";
        List<String> extraResources = new ArrayList<String>();

        StringBuilder htmlFinal = new StringBuilder();


        try {
            try {
                // Each ';'-separated entry is split at its last file separator, and the separator
                // stays on the path. With '/', "/skin/a.css" gives "/skin/" and "a.css". Any
                // failure, such as a missing setting, leaves the list as it was built so far.
                String[] cssList = config.get("cssPath").toString().split(";");
                for (int i = 0; i < cssList.length; i++) {
                    int posLastIndex = cssList[i].lastIndexOf(File.separator);
                    ExtraStyleSheet styleSheet = new ExtraStyleSheet();
                    styleSheet.setPathExtraStyleSheet(cssList[i].substring(0, posLastIndex + 1).trim());
                    styleSheet.setNameExtraStyleSheet(cssList[i].substring(posLastIndex + 1, cssList[i].length()).trim());
                    styleSheets.add(styleSheet);
                }
            } catch (Exception ex) {
            }
            // sets the charset
            String charSet = (config.get("contentExport.charset") == null ? "UTF-8" : config.get("contentExport.charset").toString());
            log.info("CharSet used: " + charSet);

            htmlFinal.append("<html>");
            htmlFinal.append("<head>");
            htmlFinal.append("<meta HTTP-EQUIV='Content-Type' content='text/html; charset=" + charSet + "'/>");

            // Sheets that cannot be read are dropped here.
            styleSheets = extraStyleSheets(styleSheets);

            for (ExtraStyleSheet styleSheet : styleSheets) {

                if(!styleSheet.notEmpty())
                    continue;

                // The first directory becomes dirSkin, and each further distinct directory is
                // recorded once in extraResources. The link carries only the file name, so these
                // directories are what ResourceLoader is given to resolve it.
                if (dirSkin == "") {
                    dirSkin = styleSheet.getPathExtraStyleSheet();
                } else if (!extraResources.contains(styleSheet.getPathExtraStyleSheet()) && dirSkin != styleSheet.getPathExtraStyleSheet()) {
                    extraResources.add(styleSheet.getPathExtraStyleSheet());
                }
                htmlFinal.append("<link type='text/css' rel='stylesheet' href='" + styleSheet.getNameExtraStyleSheet() + "'/>");
            }

            htmlFinal.append("<style>");
            // skinName is inserted as raw CSS text, and exportCSS is inserted as markup ahead of
            // the exported HTML.
            if (settings.get("skinName") != null) {
                htmlFinal.append(settings.get("skinName"));
            }
            htmlFinal.append("</style>");
            htmlFinal.append("</head>");
            htmlFinal.append("<body>");

            if (settings.get("exportCSS") != null) {
                htmlFinal.append("<div class='normal'>");
                htmlFinal.append((String) settings.get("exportCSS"));
                htmlFinal.append("</div>");
            }

            // An unbalanced svg tag throws here, and the catch below turns that into an error
            // page.
            html = convertAllSvgOccurrencesToBase64(log, html);
            htmlFinal.append(html);

            htmlFinal.append("</body>");
            htmlFinal.append("</html>");

            tidy.setInputEncoding(charSet);
            tidy.setOutputEncoding(charSet);
            tidy.setErrout(printErr);

            // Tidy's diagnostics go to the in-memory writer instead of standard error.
            doc = tidy.parseDOM(new StringReader(htmlFinal.toString()), null);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the whole document becomes an h4 holding the exception message, so a
            // PDF showing the error is still produced.
            doc = tidy.parseDOM(new StringReader("<h4>" + e.getMessage() + "</h4>"), null);
        }


        ResourceLoader callback = new ResourceLoader(renderer.getOutputDevice(), dirSkin, extraResources, renderer
                .getFontResolver());
        callback.setSharedContext(renderer.getSharedContext());
        renderer.getSharedContext().setUserAgentCallback(callback);
        // Decodes data:image URIs, such as those produced for SVG, and shrinks images styled
        // max-width:100% to fit their parent.
        B64ImgReplacedElementFactory factory = new B64ImgReplacedElementFactory(renderer.getOutputDevice());
        renderer.getSharedContext().setReplacedElementFactory(factory);
        renderer.setDocument(doc, null);
        renderer.layout();

        printErr.flush();

        printErr.close();

        return renderer;
    }

    /**
     * From each "<svg", walks every following '<'. An "<svg" raises the nesting level, "</svg>"
     * lowers it, and the block ends at zero. For "<svg><svg></svg></svg>" the level goes 1, 2, 1,
     * 0, so the outer element is replaced as one block.
     */
    private String convertAllSvgOccurrencesToBase64(Logger log, String html) throws IOException {
        int startIndex = html.indexOf("<svg");
        String imgHtml;
        /*
         *  Each outermost svg element, nested svg elements included, is replaced by a PNG img tag.
         */
        while (startIndex >= 0) {
            //beginning process for the SVG
            int endIndex = -1;
            int nestLevel = 1; //the first part we know already, has one pending.
            // The bound ltPos + 5 < length keeps the charAt lookups up to ltPos + 5 inside the
            // string.
            for (int ltPos = html.indexOf('<', startIndex + 1); ltPos != -1 && ltPos + "/svg>".length() < html.length(); ltPos = html.indexOf('<', ltPos + 1)) {

                assert (html.charAt(ltPos) == '<');
                char c = html.charAt(ltPos + 1);

                if (c == '/') {
                    if ((html.charAt(ltPos + 2) == 's') && (html.charAt(ltPos + 3) == 'v') && (html.charAt(ltPos + 4) == 'g') && (html.charAt(ltPos + 5) == '>')) {
                        if (--nestLevel == 0) {
                            endIndex = ltPos + "</svg>".length();
                            break;
                        }
                    }
                }

                else if (c == 's') {
                    if ((html.charAt(ltPos + 2) == 'v') && (html.charAt(ltPos + 3) == 'g')) {
                        nestLevel++;
                    }
                }
            }

            if (endIndex < 0) {
                throw new IOException("No closing `svg` tag was found corresponding to an opening `svg` tag.");
            }

            //conversion of the SVG
            String svgToConvert = html.substring(startIndex, endIndex);
            log.debug("svgToConvert", svgToConvert);
            imgHtml = convertSvgImages(svgToConvert);
            StringBuilder sb = new StringBuilder(html.substring(0, startIndex));
            sb.append(imgHtml);
            sb.append(html.substring(endIndex));
            html = sb.toString();
            // Searching resumes after the inserted img tag, so its text is not rescanned.
            startIndex = html.indexOf("<svg", startIndex + imgHtml.length()); // Search for the next SVG element and begins the process again.
        }

        return html;
    }

    /**
     * Produces an img tag whose data URI holds the PNG-encoded, base64 SVG render, with its pixel
     * size. Its max-width:100% style is what lets B64ImgReplacedElementFactory scale it down to
     * its parent.
     */
    private String convertSvgImages(String svgString) throws IOException {
        SvgImage img = new SvgImage(svgString);
        BufferedImage res = img.createImage();
        //writing the image as PNG bytes, which are then encoded in base64
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(res, "png", baos);
        String encodedImage = Base64.encodeBytes(baos.toByteArray());
        return "<img src='data:image/png;base64," + encodedImage + "' width='" + res.getWidth() + "' height='"
                + res.getHeight() + "' style='border:0px;max-width:100%'>";
    }

    /**
     * Copies each sheet into a new IdGenerator-named .css file in the same directory. Any line
     * whose trimmed text starts with font-family is replaced whole, dropping anything else on it.
     * The entry is renamed to the copy, and the original file is left as it was.
     */
    private List<ExtraStyleSheet> extraStyleSheets(List<ExtraStyleSheet> extraStyleSheets) {
        List<ExtraStyleSheet> resultList = new ArrayList<ExtraStyleSheet>();
        for (ExtraStyleSheet extraStyleSheet : extraStyleSheets) {
            try {
                String pathExtraStyleSheet = extraStyleSheet.getPathExtraStyleSheet();
                String nameExtraStyleSheet = extraStyleSheet.getNameExtraStyleSheet();
                String skinId = "";

                File cssFile = new File(pathExtraStyleSheet + nameExtraStyleSheet);
                FileReader reader = new FileReader(cssFile);
                BufferedReader bufferedReader = new BufferedReader(reader);
                CharArrayWriter tempStream = new CharArrayWriter();

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().startsWith("font-family")) {
                        line = "font-family:WenQuanYi Micro Hei Mono;";
                    }
                    tempStream.write(line);
                    tempStream.append(System.getProperty("line.separator"));
                }

                bufferedReader.close();

                // An empty file gets no copy, so skinId stays empty and the name becomes just
                // ".css".
                if (tempStream != null && tempStream.size() > 0) {
                    skinId = IdGenerator.generateStrId();
                    File file = new File(pathExtraStyleSheet + skinId + ".css");
                    file.createNewFile();
                    FileWriter fileWriter = new FileWriter(file);

                    tempStream.writeTo(fileWriter);
                    fileWriter.close();
                }

                extraStyleSheet.setNameExtraStyleSheet(skinId + ".css");
                resultList.add(extraStyleSheet);

            } catch (Exception e) {
                // An entry whose file cannot be read or written is left out of the result.
                resultList.remove(extraStyleSheet);
            }
        }
        return resultList;
    }


}
