/*
 * Connects Java to a page-level JtopoTest helper looked up by canvas id, and adds pure-Java
 * helpers. getCanvasHtml builds canvas markup with a given id, and that id is what the lookups in
 * initJTopo and getCanvasSize take. getContainerBounds splits a rectangle into equal boxes whose
 * Bound values fit BaseNode.setBound.
 */
package com.norrolix.common.gwt.gui.jtopo;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayInteger;

import java.util.ArrayList;
import java.util.List;

public class JTopoUtil {

    /**
     * 初始化jtopo
     */
    public static native JavaScriptObject initJTopo(String id) /*-{
        var jtopoTest = $wnd.JtopoTest.getTest(id);
        return jtopoTest.init();
    }-*/;

    /**
     * 获取随机的颜色字符串
     */
    public static native String getRandomColor() /*-{
        var jtopoTest = $wnd.JtopoTest.getTest("canvas");
        return jtopoTest.getRandomColor();
    }-*/;

    /**
     * 获取画布的大小
     */
    private static native JsArrayInteger getCanvasSizeInner(String canvasId) /*-{
        var jtopoTest = $wnd.JtopoTest.getTest(canvasId);
        var size = [];
        size[0] = jtopoTest.getCanvasWidth();
        size[1] = jtopoTest.getCanvasHeight();
        return size;
    }-*/;

    /**
     * The JSNI side returns a JavaScript array of [width, height], which is copied element by
     * element into a Java int array.
     */
    public static int[] getCanvasSize(String canvasId) {
        JsArrayInteger intArr = getCanvasSizeInner(canvasId);
        int[] size = new int[] { intArr.get(0), intArr.get(1) };
        return size;
    }

    /**
     * 获取画布的div
     */
    public static String getCanvasHtml(int width, int height, String canvasId) {
        StringBuilder sb = new StringBuilder();
        // For 300, 200 and "c", this line appends a canvas tag with width="300", height="200" and
        // id="c". The values are inserted without escaping.
        sb.append("<canvas width=\"" + width + "\" height=\"" + height + "\" id=\"" + canvasId + "\"></canvas>");
        sb.append("</canvas>");
        return sb.toString();
    }

    /**
     * 获取容器列表
     * 
     * @param x 整个的容器X轴
     * @param y 整个的容器Y轴
     * @param width 整个的容器宽度
     * @param height 整个的容器高度
     * @param containerCount 拆分的容器个数
     * @param vertical 是否垂直拆分容器
     * @param outerSpace 外边框间距
     * @param innerSpace 内边框间距
     * @param proportion 未使用
     * @return 容器的位置大小列表
     */
    public static List<Bound> getContainerBounds(int x, int y, int width, int height, int containerCount, boolean vertical, int outerSpace,
                                                 int innerSpace, double[] proportion) {
        List<Bound> containerBoundList = new ArrayList<Bound>();// 容器的列表
        // 容器宽高
        int containerBoundHeight = vertical ? (height - (outerSpace * 2) - (innerSpace * (containerCount - 1))) / containerCount : height
                                                                                                                                   - (outerSpace * 2);
        int containerBoundWidth = vertical ? width - (outerSpace * 2) : (width - (outerSpace * 2) - (innerSpace * (containerCount - 1)))
                                                                        / containerCount;
        // In vertical mode the boxes stack top to bottom with the same x; otherwise they sit side
        // by side with the same y. For main's call (800×400, 2, vertical, outer 20, inner 10),
        // each box is 760×175, placed at (20, 20) and (20, 205).
        for (int i = 0; i < containerCount; i++) {
            Bound containerBound = new Bound();
            if (vertical) {
                containerBound.setX(x + outerSpace);
                containerBound.setY(y + outerSpace + (containerBoundHeight + innerSpace) * i);
            } else {
                containerBound.setX(x + outerSpace + (containerBoundWidth + innerSpace) * i);
                containerBound.setY(y + outerSpace);
            }
            containerBound.setHeight(containerBoundHeight);
            containerBound.setWidth(containerBoundWidth);
            containerBoundList.add(containerBound);
        }
        return containerBoundList;
    }

    public static void main(String[] args) {
        // Runs the worked example above and discards the result.
        getContainerBounds(0, 0, 800, 400, 2, true, 20, 10, null);
    }
}
