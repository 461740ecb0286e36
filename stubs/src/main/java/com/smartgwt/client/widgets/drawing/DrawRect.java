// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawRect extends DrawItem {
	private int left;
	private int top;
	private int width;
	private int height;
	private float rounding;

	public DrawRect setLeft(int left) {
		this.left = left;
		return this;
	}

	public int getLeft() {
		return left;
	}

	public DrawRect setTop(int top) {
		this.top = top;
		return this;
	}

	public int getTop() {
		return top;
	}

	public DrawRect setWidth(int width) {
		this.width = width;
		return this;
	}

	public int getWidth() {
		return width;
	}

	public DrawRect setHeight(int height) {
		this.height = height;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public DrawRect setRounding(float rounding) {
		this.rounding = rounding;
		return this;
	}
}
