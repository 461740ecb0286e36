// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawPath extends DrawItem {
	private Point[] points;

	public DrawPath setPoints(Point... points) {
		this.points = points;
		return this;
	}

	public Point[] getPoints() {
		return points;
	}
}
