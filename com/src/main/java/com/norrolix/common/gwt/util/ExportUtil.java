package com.norrolix.common.gwt.util;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.types.ExportDisplay;
import com.smartgwt.client.types.ExportFormat;
import com.smartgwt.client.types.ExportImageFormat;
import com.smartgwt.client.util.EnumUtil;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * 导出工具类
 */
public class ExportUtil {
	
    private static final String FILE_FORMAT_CSV = "csv";
    private static final String FILE_FORMAT_XML = "xml";
    private static final String FILE_FORMAT_JSON = "json";
    private static final String FILE_FORMAT_XLS = "xls";
    private static final String FILE_FORMAT_XLSX = "ooxml";
    
	private static final String IMAGE_TYPE_PNG = "png";
	private static final String IMAGE_TYPE_JPEG = "jpeg";
	
	/**
	 * 输出PDF文件，直接下载
	 * @param canvas
	 * @param pdfName
	 */
	public static void exportPdf(Canvas canvas, String pdfName){
		exportPdf(canvas, pdfName, null);
	}
	
	/**
	 * 输出PDF文件，直接下载
	 * @param canvas
	 * @param pdfName
	 * @param title
	 */
	public static void exportPdf(Canvas canvas, String pdfName, String title){
	    DSRequest rq = new DSRequest();
	    rq.setAttribute("pdfName", pdfName);  
	    rq.setExportDisplay(ExportDisplay.DOWNLOAD); 
	    int height = 600;
	    // The page is at least 600px tall, so short canvases still fill a normal page.
	    if(canvas.getScrollHeight() > height){
	    	height = canvas.getScrollHeight();
	    }
		StringBuilder sb = new StringBuilder();
		// The page size is passed as a CSS @page rule in the skinName attribute. Width gets 105px
		// and height 140px of margin; for example a 900x400 canvas gives "size:1005px 740px".
		sb.append("@page\r\n    {\r\n        size:");
		sb.append(canvas.getScrollWidth() + 105);
		sb.append("px ");
		sb.append(height + 140);
		sb.append("px;");
		sb.append("\r\n");
		sb.append("    }");
	    rq.setAttribute("skinName", sb.toString());  
	    // Compares references, so an empty string built at runtime still passes and is sent as
	    // exportCSS.
	    if(title != null && title != ""){
	    	rq.setAttribute("exportCSS", title); 
	    }
	    exportContent(new Object[] { canvas }, rq);
	}

	/**
	 * 一个pdf包含多个canvas
	 * @param canvasList canvas集合
	 * @param pdfName 保存的pdf文件名
	 */
	public static void exportPdf(Canvas[] canvasList, String pdfName){
		exportPdf(canvasList, pdfName,null);
	}
	
	/**
	 * 一个pdf包含多个canvas
	 * @param canvasList canvas集合
	 * @param pdfName 保存的pdf文件名
	 * @param title pdf内容标题
	 */
	public static void exportPdf(Canvas[] canvasList, String pdfName, String title){
		//计算pdf页面大小
		int width = 0;
		// Starts at the 140px margin, then adds each canvas height because they are stacked; width
		// is the widest canvas. For example heights 300 and 500 with widths 800 and 600 give
		// "size:905px 940px". There is no 600px minimum here.
		int height = 140;
		for (Canvas canvas:canvasList) {	
			height = height + canvas.getScrollHeight();
			if(width < canvas.getScrollWidth()){
				width = canvas.getScrollWidth();
			}
		}
	    DSRequest rq = new DSRequest();
	    rq.setAttribute("pdfName", pdfName);  
	    rq.setExportDisplay(ExportDisplay.DOWNLOAD); 
		StringBuilder skinName = new StringBuilder();
		skinName.append("@page\r\n    {\r\n        size:");
		skinName.append(width + 105);
		skinName.append("px ");
		skinName.append(height);
		skinName.append("px;");
		skinName.append("\r\n");
		skinName.append("    }");
	    rq.setAttribute("skinName", skinName.toString());  
	    if(title != null && title != ""){
	    	rq.setAttribute("exportCSS", title); 
	    }
	    exportContent(canvasList, rq);
	}
	
