// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawLine extends DrawItem {
	private Point startPoint = new Point(0, 0);
	private Point endPoint = new Point(0, 0);
	private Boolean showTitleLabelBackground;
	private DrawRect titleLabelBackground = new DrawRect();

	public DrawLine setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
		return this;
	}

	public Point getStartPoint() {
		return startPoint;
	}

	public DrawLine setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
		return this;
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public DrawLine setShowTitleLabelBackground(Boolean showTitleLabelBackground) {
		this.showTitleLabelBackground = showTitleLabelBackground;
		return this;
	}

	public DrawRect getTitleLabelBackground() {
		return titleLabelBackground;
	}

	public DrawLine setStartLeft(int left) {
		startPoint = new Point(left, startPoint.getY());
		return this;
	}

	public int getStartLeft() {
		return startPoint.getX();
	}

	public DrawLine setStartTop(int top) {
		startPoint = new Point(startPoint.getX(), top);
		return this;
	}

	public int getStartTop() {
		return startPoint.getY();
	}

	public DrawLine setEndLeft(int left) {
		endPoint = new Point(left, endPoint.getY());
		return this;
	}

	public int getEndLeft() {
		return endPoint.getX();
	}

	public DrawLine setEndTop(int top) {
		endPoint = new Point(endPoint.getX(), top);
		return this;
	}

	public int getEndTop() {
		return endPoint.getY();
	}
}
