// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class LineToCommand extends DrawShapeCommand {
	private Point[] points;

	public LineToCommand(Point... points) {
		this.points = points;
	}
}
