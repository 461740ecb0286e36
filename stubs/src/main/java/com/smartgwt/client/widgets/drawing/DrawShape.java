// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

public class DrawShape extends DrawItem {
	private DrawShapeCommand[] commands;

	public DrawShape setCommands(DrawShapeCommand... commands) {
		this.commands = commands;
		return this;
	}
}
