package com.norrolix.common.util;

import com.norrolix.common.cutil.CUnitUtil;

/**
 * 带单位的数值格式化（与浏览器端的CUnitUtil相同）。
 */
public class UnitUtil {

	public static String format(Object value, String unit) {
		return CUnitUtil.format(value, unit);
	}

	public static String formatSize(long size, String unit) {
		return CUnitUtil.formatSize(Long.valueOf(size), unit);
	}

	public static String formatPercent(Object value) {
		return CUnitUtil.formatPercent(value);
	}

	/** 毫秒数的耗时文本，如"1小时2分3秒" */
	public static String formatTimeUsed(long millis) {
		return CUnitUtil.formatTimeUsed(Long.valueOf(millis), "毫秒");
	}
}
