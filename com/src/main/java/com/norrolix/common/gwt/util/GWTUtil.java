/*
 * Thin wrappers over GWT's module base URL and logging, plus a variant that swaps the URL's host
 * for a given address.
 */
package com.norrolix.common.gwt.util;

import com.google.gwt.core.client.GWT;

public class GWTUtil {
	
	public static String getModuleBaseURL(){
		return GWT.getModuleBaseURL();
	}
	
	public static String getLocalModuleBaseURL(String replaceIp){
		if( replaceIp == null || replaceIp.length() == 0 ){
			return GWT.getModuleBaseURL();
		}
		
		String url = GWT.getModuleBaseURL();
		if( url != null ){
			int startIndex = url.indexOf("//");
			int endIndex = url.lastIndexOf(":");
			if( startIndex > -1 && endIndex > startIndex ){
				// IPv6地址需要用方括号包围
				if( replaceIp.contains(":") && !replaceIp.startsWith("[") ){
					replaceIp = "[" + replaceIp + "]";
				}
				
				url = url.substring(0, startIndex + 2) + replaceIp + url.substring(endIndex);
			}
		}
		
		return url;
	}
	
	public static void log(String msg){
		GWT.log(msg);
	}
	
	public static void log(String msg, Throwable e){
		GWT.log(msg, e);
	}
}
