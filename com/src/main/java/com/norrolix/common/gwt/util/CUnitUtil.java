/*
 * Converts a value string with a percent, size or rate suffix into another unit, detecting the
 * source suffix by regex here and taking the factor and its direction from the inherited
 * convertPerUnit and isMulti. Values whose suffix is not recognized come back unchanged.
 */
package com.norrolix.common.gwt.util;

import com.google.gwt.regexp.shared.RegExp;

/**
 * 单位计算<br/>
 */
public class CUnitUtil extends com.norrolix.common.cutil.CUnitUtil{

	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 1399888359821435083L;

	/**
	 * None of these patterns is anchored and RegExp.test matches any substring; the trailing B, s
	 * or % is optional, so "10K" matches the KB pattern and "10KBps" matches it too.
	 */
	public static final String PATTERN_PERCENT = "[0-9]{1,}(.[0-9]{1,}){0,1}%{0,1}";
	public static final String PATTERN_SIZE = "[0-9]{1,}(.[0-9]{1,}){0,1}[KMGT]{0,1}[B]{0,1}";
	public static final String PATTERN_SIZE_KB = "[0-9]{1,}(.[0-9]{1,}){0,1}K[B]{0,1}";
	public static final String PATTERN_SIZE_MB = "[0-9]{1,}(.[0-9]{1,}){0,1}M[B]{0,1}";
	public static final String PATTERN_SIZE_GB = "[0-9]{1,}(.[0-9]{1,}){0,1}G[B]{0,1}";
	public static final String PATTERN_SIZE_TB = "[0-9]{1,}(.[0-9]{1,}){0,1}T[B]{0,1}";
	public static final String PATTERN_SIZE_B = "[0-9]{1,}(.[0-9]{1,}){0,1}B";
	public static final String PATTERN_SIZE_KBPS = "[0-9]{1,}(.[0-9]{1,}){0,1}KBps{0,1}";
	public static final String PATTERN_SIZE_MBPS = "[0-9]{1,}(.[0-9]{1,}){0,1}MBps{0,1}";
	public static final String PATTERN_SIZE_GBPS = "[0-9]{1,}(.[0-9]{1,}){0,1}GBps{0,1}";
	public static final String PATTERN_SIZE_TBPS = "[0-9]{1,}(.[0-9]{1,}){0,1}TBps{0,1}";
	public static final String PATTERN_SIZE_BPS = "[0-9]{1,}(.[0-9]{1,}){0,1}Bps{0,1}";

	/**
	 * 把带单位的数值转换为指定的单位
	 * @param value 数值
	 * @param type 单位<br/>
	 * 		% 指百分比<br/>
	 * 		KB/MB/GB/TB/B<br/>
	 * 		KBps/MBps/GBps/TBps/Bps
	 * @return 数值
	 */
	public static String convertValue(String value, String type) {
		// Percent is only stripped, never scaled: "45.5%" gives "45.5"; for any other type the
		// value goes on to size parsing.
		if(type.equals("%") && RegExp.compile(PATTERN_PERCENT).test(value)){
			return value.replace("%", "");
		}

		double doubleValue = 0;
		String srcType = null;
		// Rate patterns are tested before size patterns because "10KBps" also matches the KB
		// pattern and "10Bps" matches the B pattern, which would pick the wrong source unit.
		if(RegExp.compile(PATTERN_SIZE_KBPS).test(value)){
			doubleValue = Double.valueOf(value.replace("KBps", ""));
			srcType = "KBps";
		}else if(RegExp.compile(PATTERN_SIZE_MBPS).test(value)){
			doubleValue = Double.valueOf(value.replace("MBps", ""));
			srcType = "MBps";
		}else if(RegExp.compile(PATTERN_SIZE_GBPS).test(value)){
			doubleValue = Double.valueOf(value.replace("GBps", ""));
			srcType = "GBps";
		}else if(RegExp.compile(PATTERN_SIZE_TBPS).test(value)){
			doubleValue = Double.valueOf(value.replace("TBps", ""));
			srcType = "TBps";
		}else if(RegExp.compile(PATTERN_SIZE_BPS).test(value)){
			doubleValue = Double.valueOf(value.replace("Bps", ""));
			srcType = "Bps";
		}else if(RegExp.compile(PATTERN_SIZE_KB).test(value)){
			// Removing "KB" and then "K" handles both "10KB" and "10K"; any other text around the
			// number stays and makes Double.valueOf throw NumberFormatException.
			doubleValue = Double.valueOf(value.replace("KB", "").replace("K", ""));
			srcType = "KB";
		}else if(RegExp.compile(PATTERN_SIZE_MB).test(value)){
			doubleValue = Double.valueOf(value.replace("MB", "").replace("M", ""));
			srcType = "MB";
		}else if(RegExp.compile(PATTERN_SIZE_GB).test(value)){
			doubleValue = Double.valueOf(value.replace("GB", "").replace("G", ""));
			srcType = "GB";
		}else if(RegExp.compile(PATTERN_SIZE_TB).test(value)){
			doubleValue = Double.valueOf(value.replace("TB", "").replace("T", ""));
			srcType = "TB";
		}else if(RegExp.compile(PATTERN_SIZE_B).test(value)){
			doubleValue = Double.valueOf(value.replace("B", ""));
			srcType = "B";
		}else{
			return value;
		}

		long convertPerUnit = convertPerUnit(srcType, type);
		// The result is a double rendered by String.valueOf, so whole numbers carry a fraction, as
		// in "2.0".
		return String.valueOf(isMulti(srcType, type) ? doubleValue * convertPerUnit : doubleValue / convertPerUnit);
	}
}
