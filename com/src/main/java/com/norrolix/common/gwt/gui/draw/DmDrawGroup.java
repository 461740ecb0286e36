/*
 * Wraps a DrawGroup and separately holds the DmDrawItem wrappers that belong with it. Drawing,
 * destroying and bounds act only on the wrapped group, with bounds going through DrawUtil.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawGroup;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;

/**
 * 共通DrawGroup
 *
 */
public class DmDrawGroup extends DmDrawItem {

    /** 序列化用 ID */
    private static final long serialVersionUID = 3998607864019124423L;
    
	private DrawGroup drawGroup = new DrawGroup();
	
	// 在DrawGroup中的DmDrawItem组
	// Tips:在DrawGroup中addDrawItem的时候不能使用内部的DrawGroup
	// 因为addDrawItem有将DrawItem parentCanvas设置到DrawGroup的逻辑，而DrawGroup的parentCanvas没办法改
	// 因此DmDrawGroup不放在DrawGroup中，使用属性持有
	private DmDrawItem[] dmDrawItems;
	
	public DmDrawGroup(DrawPane drawPane) {
		super(drawPane);
	}
	
    /**
     * DrawGroup获取前台画线属性DrawGroup
     * @return：DrawGroup
     */
	public DrawGroup getDmDrawGroup() {
		return drawGroup;
	}

	/**
	 * Replacing the group changes what draw, destroy, getDrawItem and the bound methods act on.
	 */
	public void setDrawGroup(DrawGroup drawGroup) {
		this.drawGroup = drawGroup;
	}
	
	/**
	 * 取得画图Bound（x, y, width, height）
	 * @return
	 */
	public Bound getBound() {
		return DrawUtil.getBound(drawGroup);
	}
	
	/**
	 * 设定画图Bound（x, y, width, height）
	 */
	public void setBound(Bound bound) {
		DrawUtil.setBound(drawGroup, bound);
	}
	
	/**
	 * 取得包含的其他成员
	 * @return
	 */
	public DmDrawItem[] getDmDrawItems() {
		return dmDrawItems;
	}

	/**
	 * 设置包含的其他成员
	 */
	public void setDmDrawItems(DmDrawItem[] dmDrawItems) {
		this.dmDrawItems = dmDrawItems;
	}
	
	@Override
	public void draw() {
		drawGroup.draw();
	}

	/**
	 * Only the wrapped group is destroyed; the held dmDrawItems are not destroyed by this call.
	 */
	@Override
	public void destroy() {
		drawGroup.destroy();
	}

	@Override
	public DrawItem getDrawItem() {
		return drawGroup;
	}
}
