/*
 * Builds, without loading it, a loadHtml servlet URL under the GWT module base carrying the
 * encoded filePath and fileName and a numeric token derived from both.
 */
package com.norrolix.common.gwt.fileload;

import com.google.gwt.core.client.GWT;

import java.util.ArrayList;
import java.util.List;

public class LoadHtml {

	private String filePath;
	private String fileName;

	public LoadHtml(String filePath, String fileName) {
		this.filePath = filePath;
		this.fileName = fileName;
	}

	public String getURL() {
		StringBuilder url = new StringBuilder(128);
		url.append(GWT.getModuleBaseURL());
		url.append("loadHtml?filePath=").append(getURI(filePath));
		url.append("&fileName=").append(getURI(fileName));
		url.append("&token=").append(getToken(filePath, fileName));
		return url.toString();
	}

	/**
	 * Uses the same scheme as DownloadFile.getToken, but over fileName and filePath only; both
	 * must be non-null. For fileName "a" and filePath "b" the token is (1+0+97) * (1+0+98) = 98 *
	 * 99 = 9702.
	 */
	public static String getToken(String filePath, String fileName) {
		long value = 1L;
		List<String> strList = new ArrayList<String>();
		strList.add(fileName);
		strList.add(filePath);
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
	 * Uses encodeURIComponent when the browser defines it, otherwise escape.
	 */
	private static native String getURI(String filePath)/*-{
		if(encodeURIComponent)
		return encodeURIComponent(filePath);
		else {
		return escape(filePath);
	}}-*/;
}
