// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawCurve extends DrawItem {
	private Point startPoint;
	private Point endPoint;
	private Point controlPoint1;
	private Point controlPoint2;

	public DrawCurve setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
		return this;
	}

	public Point getStartPoint() {
		return startPoint;
	}

	public DrawCurve setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
		return this;
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public DrawCurve setControlPoint1(Point controlPoint1) {
		this.controlPoint1 = controlPoint1;
		return this;
	}

	public DrawCurve setControlPoint2(Point controlPoint2) {
		this.controlPoint2 = controlPoint2;
		return this;
	}
}
