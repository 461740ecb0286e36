// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawImage extends DrawItem {
	private int left;
	private int top;
	private int width;
	private int height;
	private String src;
	private DrawLabel titleLabel = new DrawLabel();

	public DrawImage setLeft(int left) {
		this.left = left;
		return this;
	}

	public int getLeft() {
		return left;
	}

	public DrawImage setTop(int top) {
		this.top = top;
		return this;
	}

	public int getTop() {
		return top;
	}

	public DrawImage setWidth(int width) {
		this.width = width;
		return this;
	}

	public int getWidth() {
		return width;
	}

	public DrawImage setHeight(int height) {
		this.height = height;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public DrawImage setSrc(String src) {
		this.src = src;
		return this;
	}

	public DrawLabel getTitleLabel() {
		return titleLabel;
	}
}
