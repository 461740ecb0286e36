/*
 * Draw oval with 1-pixel lines, plus right and bottom edges computed as left or top plus twice the
 * radius.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawOval;

/**
 * 画图普通圆 扩展
 */
public class CommonOval extends DrawOval {

	public CommonOval() {
		super();
		setLineWidth(1);
	}
	
	public int getRight() {
		return getLeft() + getRadiusX() * 2;
	}

	public int getBottom() {
		return getTop() + getRadiusY() * 2;
	}
}
