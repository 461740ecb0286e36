// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class MoveToCommand extends DrawShapeCommand {
	private Point point;

	public MoveToCommand(Point point) {
		this.point = point;
	}
}
