// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing.events;

import com.google.gwt.event.shared.GwtEvent;

/** Fired by nothing: the drawing stand-ins draw nothing to click or drag. */
public class DrawEndEvent extends GwtEvent<DrawEndHandler> {
	private static final Type<DrawEndHandler> TYPE = new Type<DrawEndHandler>();

	public static Type<DrawEndHandler> getType() {
		return TYPE;
	}

	@Override
	public Type<DrawEndHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DrawEndHandler handler) {
		handler.onDrawEnd(this);
	}
}
