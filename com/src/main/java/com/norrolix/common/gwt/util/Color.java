/*
 * Defines UI colors as CSS color strings: fixed hex codes, a theme variable, the keyword
 * transparent, role names that alias the base colors, and two chart palettes.
 */
package com.norrolix.common.gwt.util;

/**
 * 定义前台界面上的颜色<br/>
 */
public class Color {

	/**
	 * Each hex value is a six-digit "#RRGGBB" string, usable wherever a CSS color is accepted.
	 */
	public static final String BLACK = "#000000";

	public static final String BLACK_LIGHT = "#666666";

	public static final String WRITE = "#FFFFFF";

	public static final String RED = "#B85450";

	public static final String RED_LIGHT = "#F8CECC";

	public static final String RED_DARK = "#AB4E4A";

	public static final String GREEN = "#82B366";

	public static final String GREEN_LIGHT = "#B9E0A5";

	public static final String BLUE = "#3088d8";

	public static final String BLUE_LIGHT = "#DAE8FC";

	public static final String BLUE_DARK = "#A9C4EB";

	public static final String BLUE_DARKER = "#6C8EBF";

	public static final String GRAY = "#969696";

	public static final String ORANGE = "#FFB366";

	public static final String ORANGE_LIGTH = "#FFE6CC";

	public static final String ORANGE_DARK = "#B07D4D";

	public static final String PURE_RED = "#FF0000";

	public static final String YEELLOW = "#FFFF00";

	public static final String PURPLE_LIGHT = "#E1D5E7";

	public static final String PURPLE_DARK = "#9673A6";

	public static final String YELLOW_LIGHT = "#FFF2CC";

	public static final String YELLOW_DARK = "#D6B656";

	public static final String WHITE_LIGHT = "#F5F5F5";

	/**
	 * Same value as BLACK_LIGHT, so the two always render alike.
	 */
	public static final String WHITE_DARK = "#666666";

	/**
	 * Not a fixed color: the browser resolves this CSS custom property from the active theme
	 * stylesheet, so the border color follows whichever theme defines the variable.
	 */
	public static final String BORDER = "var(--theme_border_color_default)";

	/**
	 * A CSS keyword rather than a hex code, so it cannot be read as #RRGGBB.
	 */
	public static final String TRANSPARENT = "transparent";

	/**
	 * 图标色
	 */
	public static final String ICON = BLUE;

	/**
	 * 报错色
	 */
	public static final String ERROR = RED;

	/**
	 * 提示色
	 */
	public static final String WARN = ORANGE;

	/**
	 * 成功色
	 */
	public static final String SUCCESS = GREEN;

	/**
	 * 禁用色
	 */
	public static final String DISABLED = GRAY;

	/**
	 * Palette of 61 colors, near-white entries such as "#F5F5DC" mixed with strong ones; valid
	 * indexes run from 0 to 60.
	 */
	public static final String[] CHARTS =
		{ "#698B22", "#DC143C", "#FFFF00", "#FFF8DC", "#FFEFDB", "#FFE7BA", "#FFE1FF", "#FFD398", "#FFBBFF", "#FFAEB9",
				"#FF8C69", "#FF34B3", "#FF0000", "#FAFAD2", "#F5F5DC", "#F2F2F2", "#EEEED1", "#EEE0E5", "#EED5D2",
				"#EECBAD", "#EEB422", "#EEA2AD", "#EE82EE", "#EE7942", "#EE1289", "#E6E6FA", "#E0EEEE", "#D4143C",
				"#D4D4D4", "#CFCFCF", "#CDB38B", "#CD9B9B", "#C5C1AA", "#BFEFFF", "#BC8F8F", "#B3EE3A", "#B22222",
				"#7CCD7C", "#7A7A7A", "#878787", "#6B8E23", "#436EEE", "#20B2AA", "#00FA9A", "#242424", "#36648B",
				"#050505", "#00FF00", "#00F5FF", "#7A378B", "#76EEC6", "#5F9EA0", "#698B69", "#87CEFA", "#8B0000",
				"#8B668B", "#8B8B7A", "#90EE90", "#86CDCD", "#A2CD5A", "#AEEEEE" };

	/**
	 * Shorter palette of 9 colors, indexes 0 to 8.
	 */
	public static final String[] CHARTS_SIMPLE =
		{ "#4572A7", "#AA4643", "#89A54E", "#80699B", "#3D96AE", "#DB843D", "#92A8CD", "#A47D7C", "#B5CA92" };
}
