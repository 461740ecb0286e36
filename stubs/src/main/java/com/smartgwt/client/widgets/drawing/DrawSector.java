// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawSector extends DrawItem {
	private Point centerPoint;
	private int radius;
	private double startAngle;
	private double endAngle;

	public DrawSector setCenterPoint(Point centerPoint) {
		this.centerPoint = centerPoint;
		return this;
	}

	public DrawSector setRadius(int radius) {
		this.radius = radius;
		return this;
	}

	public DrawSector setStartAngle(double startAngle) {
		this.startAngle = startAngle;
		return this;
	}

	public DrawSector setEndAngle(double endAngle) {
		this.endAngle = endAngle;
		return this;
	}

	public DrawSector setCenterPoint(int x, int y) {
		return setCenterPoint(new Point(x, y));
	}

	/** The point at radius from the centre, halfway between the two angles (degrees). */
	public static Point getArcMidpoint(double centerX, double centerY, double startAngle, double endAngle, double radius) {
		double angle = Math.toRadians((startAngle + endAngle) / 2);
		return new Point((int) Math.round(centerX + radius * Math.cos(angle)), (int) Math.round(centerY + radius * Math.sin(angle)));
	}
}
