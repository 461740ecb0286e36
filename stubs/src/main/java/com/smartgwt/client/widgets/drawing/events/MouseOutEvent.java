// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing.events;

import com.google.gwt.event.shared.GwtEvent;

/** Fired by nothing: the drawing stand-ins draw nothing to click or drag. */
public class MouseOutEvent extends GwtEvent<MouseOutHandler> {
	private static final Type<MouseOutHandler> TYPE = new Type<MouseOutHandler>();

	public static Type<MouseOutHandler> getType() {
		return TYPE;
	}

	@Override
	public Type<MouseOutHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(MouseOutHandler handler) {
		handler.onMouseOut(this);
	}
}
