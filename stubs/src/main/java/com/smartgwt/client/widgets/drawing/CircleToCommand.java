// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class CircleToCommand extends DrawShapeCommand {
	private Point centerPoint;
	private double radius;
	private double startAngle;
	private double endAngle;

	public CircleToCommand(Point centerPoint, double radius, double startAngle, double endAngle) {
		this.centerPoint = centerPoint;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}
}
