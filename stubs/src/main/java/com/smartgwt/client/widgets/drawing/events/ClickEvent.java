// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing.events;

import com.google.gwt.event.shared.GwtEvent;

/** Fired by nothing: the drawing stand-ins draw nothing to click or drag. */
public class ClickEvent extends GwtEvent<ClickHandler> {
	private static final Type<ClickHandler> TYPE = new Type<ClickHandler>();
	private boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public static Type<ClickHandler> getType() {
		return TYPE;
	}

	@Override
	public Type<ClickHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(ClickHandler handler) {
		handler.onClick(this);
	}
}
