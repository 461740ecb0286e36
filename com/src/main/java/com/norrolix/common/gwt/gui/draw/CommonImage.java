package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawImage;

/**
 * 画图图片 扩展
 */
public class CommonImage extends DrawImage {

	public CommonImage() {
		super();
	}

	public int getRight() {
		return getLeft() + getWidth();
	}
}
