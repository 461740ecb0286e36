package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawRect;
import com.smartgwt.client.widgets.drawing.Point;

/**
 * 画图矩形 扩展
 */
public class CommonRect extends DrawRect {

	/** 圆角矩形的圆角比例 */
	public static final float ROUNDING = 0.5f;

	private float rounding;

	/**
	 * @param rounded 是否圆角
	 */
	public CommonRect(boolean rounded) {
		super();
		// One-pixel outline by default.
		setLineWidth(1);
		if (rounded) {
			rounding = ROUNDING;
			setRounding(rounding);
		}
	}

	/**
	 * 圆角比例: 0为直角, 1为短边为半圆
	 */
	public float getRounding() {
		return rounding;
	}

	public int getRight() {
		return getLeft() + getWidth();
	}

	public int getBottom() {
		return getTop() + getHeight();
	}

	public Point getCenter() {
		return new Point(getLeft() + getWidth() / 2, getTop() + getHeight() / 2);
	}
}
