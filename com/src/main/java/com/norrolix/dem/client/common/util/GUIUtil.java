/*
 * Checks numeric text fields against ranges, shows an error dialog when a check fails, and builds
 * small form items plus range and unit hint text.
 */
package com.norrolix.dem.client.common.util;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.util.StyleUtil;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

/**
 * <li>
 * 	<p>Summary : GUI的一些功能类</p>
 * </li>
 */
public class GUIUtil {
	public static final int UNIT_M = 1; //M单位
	public static final int UNIT_K = 2;//K单位
	public static final int UNIT_MI = 10; //分钟单位
	public static final int UNIT_S = 11; //秒单位
	public static final int UNIT_MS = 12; //毫秒单位
	public static final int UNIT_COUNT = 21; //个数，单位
	public static final int UNIT_TIMES = 22; //次数，单位

	/**
	 * Always rejects zero unless it lies in [min, max], since containZero is passed as false.
	 */
	public static int getIntergerValue(TextItem numberItem, int min, int max) {
		//去掉两侧的空格，判断是否为空
		String str = CStringUtil.trimToEmpty(numberItem.getValueAsString());
		return convertStrToInteger(str, numberItem.getTitle(), min, max, false);
	}

	/**
	 * Returns the parsed value when it lies in [min, max] inclusive, or 0 when containZero is set.
	 * Otherwise it shows an error dialog and returns -1, so -1 is the failure value. Non-numeric
	 * text and values outside the int range, such as "3000000000", fail at Integer.valueOf.
	 */
	public static int convertStrToInteger(String str, String name, int min, int max, boolean containZero) {
		if (CStringUtil.isEmpty(str)) {
			SimpleMessageDialog.openError(name + "值不能为空!");
			return -1;
		}
		int numValue = -1;
		try {
			numValue = Integer.valueOf(str);
		} catch (Exception e) {
			if (containZero) {
				SimpleMessageDialog.openError(name + "值必须为0或者" + min + "~" + max + "!");
			} else {
				SimpleMessageDialog.openError(name + "值必须为" + min + "~" + max + "!");
			}
			return -1;
		}
		if (containZero) {
			if (numValue == 0 || (numValue >= min && numValue <= max)) {
				//value 在0或者min~max范围
			} else {
				SimpleMessageDialog.openError(name + "值必须为" + min + "~" + max + "!");
				return -1;
			}
		} else {
			if (numValue >= min && numValue <= max) {
				//value 在该范围
			} else {
				SimpleMessageDialog.openError(name + "值必须为" + min + "~" + max + "!");
				return -1;
			}
		}
		return numValue;
	}

	public static long getLongValue(TextItem numberItem, long min, long max) {
		//默认不包含0
		return getLongValue(numberItem, min, max, false);
	}

	public static long getLongValue(TextItem numberItem, long min, long max, boolean containZero) {
		//去掉两侧的空格，判断是否为空
		String str = CStringUtil.trimToEmpty(numberItem.getValueAsString());
		return convertStrToLong(str, numberItem.getTitle(), min, max, containZero);
	}

	/**
	 * Same checks as convertStrToInteger, using Long.valueOf; the dialog is shown before -1 is
	 * returned.
	 */
	public static long convertStrToLong(String str, String name, long min, long max, boolean containZero) {
		if (CStringUtil.isEmpty(str)) {
			SimpleMessageDialog.openError(name + "值不能为空!");
			return -1;
		}
		long numValue = -1;
		try {
			numValue = Long.valueOf(str);
		} catch (Exception e) {
			if (containZero) {
				SimpleMessageDialog.openError(name + "值必须为0或者" + min + "~" + max + "!");
			} else {
				SimpleMessageDialog.openError(name + "值必须为" + min + "~" + max + "!");
			}
			return -1;
		}
		if (containZero) {
			if (numValue == 0 || (numValue >= min && numValue <= max)) {
				//value 在0或者min~max范围
			} else {
				SimpleMessageDialog.openError(name + "值必须为0或者" + min + "~" + max + "!");
				return -1;
			}
		} else {
			if (numValue >= min && numValue <= max) {
				//value 在该范围
			} else {
				SimpleMessageDialog.openError(name + "值必须为" + min + "~" + max + "!");
				return -1;
			}
		}
		return numValue;
	}

