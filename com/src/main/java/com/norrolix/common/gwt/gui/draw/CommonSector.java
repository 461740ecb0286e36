/*
 * Draw sector preset to a 1-pixel line width.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawSector;

/**
 * 画图区域 扩展
 */
public class CommonSector extends DrawSector {
	
	public CommonSector() {
		super();
		setLineWidth(1);
	}
}
