// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing.events;

import com.google.gwt.event.shared.GwtEvent;

/** Fired by nothing: the drawing stand-ins draw nothing to click or drag. */
public class DragStart extends GwtEvent<DragStartHandler> {
	private static final Type<DragStartHandler> TYPE = new Type<DragStartHandler>();
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public static Type<DragStartHandler> getType() {
		return TYPE;
	}

	@Override
	public Type<DragStartHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DragStartHandler handler) {
		handler.onDragStart(this);
	}
}