	/**
	 * 把输入html中的内容直接生成pdf
	 * @param canvas html源
	 * @param pdfName pdf保存名称
	 */
	public static void exportHtmlToPdf(Canvas canvas, String pdfName){

	    int height = 600;
	    if(canvas.getScrollHeight() > height){
	    	height = canvas.getScrollHeight();
	    }
	    
	    DSRequest rq = new DSRequest();
	    rq.setAttribute("pdfName", pdfName);  
	    rq.setExportDisplay(ExportDisplay.DOWNLOAD); 
	    
		StringBuilder skinName = new StringBuilder();
		skinName.append("@page\r\n    {\r\n        size:");
		skinName.append(canvas.getScrollWidth() + 105);
		skinName.append("px ");
		skinName.append(height + 140);
		skinName.append("px;");
		skinName.append("\r\n");
		skinName.append("    }");
	    rq.setAttribute("skinName", skinName.toString());  
	    
	    // Exports the rendered inner HTML rather than the widget, so scrollbars and the grid
	    // border class must be stripped first.
	    String html = canvas.getElement().getInnerHTML();

	    //去除滚动条
	    html = deleteDiv(html, "class=\"vScrollThumb\"");
	    // deleteDiv removes only the first match, so only one thumb and one scrollbar div are
	    // removed.
	    html = deleteDiv(html, "class=\"scrollbar\"");
	    //去除border
	    html = html.replace("class=\"listGrid\"", "");
	     
	    exportContent(new Object[] { html }, rq);
	}

	/**
	 * 把输入html中的内容直接生成pdf
	 * @param canvas html源
	 * @param pdfName pdf保存名称
	 * @param deleteDivList 要删除的html片段
	 * @param deleteLabelList 要单独删除的标签(如br)
	 */
	public static void exportHtmlToPdf(Canvas canvas, String pdfName, List<String> deleteDivList, List<String> deleteLabelList){

	    int height = 600;
	    if(canvas.getScrollHeight() > height){
	    	height = canvas.getScrollHeight();
	    }
	    
	    DSRequest rq = new DSRequest();
	    rq.setAttribute("pdfName", pdfName);  
	    rq.setExportDisplay(ExportDisplay.DOWNLOAD); 
	    
		StringBuilder skinName = new StringBuilder();
		skinName.append("@page\r\n    {\r\n        size:");
		skinName.append(canvas.getScrollWidth() + 105);
		skinName.append("px ");
		skinName.append(height + 140);
		skinName.append("px;");
		skinName.append("\r\n");
		skinName.append("    }");
	    rq.setAttribute("skinName", skinName.toString());  
	    
	    String html = canvas.getElement().getInnerHTML();

	    //去除滚动条
	    html = deleteDiv(html, "class=\"vScrollThumb\"");
	    html = deleteDiv(html, "class=\"scrollbar\"");
	    //去除border
	    html = html.replace("class=\"listGrid\"", "");
	    
	    // Each fragment goes through deleteDiv, so only its first enclosing div is removed.
	    if(deleteDivList != null && deleteDivList.size() > 0){
	    	for(String div : deleteDivList){
	    	    //去除其他div
	    	    html = deleteDiv(html, div);
	    	}
	    }
	    
	    // Labels are removed by plain text replacement of every occurrence, not as whole tags.
	    if(deleteLabelList != null && deleteLabelList.size() > 0){
	    	for(String label : deleteLabelList){
	    	    //去除其他标签
	    		html = html.replace(label, "");
	    	}
	    }
	    	     
	    exportContent(new Object[] { html }, rq);
	}
	
