/*
 * String constants passed to BaseNode.setTextPosition and setFont. The nine text positions combine
 * Top, Middle or Bottom with Left, Center or Right.
 */
package com.norrolix.common.gwt.gui.jtopo;

public class JTopoConstant {

    // TextPosition
    public static final String TEXT_POSITION_BOTTOM_CENTER = "Bottom_Center";
    public static final String TEXT_POSITION_TOP_CENTER = "Top_Center";
    public static final String TEXT_POSITION_TOP_RIGHT = "Top_Right";
    public static final String TEXT_POSITION_TOP_LEFT = "Top_Left";
    public static final String TEXT_POSITION_BOTTOM_RIGHT = "Bottom_Right";
    public static final String TEXT_POSITION_BOTTOM_LEFT = "Bottom_Left";
    public static final String TEXT_POSITION_MIDDLE_CENTER = "Middle_Center";
    public static final String TEXT_POSITION_MIDDLE_RIGHT = "Middle_Right";
    public static final String TEXT_POSITION_MIDDLE_LEFT = "Middle_Left";

    // 字体
    public static final String FONT_B_20PX = "bold 20px 微软雅黑";
    /**
     * Bold like FONT_B_20PX, with the same family name; only the pixel size differs.
     */
    public static final String FONT_12PX = "bold 12px 微软雅黑";

}
