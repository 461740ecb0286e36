// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

import com.smartgwt.client.types.ArrowStyle;

public class DrawLinePath extends DrawPath {
	private Point startPoint;
	private Point endPoint;
	private Point controlPoint1;
	private Point controlPoint2;
	private ArrowStyle startArrow;
	private ArrowStyle endArrow;

	public DrawLinePath setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
		return this;
	}

	public DrawLinePath setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
		return this;
	}

	public DrawLinePath setControlPoint1(Point controlPoint1) {
		this.controlPoint1 = controlPoint1;
		return this;
	}

	public Point getControlPoint1() {
		return controlPoint1;
	}

	public DrawLinePath setControlPoint2(Point controlPoint2) {
		this.controlPoint2 = controlPoint2;
		return this;
	}

	public DrawLinePath setStartArrow(ArrowStyle startArrow) {
		this.startArrow = startArrow;
		return this;
	}

	public DrawLinePath setEndArrow(ArrowStyle endArrow) {
		this.endArrow = endArrow;
		return this;
	}
}
