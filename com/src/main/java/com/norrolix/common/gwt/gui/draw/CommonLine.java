/*
 * Draw line preset to a 1-pixel width and a fixed grey colour.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawLine;

/**
 * 画图普通线 扩展
 */
public class CommonLine extends DrawLine {

	public CommonLine() {
		super();
		setLineWidth(1);
		setLineColor("#969696");
	}
}
