package com.norrolix.common.gwt.gui.draw;

import java.io.Serializable;

/**
 * 位置和大小(x, y, width, height)
 */
public class Bound implements Serializable {

	private static final long serialVersionUID = 1L;

	private int x;
	private int y;
	private int width;
	private int height;

	public Bound() {
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