	/**
	 * <ul><li>
	 * 	<p>Summary : 提示Item</p>
	 * 	<p>Return : StaticTextItem</p>
	 * </li></ul>
	 */
	public static StaticTextItem newHintItem(String hint) {
		// The hint is rendered in a fixed colour, without a title, and kept on one line.
		StaticTextItem hintItem = new StaticTextItem();
		hintItem.setWidth("*");
		hintItem.setShowTitle(false);
		hintItem.setValue(StyleUtil.colorString(hint, " #684547"));
		hintItem.setWrap(false);
		return hintItem;
	}

	public static void setEnabled(FormItem item, boolean enable) {
		if (enable) {
			item.enable();
		} else {
			item.disable();
		}
	}

	//空的Item，主要为了达到缩进目的
	public static SpacerItem createLevelSpaceItem() {
		// Takes one column with flexible width, so it fills space as an indent without showing a
		// label.
		SpacerItem spacerItem = new SpacerItem();
		spacerItem.setWidth("*");
		spacerItem.setShowTitle(false);
		spacerItem.setColSpan(1);
		return spacerItem;
	}

	/**
	 * 
	 * <ul><li>
	 * 	<p>Summary : 计算取值的范围</p>
	 * 	<p>Params :
	 * unit 单位的种类
	 * min 最小值
	 * max 最大值
	 * otherDesc 其他值描述
	 * </p>
	 * 	<p>Return : String</p>
	 * </li></ul>
	 */
	public static String getHintStr(int unit, String min, String max, String otherDesc) {
		// For example, UNIT_S with min "1" and max "60" gives "(S:1~60)". Without a unit, max "10"
		// gives "(<=10)", because substring(1) drops the leading colon. When both unit and range
		// are empty, the result is "" even if otherDesc is set.
		String minMax = getHintStr(min, max);
		String unitStr = getUnitStr(unit);
		if (CStringUtil.isEmpty(otherDesc)) {
			otherDesc = "";
		} else {
			otherDesc = "," + otherDesc;
		}
		if (CStringUtil.isEmpty(unitStr) && CStringUtil.isEmpty(minMax)) {
			return "";
		} else if (CStringUtil.isEmpty(unitStr) && CStringUtil.isNotEmpty(minMax)) {
			return "(" + minMax.substring(1) + otherDesc + ")";
		}
		return "(" + unitStr + minMax + otherDesc + ")";
	}

	/**
	 * 
	 * <ul><li>
	 * 	<p>Summary : 获得取值的范围</p>
	 * 	<p>Return : String</p>
	 * </li></ul>
	 */
	private static String getHintStr(String min, String max) {
		// Each non-empty range starts with a colon, so it can follow a unit string directly.
		if (CStringUtil.isEmpty(min) && CStringUtil.isEmpty(max)) {
			return "";
		} else if (CStringUtil.isEmpty(min) && CStringUtil.isNotEmpty(max)) {
			return ":<=" + max;
		} else if (CStringUtil.isNotEmpty(min) && CStringUtil.isEmpty(max)) {
			return ":>=" + min;
		} else {
			return ":" + min + "~" + max;
		}
	}

	public static String getUnitStr(int unit) {
		// An unknown unit code leaves the string empty, so getHintStr shows only the range.
		String unitStr = "";
		switch (unit) {
		case GUIUtil.UNIT_M: {
			unitStr = "M";
			break;
		}
		case GUIUtil.UNIT_K: {
			unitStr = "K";
			break;
		}
		case GUIUtil.UNIT_MI: {
			unitStr = "MINS";
			break;
		}
		case GUIUtil.UNIT_S: {
			unitStr = "S";
			break;
		}
		case GUIUtil.UNIT_MS: {
			unitStr = "MS";
			break;
		}
		case GUIUtil.UNIT_COUNT: {
			unitStr = "个";
			break;
		}
		case GUIUtil.UNIT_TIMES: {
			unitStr = "次";
			break;
		}
		}
		return unitStr;
	}
}
