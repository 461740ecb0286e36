/*
 * Holds string constants in two groups: style class names such as the border, tile and card-title
 * variants, and var(...) expressions that read --theme_ custom properties wherever a CSS value is
 * accepted. Nothing here defines a style. A class name takes effect only if a loaded style sheet
 * has matching rules, and a var() value resolves only where the named custom property is defined.
 */
package com.norrolix.common.gwt.gui;

public class CSS {

	public static final String WATERMARK = "watermark";
	public static final String WORD_WRAP = "wordWrap";
	
	/**
	 * When a widget carries both BORDER_NULL or UN_BORDER_* and one of the BORDER_* names, the
	 * style-sheet cascade decides the result, not this class.
	 */
	public static final String BORDER_NULL = "border_null";
	
	public static final String HOVER_CANVAS = "canvasHover";

	/**
	 * CommonButtonGroup uses this as its default style name.
	 */
	public static final String BORDER = "border";
	public static final String BORDER_RADIUS = "borderRadius";
	public static final String BORDER_RADIUS_ONLY = "borderRadiusOnly";
	/**
	 * Hyphenated rather than camel case like its neighbours, so it must be written exactly as
	 * given.
	 */
	public static final String BORDER_CIRCLE = "border-circle";
	public static final String BORDER_LEFT = "borderLeft";
	public static final String BORDER_RIGHT = "borderRight";
	public static final String BORDER_TOP = "borderTop";
	public static final String BORDER_BOTTOM = "borderBottom";
	public static final String BORDER_BOTTOM2 = "borderBottom2";
	public static final String BORDER_LEFT_AND_RIGHT = "borderLeftAndRight";
	public static final String BORDER_TOP_AND_BOTTOM = "borderTopAndBottom";
	public static final String BORDER_TOP_AND_LEFT = "borderTopAndLeft";
	public static final String BORDER_BOTTOM_AND_LEFT = "borderBottomAndLeft";
	public static final String BORDER_BOTTOM_AND_RIGHT = "borderBottomAndRight";
	public static final String BORDER_TOP_AND_RIGHT = "borderTopAndRight";

	public static final String UN_BORDER_TOP = "unBorderTop";
	public static final String UN_BORDER_BOTTOM = "unBorderBottom";
	public static final String UN_BORDER_LEFT = "unBorderLeft";
	public static final String UN_BORDER_RIGHT = "unBorderRight";

	public static final String TILE_SIMPLE = "simpleTile";

	public static final String DROP_FILE_LABEL = "dropFilesLabel";

	/** Common Navigate Button */
	public static final String COMMON_NAVIGATE_BUTTON = "commonNavigateButton";
	
	public static final String CARD_TITLE = "cardTitle";
	
	public static final String CARD_TITLE_SELECTED = "cardTitleSelected";
	
	/**
	 * Each VAR_ value is a complete CSS expression; a color set to VAR_COLOR_ERROR takes whatever
	 * --theme_color_error holds at that element.
	 */
	public static final String VAR_BORDER_COLOR_DEFAULT = "var(--theme_border_color_default)";

	public static final String VAR_FONT_SIZE = "var(--theme_font_size)";
	public static final String VAR_FONT_FAMILY = "var(--theme_font_family)";
	/**
	 * VAR_FONT_COLOR_DEFAULT and VAR_COLOR_DEFAULT hold the same expression, so both follow
	 * --theme_color_default.
	 */
	public static final String VAR_FONT_COLOR_DEFAULT = "var(--theme_color_default)";
	public static final String VAR_FONT_COLOR_HIGHLIGHT = "var(--theme_color_highlight)";
	public static final String VAR_COLOR_DEFAULT = "var(--theme_color_default)";
	public static final String VAR_COLOR_DISABLED = "var(--theme_color_disabled)";
	public static final String VAR_COLOR_ERROR = "var(--theme_color_error)";
	public static final String VAR_COLOR_SUCCESS = "var(--theme_color_success)";
	public static final String VAR_COLOR_WARN = "var(--theme_color_warn)";
	public static final String VAR_COLOR_LINK_VISITED = "var(--theme_color_link_visited)";
	public static final String VAR_COLOR_SELECTED = "var(--theme_color_selected)";
	public static final String VAR_COLOR_OVER = "var(--theme_color_over)";
	public static final String VAR_COLOR_WATERMARK = "var(--theme_color_watermark)";

	//背景色
	public static final String VAR_BGCOLOR_0 = "var(--theme_bgcolor_0)";
	
	/**
	 * Names a property separate from VAR_BGCOLOR_1, and nothing in this class ties the two
	 * together.
	 */
	public static final String VAR_BGCOLOR_1_RGB = "var(--theme_bgcolor_1_rgb)";

	public static final String VAR_BGCOLOR_1 = "var(--theme_bgcolor_1)";

	public static final String VAR_BGCOLOR_SELECTED = "var(--theme_bgcolor_selected)";
	
	public static final String VAR_BGCOLOR_OVER = "var(--theme_bgcolor_over)";

}