	/**
	 * h5英文文本导出
	 * @param name
	 * @param content
	 */
	public static native void exportTxt(String name, String content)/*-{
		content = '\ufeff' + content;
		var clickEvent = document.createEvent("MouseEvents");
		clickEvent.initMouseEvent("click", true, false, window, 0, 0, 0, 0, 0, false, false, false, false, 0, null);
		var buildBlob = function(content){
        // UTF-8 bytes, one per character, so the byte-order mark and any non-ASCII text survive the mask below
        content = unescape(encodeURIComponent(content));
        var rawLength = content.length;
        var array = new Uint8Array(new ArrayBuffer(rawLength));
        for (i = 0; i < rawLength; i++) {
            array[i] = content.charCodeAt(i) & 0xff;
        }
        if (typeof Blob === 'function') {
            return new Blob([array], {
                type: 'text/plain'
            })
        };
        return null;
    };
    var a= document.createElement("a");
    if (a.download !== undefined) {
        var blob = buildBlob(content);
        if (blob instanceof Blob) {
            a.href = URL.createObjectURL(blob);
            a.download = name;
            a.dispatchEvent(clickEvent);
        }
    }else if(window.location.origin === "data://" || "data:"){
    	//safari
       a.download = name;
       a.href = "data:attachment/text;charset=utf-8," + encodeURI(content);
       a.dispatchEvent(clickEvent);
    }
	}-*/;
	
	/**
	 * 输出CSV格式文件
	 * @param listGrid 表格
	 * @param fileName 文件名称，无需带后缀
	 */
	public static void exportCSV(ListGrid listGrid, String fileName){
		// The file name is given without an extension; the export format sets it.
		exportTableData(listGrid, fileName, FILE_FORMAT_CSV);
	}
	
	/**
	 * 输出XML格式文件
	 * @param listGrid 表格
	 * @param fileName 文件名称，无需带后缀
	 */
	public static void exportXML(ListGrid listGrid, String fileName){
		exportTableData(listGrid, fileName, FILE_FORMAT_XML);
	}
	
	/**
	 * 输出JSON格式文件
	 * @param listGrid 表格
	 * @param fileName 文件名称，无需带后缀
	 */
	public static void exportJSON(ListGrid listGrid, String fileName){
		exportTableData(listGrid, fileName, FILE_FORMAT_JSON);
	}
	
	/**
	 * 输出XLS格式文件
	 * @param listGrid 表格
	 * @param fileName 文件名称，无需带后缀
	 */
	public static void exportXLS(ListGrid listGrid, String fileName){
		exportTableData(listGrid, fileName, FILE_FORMAT_XLS);
	}
	
	/**
	 * 输出XLSX格式文件
	 * @param listGrid 表格
	 * @param fileName 文件名称，无需带后缀
	 */
	public static void exportXLSX(ListGrid listGrid, String fileName){
		exportTableData(listGrid, fileName, FILE_FORMAT_XLSX);
	}
	
	/**
	 * 输出PNG格式文件
	 * @param drawPane
	 * @param imageName
	 */
	public static void exportPNG(DrawPane drawPane, String imageName){		
		// Delegates to exportImage with the png type string.
		exportImage(drawPane, imageName, IMAGE_TYPE_PNG);
	}
	
	/**
	 * 输出JPEG格式文件
	 * @param drawPane
	 * @param imageName
	 */
	public static void exportJPEG(DrawPane drawPane, String imageName){
		exportImage(drawPane, imageName, IMAGE_TYPE_JPEG);
	}

