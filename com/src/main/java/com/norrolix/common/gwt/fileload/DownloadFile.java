/*
 * Requests a file from the fileDownload servlet under the GWT module base by loading a URL in a
 * hidden zero-size frame. The constructors fix a file name, an optional path, an optional custom
 * name and a delete flag. download turns these into encoded query parameters and appends a numeric
 * token that getToken computes from the same four values. LoadHtml builds its token with the same
 * per-string sum and product.
 */
package com.norrolix.common.gwt.fileload;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载 可以直接调用download方法 文件的路径，可以是相对路劲，也可以是
 * 绝对路劲 因为有安全验证，所以直接在service响应请求返回文件直接没有成功，可能是绕不过浏览器安全验证的问题。 所以用了iframe实现，
 * 所以不可以连续调用下载，因为会刷新这个iframe。（第一个没有下载完，第二个来了，等待自己处理重复调用。）
 */
@Deprecated
public class DownloadFile {
	private String filePath;
	private String fileName;
	private String customFileName;// 自定义导出文件名称
	/**
	 * True unless the four-argument constructor is given false; every shorter constructor passes
	 * true.
	 */
	private boolean delFlag = true;

	/**
	 * 下载文件
	 * 
	 * @param fileName 文件名（如果是绝对路劲，请直接在文件名填），
	 * 
	 */
	public DownloadFile(String fileName) {
		this("", fileName, null, true);
	}
	
	/**
	 * useFileName is not read, so this builds the same object as DownloadFile(fileName).
	 */
	public DownloadFile(String fileName, boolean useFileName) {
		this("", fileName, null, true);
	}
	
	public DownloadFile(String filePath, String fileName) {
		this(filePath, fileName, null, true);
	}

	public DownloadFile(String filePath, String fileName, String customFileName, boolean delFlag) {
		this.filePath = filePath;
		this.customFileName = CStringUtil.trimToEmpty(customFileName);
		this.fileName = fileName;
		this.delFlag = delFlag;
	}

	/**
	 * 下载文件
	 */
	public void download() {
		// Drops a widget registered under downloadiframe before adding the new frame.
		if ((RootPanel.get("downloadiframe") != null)) {
			Widget widgetFrame = RootPanel.get("downloadiframe");
			widgetFrame.removeFromParent();
		}
		String url = new StringBuilder(String.valueOf(GWT.getModuleBaseURL())).append("fileDownload").append("?id=downloadiframe").append("&fileName=").append(getURI(fileName)).toString();
		// filePath and customFileName are only sent when non-empty, and the shorter constructors
		// pass an empty path.
		if(CStringUtil.isNotEmpty(filePath)) {
			url = new StringBuilder(String.valueOf(url)).append("&filePath=").append(getURI(filePath)).toString();
		}
		if(CStringUtil.isNotEmpty(customFileName)) {
			url = new StringBuilder(String.valueOf(url)).append("&customFileName=").append(getURI(customFileName)).toString();
		}
		// Only true is sent; for false the parameter is omitted, yet the token below still folds
		// in "false".
		if(delFlag) {
			url = new StringBuilder(String.valueOf(url)).append("&delFlag=").append(delFlag).toString();
		}
		url = new StringBuilder(String.valueOf(url)).append("&token=").append(getToken(fileName, filePath, customFileName, delFlag)).toString();
		Frame frame = new Frame(url);
		frame.setVisible(false);
		frame.setSize("0px", "0px");
		RootPanel.get().add(frame);
	}

	/**
	 * Each string s contributes 1 plus, for every index i, i plus the character code; the token is
	 * the product of these sums starting from 1, and long overflow wraps without error. For "ab"
	 * the sum is 1+0+97+1+98 = 197. toCharArray is called on each argument, so a null string
	 * throws, and delFlag contributes "true" or "false".
	 */
	public static String getToken(String fileName, String filePath, String customFileName, boolean delFlag) {
		long value = 1L;
		List<String> strList = new ArrayList<String>();
		strList.add(fileName);
		strList.add(filePath);
		strList.add(customFileName);
		strList.add(delFlag + "");
		
		for (String str : strList) {
			long value2 = 1L;
			char[] charArr = str.toCharArray();
			for (int i = 0; i < charArr.length; i++) {
				value2 = value2 + i + charArr[i];
			}
			value *= value2;
		}
		return String.valueOf(value);
	}
	
	/**
	 * Uses the browser's encodeURIComponent when it is defined, otherwise falls back to escape.
	 */
	private static native String getURI(String filePath)/*-{
		if(encodeURIComponent)
			return encodeURIComponent(filePath);
		else {
			return escape(filePath);
		}
	}-*/;
	
	public static void main(String[] args) {
		// Prints the token for sample arguments to standard output.
		System.out.println(getToken("dmagent_4.0.10.zip", "download/dmagent", null, false));
	}
}
