/*
 * Wraps a DrawLine and records the objects it runs from and to as plain object arrays. draw and
 * destroy go straight to the wrapped line, and the line has no tracked bounds of its own.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLine;
import com.smartgwt.client.widgets.drawing.DrawPane;

/**
 * 共通DrawLine
 */
public class DmDrawLine extends DmDrawItem {
	private DrawLine drawLine=new DrawLine();

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 源（以DmDrawItem作为底层的对象，最终确定到的对象为Entity或DmDrawDiagramItem）
	 * Entity 和DmDrawDiagramItem实现了base的关联到DmDrawItem
	 */
	private Object[] sources;
	/**
	 * 目的 (Entity 和DmDrawDiagramItem 不会同时标记在一条line上，所以共用相同的变量）
	 * Entity 和DmDrawDiagramItem实现了base的关联到DmDrawItem
	 */
	private Object[] dests;

	public DmDrawLine(DrawPane drawPane) {
		super(drawPane);
	}

	@Override
	public Bound getBound() {
		// 该对象无相关属性，只出现于画图，无须取得位置
		return new Bound();
	}

	@Override
	public void draw() {
		drawLine.draw();
	}

	@Override
	public void destroy() {
		drawLine.destroy();
	}

	@Override
	public DrawItem getDrawItem() {
		return drawLine;
	}

	public DrawLine getDrawLine() {
		return drawLine;
	}

	/**
	 * draw and destroy act on whichever line was set last.
	 */
	public void setDrawLine(DrawLine drawLine) {
		this.drawLine = drawLine;
	}

    /**
     * 取得起始源对象
     * @return
     */
	public Object[] getSources() {
		return sources;
	}
	/**
	 * 设定起始源绘图对象
	 */
	public void setSources(Object[] sources) {
		this.sources = sources;
	}
	/**
	 * 取得最终目的对象
	 * @return
	 */
	public Object[] getDests() {
		return dests;
	}
	/**
	 * 设置最终目的对象
	 */
	public void setDests(Object[] dests) {
		this.dests = dests;
	}
	
}