	/**
	 * Any format outside the five constants returns silently without exporting. The format strings
	 * must match ExportFormat values for EnumUtil to resolve them; XLSX is sent as "ooxml".
	 */
	private static void exportTableData(final ListGrid listGrid,final String fileName, String fileFormat) {
		
		//只处理支持的文件格式
		switch (fileFormat) {
			case FILE_FORMAT_CSV:
			case FILE_FORMAT_JSON:
			case FILE_FORMAT_XML:
			case FILE_FORMAT_XLS:
			case FILE_FORMAT_XLSX:
				break;
			default:
				return;
		}
		
		final DSRequest dsRequestProperties = new DSRequest();
		// 导出数据直接下载
		dsRequestProperties.setExportDisplay(ExportDisplay.DOWNLOAD);
		// 导出数据格式
		dsRequestProperties.setExportAs(EnumUtil.getEnum(ExportFormat.values(), fileFormat));
		dsRequestProperties.setExportFilename(fileName);
		
		// 导出时保持列的对齐方式
		com.smartgwt.client.util.JSOHelper.setAttribute(listGrid.getOrCreateJsObj(), "exportFieldAlignments", true);
		
		AsyncCallback<List<ListGridRecord>> callback = new AsyncCallback<List<ListGridRecord>>() {
    		@Override
			public void onFailure(Throwable caught) {
    			SimpleMessageDialog.openError("获取数据出错!", caught);
			}

			@Override
			public void onSuccess(List<ListGridRecord> result) {
				if( result != null ){
					// With a null result no export data is set, so exportClientData exports the
					// grid's own client data.
					dsRequestProperties.setExportData(result.toArray(new Record[0]));
				}
				
				// 手动设置导出的数据
				listGrid.exportClientData(dsRequestProperties);
			}
    	};
    	
    	// 取出一次性导出的数据
    	if( listGrid instanceof CommonTable ){
    		((CommonTable)listGrid).getExportDatas(callback);
    	}else if( listGrid instanceof CommonTreeTable ){
    		((CommonTreeTable)listGrid).getExportDatas(callback);
    	}else{
    		// Plain grids have no bulk-fetch method; passing null makes the export fall back to
    		// the grid's loaded records.
    		callback.onSuccess(null);
    	}
    	
	}

	private static void exportImage(DrawPane drawPane, String imageName, String type) {
		
		switch (type) {
			case IMAGE_TYPE_JPEG:
			case IMAGE_TYPE_PNG:
				break;
			default:
				return;
		}
		
		DSRequest requestProperties = new DSRequest();
		requestProperties.setExportDisplay(ExportDisplay.DOWNLOAD);
		requestProperties.setExportFilename(imageName);
		// The type strings must match ExportImageFormat values; other types return before any
		// request is made.
		requestProperties.setAttribute("exportImageFormat", EnumUtil.getEnum(ExportImageFormat.values(), type));
		
		// Only the pane's SVG is exported, so content outside the DrawPane is not included.
		throw new UnsupportedOperationException("SmartGWT 2.5 RPCManager has no exportImage");
	}
	
	/**
	 * SmartGWT 2.5's RPCManager has no exportContent: the printable HTML of the components (canvases or
	 * HTML text) goes with the request's settings to the server edition's stand-in (IDACall), whose
	 * IPdfExporter renders it as the PDF that the browser downloads.
	 */
	private static native void exportContent(Object[] components, DSRequest rq)/*-{
		var settings = rq.@com.smartgwt.client.core.DataClass::getJsObj()();
		$wnd.isc.Canvas.getPrintHTML(@com.smartgwt.client.util.JSOHelper::convertToJavaScriptArray([Ljava/lang/Object;)(components), null, function (html) {
			$wnd.isc.DMI.callBuiltin({ methodName: "exportContent", arguments: new $wnd.Array(html, settings),
				requestParams: { showPrompt: false, transport: "hiddenFrame", exportResults: true, downloadResult: true } });
		});
	}-*/;

	private static String deleteDiv(String html, String label){
	    int labelIndex = html.indexOf(label);
	    // A match at index 0 is ignored, so a fragment at the very start of the HTML is never
	    // removed; a missing label returns the HTML unchanged.
	    if(labelIndex > 0){
	    	// Cuts through the first closing div after the label, so a div with nested divs is
	    	// only partly removed; with no closing div, indexOf gives -1 and endIndex becomes 5.
	    	int endIndex = html.indexOf("</div>", labelIndex) + "</div>".length();
	    	//去除包含label的div
	    	String beforeLabel = html.substring(0, endIndex);
	    	// The opening tag is the last "<div" before the cut, normally the div whose attributes
	    	// contain the label.
	    	int startIndex = beforeLabel.lastIndexOf("<div");
	    	StringBuilder sb = new StringBuilder();
	    	// If no "<div" precedes the label, startIndex is -1 and substring throws.
	    	sb.append(html.substring(0, startIndex));
	    	sb.append(html.substring(endIndex,html.length()));
	    	html = sb.toString();	        

	    	return html;
	    }
	    
	    return html;
	}

}
