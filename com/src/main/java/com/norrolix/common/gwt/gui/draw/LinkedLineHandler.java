package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawLinePath;
import com.smartgwt.client.widgets.drawing.DrawPane;

/**
 * 根据两个节点组件绘制线回调
 *
 *
 */
public interface LinkedLineHandler {

    /**
     * 绘制线
     */
    public abstract DrawLinePath drawDrawLinePath(DrawPane drawPane, Bound startBound, Bound endBound);
}
