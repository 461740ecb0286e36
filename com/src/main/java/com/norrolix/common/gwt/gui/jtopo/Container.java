/*
 * JSNI wrappers that create JTopo containers through the page's global JTopo.Container constructor
 * and attach child nodes to them. Styling setters are inherited from BaseNode.
 */
package com.norrolix.common.gwt.gui.jtopo;

import com.google.gwt.core.client.JavaScriptObject;

import java.io.Serializable;

public class Container extends BaseNode implements Serializable {

    private static final long serialVersionUID = 1L;

    public static native JavaScriptObject createContainer(String text) /*-{
        return new $wnd.JTopo.Container(text);
    }-*/;

    /**
     * Adds the child to parent first, then calls container.setLayout with the parent object as the
     * layout argument.
     */
    public static native void addNode(JavaScriptObject container, JavaScriptObject parent, JavaScriptObject child) /*-{
        parent.add(child);
        @com.norrolix.common.gwt.gui.jtopo.Container::setLayout(Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;)(container, parent);
    }-*/;

    public static native void setLayout(JavaScriptObject container, JavaScriptObject layout) /*-{
        container.setLayout(layout);
    }-*/;

}
