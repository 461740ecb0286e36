package com.norrolix.common.gwt.gui.jtopo;

import com.google.gwt.core.client.JavaScriptObject;

import java.io.Serializable;

public class Node extends BaseNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Passed to the hover text node's color in "r,g,b" form.
     */
    public static final String HOVER_COLOR = "100,100,100";// 默认的浮动颜色
    public static final String HOVER_FONT = "12px 微软雅黑"; // 默认的浮动字体


    public static native JavaScriptObject createNode(String text) /*-{
        return new $wnd.JTopo.Node(text); 
    }-*/;

    public static native void setImage(JavaScriptObject node, String href) /*-{
        node.setImage(href,1);
    }-*/;

    public static native void setSize(JavaScriptObject node, int width, int height) /*-{
        node.setSize(width, height);
    }-*/;

    public static native void setLocation(JavaScriptObject node, int x, int y) /*-{
        node.setLocation(x, y);
    }-*/;

    /**
     * Each handler replaces any earlier one of the same kind.
     */
    public static native void click(JavaScriptObject node, JavaScriptObject func) /*-{
            node.click = func;
    }-*/;

    public static native void mouseover(JavaScriptObject node, JavaScriptObject func) /*-{
            node.mouseover = func;
    }-*/;

    public static native void mouseout(JavaScriptObject node, JavaScriptObject func) /*-{
            node.mouseout = func;
    }-*/;
    
    /**
     * 显示用测试方法
     */
    public static native JavaScriptObject getTestFunc() /*-{
        return function () {
            $wnd.alert();
        };
    }-*/;

    public static JavaScriptObject getShowHoverFunc(JavaScriptObject node,String hoverText) {
        return getShowHoverFuncIner(node, hoverText, HOVER_COLOR, HOVER_FONT);
    }
    
    /**
     * Each call of the returned function adds a new text node just below the node and 2 pixels
     * into it.
     */
    private static native JavaScriptObject getShowHoverFuncIner(JavaScriptObject node,String hoverText,String color,String font) /*-{
        return function () {
            var textNode = new $wnd.JTopo.TextNode(hoverText);
            textNode.color = color;
            textNode.font = font;
            textNode.setLocation(node.x , node.y + node.height - 2);//设置为悬浮在该节点的下方
            textNode.hoverOwner = node;
            node.scene.add(textNode);
        };
    }-*/;

    /**
     * Removes every hover text node that the show-hover function added for this node.
     */
    public static native JavaScriptObject getRemoveHoverFunc(JavaScriptObject node) /*-{
        return function () {
            if (node.scene !== undefined) { // 节点不在场景中时不处理
                node.scene.remove(node.scene.findElements(function(e) {return e.hoverOwner === node}));
            }
        };
    }-*/;
}
