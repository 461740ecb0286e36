// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing.events;

import com.google.gwt.event.shared.GwtEvent;

/** Fired by nothing: the drawing stand-ins draw nothing to click or drag. */
public class DragStop extends GwtEvent<DragStopHandler> {
	private static final Type<DragStopHandler> TYPE = new Type<DragStopHandler>();

	public static Type<DragStopHandler> getType() {
		return TYPE;
	}

	@Override
	public Type<DragStopHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DragStopHandler handler) {
		handler.onDragStop(this);
	}
}
