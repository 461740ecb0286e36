/*
 * Gets a JTopo layout object from the page's JtopoTest.createLayout. The type is one of the two
 * constants below, and vGap and hGap are passed through unchanged.
 */
package com.norrolix.common.gwt.gui.jtopo;

import com.google.gwt.core.client.JavaScriptObject;

import java.io.Serializable;

public class JTopoLayout implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int LAYOUT_TYPE_GRID = 0;
    public static final int LAYOUT_TYPE_FLOW = 1;

    public static native JavaScriptObject createLayout(int type, int vGap, int hGap) /*-{
        var createLayout = $wnd.JtopoTest.createLayout;
        return createLayout(type, vGap, hGap); 
    }-*/;
}
