/*
 * Abstract, serialisable wrapper around one SmartGWT draw item and the pane it belongs to. Each
 * subclass supplies its bounds, drawing, destruction and access to the wrapped item, so callers
 * can handle different shapes through one type.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;

import java.io.Serializable;

/**
 * 共通的DrawItem
 */
public abstract class DmDrawItem implements Serializable {
	
    /** 序列化用 ID */
    private static final long serialVersionUID = 1L;
    
	/** 所有的DrawItem都要生成在DrawPane上 */
	protected DrawPane drawPane;

	public DmDrawItem(DrawPane drawPane) {
		this.drawPane = drawPane;
	}
	
	/**
	 * 取得画图Bound（x, y, width, height）
	 * @return
	 */
	public abstract Bound getBound();
	
	/**
	 * 绘制该对象
	 */
	public abstract void draw();
	
	/**
	 * 释放该对象的绘制内存
	 */
	public abstract void destroy();
	
	/**
	 * 获取DrawItem
	 * @return
	 */
	public abstract DrawItem getDrawItem();
	
	public DrawPane getDrawPane() {
		return this.drawPane;
	}

}
