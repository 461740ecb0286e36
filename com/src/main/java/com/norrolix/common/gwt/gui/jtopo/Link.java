/*
 * JSNI wrappers that create a JTopo link between two nodes and set its stroke, dash, arrow and
 * spacing properties. The fourth constructor argument is one of the LINK_TYPE constants. Unlike
 * BaseNode, the r, g, b overload of setStrokeColor builds its comma string inside JavaScript
 * rather than in Java.
 */
package com.norrolix.common.gwt.gui.jtopo;

import com.google.gwt.core.client.JavaScriptObject;

import java.io.Serializable;

public class Link implements Serializable {

    private static final long serialVersionUID = 1L;

    // 连线的类型
    public static final int LINK_TYPE_COMMON = 0;
    public static final int LINK_TYPE_FOLD = 1;
    public static final int LINK_TYPE_FLEXIONAL = 2;

    public static native JavaScriptObject createLink(JavaScriptObject nodeA, JavaScriptObject nodeB, String text, int type) /*-{
            var Link = $wnd.JTopo.Link;
           return new Link(nodeA, nodeB, text, type);
    }-*/;

    public static native void setLineWidth(JavaScriptObject link, int width) /*-{
        link.lineWidth = width; // 线条宽度
    }-*/;

    /**
     * The single int is stored as-is in dashedPattern.
     */
    public static native void setDashedPattern(JavaScriptObject link, int s) /*-{
        link.dashedPattern = s; // 虚线间隔
    }-*/;

    public static native void setArrowsRadius(JavaScriptObject link, int radius) /*-{
        link.arrowsRadius = radius;
    }-*/;

    /**
     * The boolean is stored in the link's dirDrawInvert property.
     */
    public static native void setDoubleArrows(JavaScriptObject link, boolean b) /*-{
        link.dirDrawInvert = b;
    }-*/;

    public static native void setOffsetGap(JavaScriptObject link, int offsetGap) /*-{
        link.offsetGap = offsetGap;
    }-*/;

    public static native void setBundleGap(JavaScriptObject link, int bundleGap) /*-{
        link.bundleGap = bundleGap;
    }-*/;

    /**
     * Produces the same "r,g,b" form as the string overload below.
     */
    public static native void setStrokeColor(JavaScriptObject link, int r, int g, int b) /*-{
        link.strokeColor = r + "," + g + "," + b;
    }-*/;

    public static native void setStrokeColor(JavaScriptObject link, String strokeColor) /*-{
        link.strokeColor = strokeColor;
    }-*/;

}
