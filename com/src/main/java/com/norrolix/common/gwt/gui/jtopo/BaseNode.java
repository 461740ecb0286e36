/*
 * Static JSNI helpers that write text, font, border, alpha, bound and fill properties directly
 * onto JTopo objects held as JavaScriptObject handles. Each r, g, b overload joins its numbers
 * into an "r,g,b" string and forwards it to the string overload, so both forms set the same
 * property. The class holds no state, and Container and Node extend it to share these setters.
 */
package com.norrolix.common.gwt.gui.jtopo;

import com.google.gwt.core.client.JavaScriptObject;

import java.io.Serializable;

public class BaseNode implements Serializable {

    private static final long serialVersionUID = 1L;

    // Text
    public static native void setText(JavaScriptObject node, String text) /*-{
        node.setText(text);
    }-*/;

    public static native void setFont(JavaScriptObject node, String font) /*-{
        node.font = font;
    }-*/;

    /**
     * For example, (255, 0, 0) becomes "255,0,0". No range check is made, so values outside 0 to
     * 255 pass through unchanged.
     */
    public static void setFontColor(JavaScriptObject node, int r, int g, int b) {
        String fontColor = r + "," + g + "," + b;
        setFontColor(node, fontColor);
    }

    public static native void setFontColor(JavaScriptObject node, String fontColor) /*-{
            node.fontColor = fontColor;
    }-*/;

    /**
     * Takes a position string such as the TEXT_POSITION values in JTopoConstant.
     */
    public static native void setTextPosition(JavaScriptObject node, String textPosition) /*-{
            node.textPosition = textPosition;
    }-*/;

    public static native void setTextOffsetY(JavaScriptObject node, int textOffsetY) /*-{
            node.textOffsetY = textOffsetY;
    }-*/;

    public static native void setTextOffsetX(JavaScriptObject node, int textOffsetX) /*-{
            node.textOffsetX = textOffsetX;
    }-*/;

    // Border
    public static native void setBorderRadius(JavaScriptObject node, int borderRadius) /*-{
        node.borderRadius = borderRadius;
    }-*/;

    public static native void setBorderWidth(JavaScriptObject node, int borderWidth) /*-{
        node.borderWidth = borderWidth;
    }-*/;

    /**
     * Joins r, g and b into a comma string in the same way as setFontColor.
     */
    public static void setBorderColor(JavaScriptObject node, int r, int g, int b) {
        String borderColor = r + "," + g + "," + b;
        setBorderColor(node, borderColor);
    }

    public static native void setBorderColor(JavaScriptObject node, String borderColor) /*-{
        node.borderColor = borderColor;
    }-*/;

    // Alpha
    public static native void setAlpha(JavaScriptObject node, double alpha) /*-{
        node.alpha = alpha;
    }-*/;

    // Bound
    public static native void setBound(JavaScriptObject container, int x, int y, int width, int height) /*-{
            var containerBound = {
                x: x,// 容器X轴坐标
                y: y,// 容器Y轴坐标
                width: width, // 容器宽度
                height: height// 容器高度
            };
            container.setBound(containerBound);
        }-*/;

    /**
     * Unpacks a Bound into the four-int overload, which builds a plain object with x, y, width and
     * height and passes it to the container's setBound. A null Bound throws NullPointerException.
     */
    public static void setBound(JavaScriptObject container, Bound containerBound) {
        setBound(container, containerBound.getX(), containerBound.getY(), containerBound.getWidth(), containerBound.getHeight());
    }

    // Icon颜色填充
    public static void fillColor(JavaScriptObject obj, int r, int g, int b) {
        // Same comma joining as the other colour overloads, but the result is written to
        // fillColor.
        String fillColor = r + "," + g + "," + b;
        fillColor(obj, fillColor);
    }

    public static native void fillColor(JavaScriptObject obj, String fillColor) /*-{
        obj.fillColor = fillColor;
    }-*/;
}
