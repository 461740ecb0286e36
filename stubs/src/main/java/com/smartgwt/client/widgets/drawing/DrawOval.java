// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawOval extends DrawItem {
	private int left;
	private int top;
	private int width;
	private int height;
	private Point centerPoint;
	private int radiusX;
	private int radiusY;

	public DrawOval setLeft(int left) {
		this.left = left;
		return this;
	}

	public int getLeft() {
		return left;
	}

	public DrawOval setTop(int top) {
		this.top = top;
		return this;
	}

	public int getTop() {
		return top;
	}

	public DrawOval setWidth(int width) {
		this.width = width;
		return this;
	}

	public int getWidth() {
		return width;
	}

	public DrawOval setHeight(int height) {
		this.height = height;
		return this;
	}

	public int getHeight() {
		return height;
	}

	public DrawOval setCenterPoint(Point centerPoint) {
		this.centerPoint = centerPoint;
		return this;
	}

	public Point getCenterPoint() {
		return centerPoint;
	}

	public int getRadiusX() {
		return radiusX;
	}

	public int getRadiusY() {
		return radiusY;
	}

	public DrawOval setCenterPoint(int x, int y) {
		return setCenterPoint(new Point(x, y));
	}

	public DrawOval setRadius(int radius) {
		this.radiusX = radius;
		this.radiusY = radius;
		return this;
	}
}
