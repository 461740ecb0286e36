/*
 * Wraps a DrawLabel, made at construction or replaced through the setter, and forwards draw and
 * destroy to it. Bounds are read and written through DrawUtil against the wrapped label.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLabel;
import com.smartgwt.client.widgets.drawing.DrawPane;

/**
 * 共通DrawLabel
 */
public class DmDrawLabel extends DmDrawItem {

    /** 序列化用 ID */
    private static final long serialVersionUID = 1L;
    
	private DrawLabel drawLabel = new DrawLabel();
	
	public DmDrawLabel(DrawPane drawPane) {
		super(drawPane);
	}
	
    /**
     * 获取DrawLabel
     * @return：DrawLabel
     */
	public DrawLabel getDrawLabel() {
		return drawLabel;
	}

	/**
	 * All later draw, destroy and bound calls act on the label passed here.
	 */
	public void setDrawLabel(DrawLabel drawLabel) {
		this.drawLabel = drawLabel;
	}

	/**
	 * 取得画图Bound（x, y, width, height）
	 * @return
	 */
	public Bound getBound() {
		return DrawUtil.getBound(drawLabel);
	}
	
	/**
	 * 设定画图Bound（x, y, width, height）
	 */
	public void setBound(Bound bound) {
		DrawUtil.setBound(drawLabel, bound);
	}
	
	@Override
	public void draw() {
		drawLabel.draw();
	}

	@Override
	public void destroy() {
		drawLabel.destroy();
	}

	@Override
	public DrawItem getDrawItem() {
		return drawLabel;
	}
}
