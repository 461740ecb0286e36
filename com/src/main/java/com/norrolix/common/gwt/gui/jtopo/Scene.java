/*
 * Thin JSNI wrappers that forward show, hide, add, remove and element queries to a JTopo scene
 * passed as a JavaScriptObject. No state is kept, and query results come back as opaque
 * JavaScriptObject handles.
 */
package com.norrolix.common.gwt.gui.jtopo;

import com.google.gwt.core.client.JavaScriptObject;

import java.io.Serializable;

public class Scene implements Serializable {
    private static final long serialVersionUID = 1L;

    public static native void show(JavaScriptObject scene) /*-{
        scene.show();
    }-*/;

    public static native void hide(JavaScriptObject scene) /*-{
        scene.hide();
    }-*/;

    public static native void add(JavaScriptObject scene, JavaScriptObject element) /*-{
        scene.add(element);
    }-*/;

    public static native void remove(JavaScriptObject scene, JavaScriptObject element) /*-{
        scene.remove(element);
    }-*/;

    public static native JavaScriptObject getDisplayedElements(JavaScriptObject scene) /*-{
        return scene.getDisplayedElements();
    }-*/;

    public static native JavaScriptObject getDisplayedNodes(JavaScriptObject scene) /*-{
        return scene.getDisplayedNodes();
    }-*/;

    /**
     * Calls the scene's findElements without a filter function.
     */
    public static native JavaScriptObject findElements(JavaScriptObject scene) /*-{
        return scene.findElements();
    }-*/;

}
