/*
 * Wraps a DrawLinePath, forwarding draw and destroy to it and exposing it through getDrawItem and
 * its own getter. Like the straight line wrapper, it reports a new default Bound because its
 * position is not tracked.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLinePath;
import com.smartgwt.client.widgets.drawing.DrawPane;

/**
 * 共通DrawLinePath
 */
public class DmDrawLinePath extends DmDrawItem {
	
    /** 序列化用 ID */
    private static final long serialVersionUID = 1L;
    
    private DrawLinePath drawLinePath = new DrawLinePath();
	
	public DmDrawLinePath(DrawPane drawPane) {
		super(drawPane);
	}
	
	@Override
	public Bound getBound() {
		// 该对象无相关属性，只出现于画图，无须取得位置
		return new Bound();
	}

	@Override
	public void draw() {
		drawLinePath.draw();
	}

	@Override
	public void destroy() {
		drawLinePath.destroy();
	}

	@Override
	public DrawItem getDrawItem() {
		return drawLinePath;
	}

	public DrawLinePath getDrawLinePath() {
		return drawLinePath;
	}

	/**
	 * Later draw and destroy calls act on the path passed here.
	 */
	public void setDrawLinePath(DrawLinePath drawLinePath) {
		this.drawLinePath = drawLinePath;
	}
}
